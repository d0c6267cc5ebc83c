import elvovo.*;

/**
 * Connects with Ipports, sends one line and prints what comes back through the DataIn event.
 * Usage: java -cp target/classes examples/Echo.java HOST PORT TEXT
 */
public class Echo {
  /**
   * The listener is added before connect so that the reply and any error reach it.
   */
  public static void main(String[] args) throws Exception {
    Ipports port = new Ipports();
    port.addIpportsEventListener(new IpportsEventListener() {
      public void connected(IpportsConnectedEvent e) {}
      public void connectionStatus(IpportsConnectionStatusEvent e) {}
      public void dataIn(IpportsDataInEvent e) { System.out.println(new String(e.text)); }
      public void disconnected(IpportsDisconnectedEvent e) {}
      public void error(IpportsErrorEvent e) { System.err.println(e.description); }
      public void readyToSend(IpportsReadyToSendEvent e) {}
      public void SSLServerAuthentication(IpportsSSLServerAuthenticationEvent e) {}
      public void SSLStatus(IpportsSSLStatusEvent e) {}
    });
    port.setSSLStartMode(Ipports.sslNone);
    port.setTimeout(10);
    port.setEOL("\n");
    port.connect(args[0], Integer.parseInt(args[1]));
    port.sendLine(args[2]);
    // Each doEvents call handles pending events. The reply prints only if it arrives within these
    // 20 rounds.
    for (int i = 0; i < 20; i++) port.doEvents();
    port.disconnect();
  }
}
