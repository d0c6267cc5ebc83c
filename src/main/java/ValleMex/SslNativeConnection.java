/*
 * Reports certificate events from an SSL socket to its server under the shared owner lock, and
 * passes log messages straight through.
 */
package ValleMex;

public class SslNativeConnection extends JavaSslSocket
{
  public SslNativeConnection(TcpServer server, MailSession session, Object parent)
    throws Exception
  {
    super(session, parent);
    this.server = server;
  }

  public void onClientCertificate(byte[] encoded, String CN, String O, String OU, boolean[] flags)
  {
    // The server's own settings and table are guarded by this same lock, so the handler runs
    // without racing them. Log messages skip the lock.
    synchronized(owner)
    {
      server.onEncryptedIn(encoded, CN, O, OU, flags);
    }
  }

  public void onServerCertificate(byte[] encoded, String CN, String O, String OU, boolean[] flags)
  {
    synchronized(owner)
    {
      server.onEncryptedOut(encoded, CN, O, OU, flags);
    }
  }

  public void log(String message)
  {
    server.onSecureMessage(message);
  }

  private final TcpServer server;
}
