/*
 * Adapts SSL socket callbacks to the FirewallSettings instance held in owner3, taking the
 * inherited owner monitor around each forward. A server certificate is passed on only while that
 * instance's connection state is 1 or 2; in any other state it is dropped and done is left
 * untouched.
 */
package ValleMex;

public class ForwardingHandler extends JavaSslSocket {

  private final FirewallSettings owner3;

  public ForwardingHandler(FirewallSettings owner3, MailSession sock, Object sockImpl)
    throws Exception {
    super(sock, sockImpl);
    this.owner3 = owner3;
  }
  
	public void onServerCertificate(byte[] pemStr, String hash, String ipAddr, String sThumbprint, boolean[] done) {
  	synchronized (owner) {
      if (FirewallSettings.getConnectionState(owner3) == 1 || 
          FirewallSettings.getConnectionState(owner3) == 2 ) {
        owner3.dispatchSslServerAuthentication(pemStr, hash, ipAddr, sThumbprint, done);
      }
  	}
	}

	public void log(String logStr) {
  	synchronized (owner) {
      owner3.dispatchSslStatus(logStr);
  	}
  }
    
  /**
   * The handshake result is forwarded whatever the connection state, unlike the certificate
   * callback.
   */
  public void onHandshakeFinished(ConnException lastError, Object param1, Object param2) {
  	synchronized (owner) {
        owner3.onSslConnectionStatus(lastError, param1, param2);
    }
  }
}
