/*
 * Forwards SSL socket callbacks to the FirewallSettings instance in owner4, in the same way as
 * ForwardingHandler. Each forward runs under the inherited owner monitor. Certificates go through
 * only while the connection state is 1 or 2; status lines and handshake results always go through.
 */
package ValleMex;

public class ForwardingHandlerAlt extends JavaSslSocket {

  private final FirewallSettings owner4;

  public ForwardingHandlerAlt(FirewallSettings owner4, MailSession sock, Object sockImpl)
    throws Exception {
    super(sock, sockImpl);
    this.owner4 = owner4;
  }
  
	public void onServerCertificate(byte[] pemStr, String hash, String ipAddr, String sThumbprint, boolean[] done) {
  	synchronized (owner) {
      if (FirewallSettings.getConnectionState(owner4) == 1 || 
          FirewallSettings.getConnectionState(owner4) == 2 ) {
        owner4.dispatchSslServerAuthentication(pemStr, hash, ipAddr, sThumbprint, done);
      }
  	}
	}

	public void log(String logStr) {
  	synchronized (owner) {
      owner4.dispatchSslStatus(logStr);
  	}
  }
    
  /**
   * The handshake outcome is passed on unconditionally, so owner4 sees every result, including
   * failures.
   */
  public void onHandshakeFinished(ConnException lastError, Object param1, Object param2) {
  	synchronized (owner) {
        owner4.onSslConnectionStatus(lastError, param1, param2);
    }
  }
}
