package elvovo;

import ValleMex.ComponentState;
import ValleMex.ConnException;
import ValleMex.FirewallSettings;
import ValleMex.LicenseChecker;
import ValleMex.SecureSocketConnector;
import ValleMex.SecureSocketEventInterface;

/**
 * Thin wrapper over one SecureSocketConnector; each setter rethrows ConnException as
 * ElvoVoException, and the object serves as its own event sink.
 */
public class Ipports implements SecureSocketEventInterface, java.io.Serializable {
  private transient String lastHost = null;

  public String getAbout() {
    return "IP*Works! SSL V6 Java " + EditionInfo.getEditionName() +
      " Edition - www.nsoftware.com";
  }
  public void setAbout(String s) { }

  // Default constructor
  public Ipports() {
    this(null);
  }

  // Construct component with license key
  public Ipports(String key) {
    // Runs before the core is built, so a failed license check stops construction before any
    // socket state exists.
    LicenseChecker.checkLicense(11,key);

    // The initializing flag is set while the defaults below are applied, and cleared after the
    // catch so it ends false even when a default fails.
    try {
      core = new SecureSocketConnector(this,this);
      // Mark the core as initializing while defaults are applied
      ((ComponentState) core).initializing = true;
      ((SecureSocketConnector)core).setEnabled(EditionInfo.getEditionCode()==74);
      
      // Setup default property values
      ((SecureSocketConnector)core).setTerminator(new byte[0]);
      ((SecureSocketConnector)core).setFirewallHost("");
      ((SecureSocketConnector)core).setFirewallPassword("");
      ((SecureSocketConnector)core).setFirewallPort(0);
      ((SecureSocketConnector)core).setFirewallType(fwNone);
      ((SecureSocketConnector)core).setFirewallUser("");
      ((SecureSocketConnector)core).setKeepAlive(false);
      ((SecureSocketConnector)core).setLinger(true);
      ((SecureSocketConnector)core).setLocalPort(0);
      ((SecureSocketConnector)core).setRemoteHost("");
      ((SecureSocketConnector)core).setRemotePort(0);
      ((SecureSocketConnector)core).setSSLCertStore("MY".getBytes());
      ((SecureSocketConnector)core).setSSLCertStorePassword("");
      ((SecureSocketConnector)core).setSSLCertStoreType(sstUser);
      ((SecureSocketConnector)core).setSSLCertSubject("");
      ((SecureSocketConnector)core).setSSLStartMode(sslAutomatic);
      ((SecureSocketConnector)core).setTimeout(0);
    } catch(ConnException e) {}
    ((ComponentState) core).initializing = false;
  }

  public boolean isAcceptData() {
    // Some getters read fields through the FirewallSettings cast while setters go through
    // SecureSocketConnector, so core must be an instance of both types.
    return ((FirewallSettings) core).acceptData;
  }

  public void setAcceptData(boolean acceptData) throws ElvoVoException {
    ((SecureSocketConnector)core).setAcceptData(acceptData);
  }

  public int getBytesSent() {
    return ((SecureSocketConnector)core).getBytesSent();
  }

  public boolean isConnected() {
    return ((SecureSocketConnector)core).isConnected();
  }

  public void setConnected(boolean connected) throws ElvoVoException {
    try {
      ((SecureSocketConnector)core).connectOrDisconnect(connected);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setDataToSend(byte[] dataToSend) throws ElvoVoException {
    try {
      ((SecureSocketConnector)core).sendPayload(dataToSend);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public byte[] getEOL() {
    return ((FirewallSettings) core).eol;
  }

  public void setEOL(byte[] EOL) throws ElvoVoException {
    ((SecureSocketConnector)core).setTerminator(EOL);
  }

  public String getFirewallHost() {
    return ((FirewallSettings) core).firewallHost;
  }

  public void setFirewallHost(String firewallHost) throws ElvoVoException {
    try {
      ((SecureSocketConnector)core).setFirewallHost(firewallHost);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getFirewallPassword() {
    return ((FirewallSettings) core).firewallPassword;
  }

  public void setFirewallPassword(String firewallPassword) throws ElvoVoException {
    try {
      ((SecureSocketConnector)core).setFirewallPassword(firewallPassword);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getFirewallPort() {
    return ((FirewallSettings) core).firewallPort;
  }

  public void setFirewallPort(int firewallPort) throws ElvoVoException {
    try {
      ((SecureSocketConnector)core).setFirewallPort(firewallPort);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getFirewallType() {
    return ((FirewallSettings) core).firewallType;
  }

  public void setFirewallType(int firewallType) throws ElvoVoException {
    try {
      ((SecureSocketConnector)core).setFirewallType(firewallType);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getFirewallUser() {
    return ((FirewallSettings) core).firewallUser;
  }

  public void setFirewallUser(String firewallUser) throws ElvoVoException {
    try {
      ((SecureSocketConnector)core).setFirewallUser(firewallUser);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public boolean isKeepAlive() {
    return ((SecureSocketConnector)core).isKeepAlive();
  }

  public void setKeepAlive(boolean keepAlive) throws ElvoVoException {
    try {
      ((SecureSocketConnector)core).setKeepAlive(keepAlive);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public boolean isLinger() {
    return ((SecureSocketConnector)core).isLinger();
  }

  public void setLinger(boolean linger) throws ElvoVoException {
    try {
    ((SecureSocketConnector)core).setLinger(linger);  } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getLocalHost() {
    return ((SecureSocketConnector)core).getLocalHost();
  }

  public void setLocalHost(String localHost) throws ElvoVoException {
    try {
      ((SecureSocketConnector)core).setLocalHost(localHost);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getLocalPort() {
    return ((SecureSocketConnector)core).getLocalPort();
  }

  public void setLocalPort(int localPort) throws ElvoVoException {
    try {
      ((SecureSocketConnector)core).setLocalPort(localPort);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getRemoteHost() {
    return ((FirewallSettings) core).remoteHost;
  }

  public void setRemoteHost(String remoteHost) throws ElvoVoException {
    try {
      ((SecureSocketConnector)core).setRemoteHost(remoteHost);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getRemotePort() {
    return ((FirewallSettings) core).remotePort;
  }

  public void setRemotePort(int remotePort) throws ElvoVoException {
    try {
      ((SecureSocketConnector)core).setRemotePort(remotePort);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public boolean isSingleLineMode() {
    return ((FirewallSettings) core).singleLineMode;
  }

  public void setSingleLineMode(boolean singleLineMode) throws ElvoVoException {
    ((SecureSocketConnector)core).setSingleLineMode(singleLineMode);
  }

  public byte[] getSSLAcceptServerCert() {
    return ((SecureSocketConnector)core).getSSLAcceptServerCert();
  }

  public void setSSLAcceptServerCert(byte[] SSLAcceptServerCert) throws ElvoVoException {
    try {
      ((SecureSocketConnector)core).setSSLAcceptServerCert(SSLAcceptServerCert);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public byte[] getSSLCertEncoded() {
    return ((SecureSocketConnector)core).getSSLCertEncoded();
  }

  public void setSSLCertEncoded(byte[] SSLCertEncoded) throws ElvoVoException {
    try {
      ((SecureSocketConnector)core).setSSLCertEncoded(SSLCertEncoded);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public byte[] getSSLCertStore() {
    return ((SecureSocketConnector)core).getSSLCertStore();
  }

  public void setSSLCertStore(byte[] SSLCertStore) throws ElvoVoException {
    try {
      ((SecureSocketConnector)core).setSSLCertStore(SSLCertStore);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getSSLCertStorePassword() {
    return ((SecureSocketConnector)core).getSSLCertStorePassword();
  }

  public void setSSLCertStorePassword(String SSLCertStorePassword) throws ElvoVoException {
    try {
      ((SecureSocketConnector)core).setSSLCertStorePassword(SSLCertStorePassword);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getSSLCertStoreType() {
    return ((SecureSocketConnector)core).getSSLCertStoreType();
  }

  public void setSSLCertStoreType(int SSLCertStoreType) throws ElvoVoException {
    try {
      ((SecureSocketConnector)core).setSSLCertStoreType(SSLCertStoreType);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getSSLCertSubject() {
    return ((SecureSocketConnector)core).getSSLCertSubject();
  }

  public void setSSLCertSubject(String SSLCertSubject) throws ElvoVoException {
    try {
      ((SecureSocketConnector)core).setSSLCertSubject(SSLCertSubject);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public byte[] getSSLServerCert() {
    return ((SecureSocketConnector)core).getSSLServerCert();
  }

  public String getSSLServerCertStatus() {
    return ((SecureSocketConnector)core).getSSLServerCertStatus();
  }

  public int getSSLStartMode() {
    return ((FirewallSettings) core).sslStartMode;
  }

  public void setSSLStartMode(int SSLStartMode) throws ElvoVoException {
    try {
      ((SecureSocketConnector)core).setSSLStartMode(SSLStartMode);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getTimeout() {
    return ((SecureSocketConnector)core).getTimeout();
  }

  public void setTimeout(int timeout) throws ElvoVoException {
    ((SecureSocketConnector)core).setTimeout(timeout);
  }

  //Constants
  public static final int
    fwNone = 0,
    fwTunnel = 1,
    fwSOCKS4 = 2,
    fwSOCKS5 = 3,
    sstUser = 0,
    sstMachine = 1,
    sstPFXFile = 2,
    sstPFXBlob = 3,
    sstPEMKey = 4,
    sslAutomatic = 0,
    sslImplicit = 1,
    sslExplicit = 2,
    sslNone = 3;

  //Overloaded methods
  public void setDataToSend(byte[] dataToSend, int tail, int offset) throws ElvoVoException {
  try {
    ((SecureSocketConnector)core).sendPayloadRange(dataToSend,tail,offset);
  } catch(ConnException e) {
    throw new ElvoVoException(e); 
  }
  }
  /**
   * Converts with the platform default charset, so non-ASCII text can encode differently across
   * hosts; a null string throws NullPointerException.
   */
  public void setDataToSend(String dataToSend) throws ElvoVoException {
  try {
    ((SecureSocketConnector)core).sendPayload(dataToSend.getBytes());
  } catch(ConnException e) {
    throw new ElvoVoException(e); 
  }
  }
  public void setEOL(byte[] EOL, int tail, int offset) throws ElvoVoException {
    ((SecureSocketConnector)core).setTerminatorRange(EOL,tail,offset);
  }
  /**
   * Converts with the platform default charset; a null EOL string throws NullPointerException here
   * rather than in the core.
   */
  public void setEOL(String EOL) throws ElvoVoException {
    ((SecureSocketConnector)core).setTerminator(EOL.getBytes());
  }
  public void setSSLAcceptServerCert(byte[] SSLAcceptServerCert, int tail, int offset) throws ElvoVoException {
  try {
    ((SecureSocketConnector)core).setSSLAcceptServerCert(SSLAcceptServerCert,tail,offset);
  } catch(ConnException e) {
    throw new ElvoVoException(e); 
  }
  }
  /**
   * Converts with the platform default charset; a null string throws NullPointerException.
   */
  public void setSSLAcceptServerCert(String SSLAcceptServerCert) throws ElvoVoException {
  try {
    ((SecureSocketConnector)core).setSSLAcceptServerCert(SSLAcceptServerCert.getBytes());
  } catch(ConnException e) {
    throw new ElvoVoException(e); 
  }
  }
  public void setSSLCertEncoded(byte[] SSLCertEncoded, int tail, int offset) throws ElvoVoException {
  try {
    ((SecureSocketConnector)core).setSSLCertEncoded(SSLCertEncoded,tail,offset);
  } catch(ConnException e) {
    throw new ElvoVoException(e); 
  }
  }
  public void setSSLCertEncoded(String SSLCertEncoded) throws ElvoVoException {
  try {
    ((SecureSocketConnector)core).setSSLCertEncoded(SSLCertEncoded.getBytes());
  } catch(ConnException e) {
    throw new ElvoVoException(e); 
  }
  }
  public void setSSLCertStore(byte[] SSLCertStore, int tail, int offset) throws ElvoVoException {
  try {
    ((SecureSocketConnector)core).setSSLCertStore(SSLCertStore,tail,offset);
  } catch(ConnException e) {
    throw new ElvoVoException(e); 
  }
  }
  /**
   * Converts with the platform default charset; the constructor's default store is "MY" as bytes.
   */
  public void setSSLCertStore(String SSLCertStore) throws ElvoVoException {
  try {
    ((SecureSocketConnector)core).setSSLCertStore(SSLCertStore.getBytes());
  } catch(ConnException e) {
    throw new ElvoVoException(e); 
  }
  }

  public String config(String dataToSend) throws ElvoVoException {
  try {
    return ((SecureSocketConnector)core).processOption(dataToSend);
  } catch(ConnException e) {
    throw new ElvoVoException(e); 
  }
  }
  public void connect(String remoteHost, int remotePort) throws ElvoVoException {
  try {
    ((SecureSocketConnector)core).connect(remoteHost,remotePort);
  } catch(ConnException e) {
    throw new ElvoVoException(e); 
  }
  }
  public void disconnect() throws ElvoVoException {
  try {
    ((SecureSocketConnector)core).disconnect();
  } catch(ConnException e) {
    throw new ElvoVoException(e); 
  }
  }
  public void doEvents() throws ElvoVoException {
  try {
    ((SecureSocketConnector)core).doEvents();
  } catch(ConnException e) {
    throw new ElvoVoException(e); 
  }
  }
  public String getLine() throws ElvoVoException {
  try {
    return ((SecureSocketConnector)core).readResponse();
  } catch(ConnException e) {
    throw new ElvoVoException(e); 
  }
  }
  public void send(byte[] dataToSend) throws ElvoVoException {
  try {
    ((SecureSocketConnector)core).send(dataToSend);
  } catch(ConnException e) {
    throw new ElvoVoException(e); 
  }
  }
  public void sendLine(String lineToSend) throws ElvoVoException {
  try {
    ((SecureSocketConnector)core).sendLine(lineToSend);
  } catch(ConnException e) {
    throw new ElvoVoException(e); 
  }
  }
  public void startSSL() throws ElvoVoException {
  try {
    ((SecureSocketConnector)core).startSSL();
  } catch(ConnException e) {
    throw new ElvoVoException(e); 
  }
  }

  /**
   * Declared after the constructor that assigns it; field initializers run before the constructor
   * body, so the null here never overwrites the built core.
   */
  private SecureSocketConnector core = null;

  /**
   * These do nothing and are public, so Java serialization never calls them as the private hooks
   * and default serialization is used instead.
   */
  public void writeObject(java.io.ObjectOutputStream oos) throws java.io.IOException {
  }

  public void readObject(java.io.ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException {
  }

  /* ****** */
  /* Events */
  /* ****** */
  private transient IpportsEventListener listener = null;

  /**
   * Every fire method does nothing without a listener, and it swallows anything the listener
   * throws so the core never sees a callback failure.
   */
  public void fireConnected(int statusCode, String description) {
    if (listener != null) {
      IpportsConnectedEvent e = new IpportsConnectedEvent(this);
      e.statusCode = statusCode;
      e.description = description;
      try {
        listener.connected(e);
      } catch (Throwable t) {
      }
    }
  }

  public void fireConnectionStatus(String connectionEvent,int statusCode, String description) {
    if (listener != null) {
      IpportsConnectionStatusEvent e = new IpportsConnectionStatusEvent(this);
      e.connectionEvent = connectionEvent;
      e.statusCode = statusCode;
      e.description = description;
      try {
        listener.connectionStatus(e);
      } catch (Throwable t) {
      }
    }
  }

  public void fireDataIn(byte[] text, boolean EOL) {
    if (listener != null) {
      IpportsDataInEvent e = new IpportsDataInEvent(this);
      e.text = text;
      e.EOL = EOL;
      try {
        listener.dataIn(e);
      } catch (Throwable t) {
      }
    }
  }

  public void fireDisconnected(int statusCode, String description) {
    if (listener != null) {
      IpportsDisconnectedEvent e = new IpportsDisconnectedEvent(this);
      e.statusCode = statusCode;
      e.description = description;
      try {
        listener.disconnected(e);
      } catch (Throwable t) {
      }
    }
  }

  public void fireError(int errorCode, String description) {
    if (listener != null) {
      IpportsErrorEvent e = new IpportsErrorEvent(this);
      e.errorCode = errorCode;
      e.description = description;
      try {
        listener.error(e);
      } catch (Throwable t) {
      }
    }
  }

  public void fireReadyToSend() {
    if (listener != null) {
      IpportsReadyToSendEvent e = new IpportsReadyToSendEvent(this);
      try {
        listener.readyToSend(e);
      } catch (Throwable t) {
      }
    }
  }

  public void fireSSLServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept) {
    if (listener != null) {
      IpportsSSLServerAuthenticationEvent e = new IpportsSSLServerAuthenticationEvent(this);
      e.certEncoded = certEncoded;
      e.certSubject = certSubject;
      e.certIssuer = certIssuer;
      e.status = status;
      // The caller's current decision is copied in, so a listener that leaves accept alone keeps
      // it.
      e.accept = accept[0];
      try {
        listener.SSLServerAuthentication(e);
      } catch (Throwable t) {
        e.accept = accept[0];
      }
      // If the listener throws, the value it held on entry goes back through accept[0].
      accept[0] = e.accept;
    }
  }

  public void fireSSLStatus(String message) {
    if (listener != null) {
      IpportsSSLStatusEvent e = new IpportsSSLStatusEvent(this);
      e.message = message;
      try {
        listener.SSLStatus(e);
      } catch (Throwable t) {
      }
    }
  }

  /**
   * Only one listener is held; adding replaces the previous one, and TooManyListenersException is
   * never thrown.
   */
  public synchronized void addIpportsEventListener(IpportsEventListener l) throws java.util.TooManyListenersException {
    listener = l;
  }

  /**
   * Clears the listener whatever argument is given, even one that was never added.
   */
  public synchronized void removeIpportsEventListener(IpportsEventListener l) {
    listener = null;
  }
}
