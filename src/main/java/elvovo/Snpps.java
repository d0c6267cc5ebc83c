/*
 * Exposes an SNPP paging client as a JavaBean built around a single SslSnppClient engine created
 * in the constructor. Most getters read from that engine, either through its methods or directly
 * from its fields. Each setter and action forwards to the engine and wraps any ConnException in
 * ElvoVoException. The fire* methods turn their arguments into an event object and hand it to the
 * one registered SnppsEventListener, if there is one. The class constants are the numeric values
 * used by the firewall type, certificate store type and SSL start mode properties.
 */
package elvovo;

import ValleMex.ConnException;
import ValleMex.ComponentState;
import ValleMex.SnppListener;
import ValleMex.FirewallSettings;
import ValleMex.LdapSession;
import ValleMex.LicenseChecker;
import ValleMex.SslSnppClient;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Public bean facade over SslSnppClient, which it registers as its own host; every engine
 * ConnException is rethrown as ElvoVoException. Not thread-safe beyond the listener methods.
 */
public class Snpps implements SnppListener, Serializable {
    private transient String cachedText = null;

  /**
   * Builds the text from a fixed prefix and the edition name from EditionInfo. The matching setter
   * discards its argument, so assigning About changes nothing. SnppsBeanInfo names both methods,
   * and its descriptor would fail if the setter were missing.
   */
  public String getAbout() {
      return "IP*Works! SSL V6 Java " + EditionInfo.getEditionName() + " Edition - www.nsoftware.com";
  }
  public void setAbout(String s) { }
  /**
   * Values for firewallType. SnppsFirewallTypePropertyEditor maps the same four numbers to these
   * names, and the constructor starts at fwNone.
   */
  public static final int
    fwNone = 0,
    fwTunnel = 1,
    fwSOCKS4 = 2,
    fwSOCKS5 = 3;
  /**
   * Values for SSLCertStoreType, matching the tags in SnppsSSLCertStoreTypePropertyEditor. The
   * constructor starts at sstUser.
   */
  public static final int
    sstUser = 0,
    sstMachine = 1,
    sstPFXFile = 2,
    sstPFXBlob = 3,
    sstPEMKey = 4;
  /**
   * Values for SSLStartMode. The constructor starts at sslAutomatic.
   */
  public static final int
    sslAutomatic = 0,
    sslImplicit = 1,
    sslExplicit = 2,
    sslNone = 3;

  /**
   * The engine behind every property and action. It is assigned only in the constructor and never
   * replaced, so every method dereferences it without a null check.
   */
  private SslSnppClient engine = null;

  /**
   * Passes a null runtime key to the license check.
   */
  public Snpps() { this(null); }
  
  /**
   * Runs the license check first, then builds the engine and writes a starting value into each
   * property listed in the try block.
   */
  public Snpps(String rtkey) {
    LicenseChecker.checkLicense(32, rtkey);
    try {
      // Both engine arguments are this object, which implements SnppListener.
      engine = new SslSnppClient(this, this);
      ((ComponentState) engine).initializing = true;
      // The initializing flag is raised just above and lowered after the try block, so it is
      // cleared even when one of these setters throws and the exception is discarded.
      engine.setEnabled(EditionInfo.getEditionCode() == 74);
      engine.setCallerId("");
      engine.setFirewallHost("");
      engine.setFirewallPassword("");
      engine.setFirewallPort(0);
      engine.setFirewallType(0);
      engine.setFirewallUser("");
      engine.setMessage("");
      engine.setPagerId("");
      engine.setServerName("");
      // The default certificate store name is the bytes of "MY" in the platform charset. It is
      // paired with store type 0 (sstUser) and start mode 0 (sslAutomatic) below.
      engine.setSSLCertStore("MY".getBytes());
      engine.setSSLCertStorePassword("");
      engine.setSSLCertStoreType(0);
      engine.setSSLCertSubject("");
      engine.setSSLStartMode(0);
      engine.setTimeout(60);
    } catch (ValleMex.ConnException e) {
              
    }
    ((ComponentState) engine).initializing = false;
  }
    
  /**
   * Reads the engine's public field directly, so it returns whatever the engine last stored.
   */
  public String getCallerId() { return engine.callerId; }
  public void setCallerId(String s) throws ElvoVoException {
    try{
      if (false) throw (ValleMex.ConnException) null;
      engine.setCallerId(s);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Write-only, since there is no getter. SnppsBeanInfo declares this property with a null read
   * method.
   */
  public void setCommand(String s) throws ElvoVoException {
    try{
      engine.setCommand(s);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  
  /**
   * Both connection-state methods go straight to the engine. A ConnException raised while changing
   * the state surfaces as ElvoVoException.
   */
  public boolean isConnected() { return engine.isConnected(); }
  public void setConnected(boolean b) throws ElvoVoException {
    try{
      engine.setConnected(b);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  
  /**
   * The firewall getters read public fields through the engine's FirewallSettings type rather than
   * calling a getter. The setters go through SslSnppClient methods.
   */
  public String getFirewallHost() { return ((FirewallSettings) engine).firewallHost; }
  public void setFirewallHost(String s) throws ElvoVoException {
    try{
      engine.setFirewallHost(s);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  
  public String getFirewallPassword() { return ((FirewallSettings) engine).firewallPassword; }
  public void setFirewallPassword(String s) throws ElvoVoException {
    try{
      engine.setFirewallPassword(s);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  
  /**
   * The constructor sets this to 0.
   */
  public int getFirewallPort() { return ((FirewallSettings) engine).firewallPort; }
  public void setFirewallPort(int i) throws ElvoVoException {
    try{
      engine.setFirewallPort(i);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  
  /**
   * Takes the fw* values. The firewall type editor shows them to bean tools by name.
   */
  public int getFirewallType() { return ((FirewallSettings) engine).firewallType; }
  public void setFirewallType(int i) throws ElvoVoException {
    try{
      engine.setFirewallType(i);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  
  public String getFirewallUser() { return ((FirewallSettings) engine).firewallUser; }
  public void setFirewallUser(String s) throws ElvoVoException {
    try{
      engine.setFirewallUser(s);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  
  /**
   * Read-only: SnppsBeanInfo gives it no write method.
   */
  public boolean isIdle() { return engine.isIdle(); }
  
  
  /**
   * Returns the engine's line field as seen through its LdapSession type. This property has no
   * setter.
   */
  public String getLastReply() { return ((LdapSession) engine).line; }
  
  
  /**
   * The constructor does not assign this, so its starting value is the engine's own.
   */
  public String getLocalHost() { return engine.getLocalHost(); }
  public void setLocalHost(String s) throws ElvoVoException {
    try{
      engine.setLocalHost(s);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  
  /**
   * The constructor sets this to an empty string.
   */
  public String getMessage() { return engine.message; }
  public void setMessage(String s) throws ElvoVoException {
    try{
      if (false) throw (ValleMex.ConnException) null;
      engine.setMessage(s);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  
  /**
   * The constructor sets this to an empty string.
   */
  public String getPagerId() { return engine.pagerId; }
  public void setPagerId(String s) throws ElvoVoException {
    try{
      if (false) throw (ValleMex.ConnException) null;
      engine.setPagerId(s);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  
  public String getServerName() { return engine.getServerName(); }
  public void setServerName(String s) throws ElvoVoException {
    try{
      engine.setServerName(s);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  
  /**
   * The constructor does not set the port, so the initial value comes from the engine.
   */
  public int getServerPort() { return engine.getServerPort(); }
  public void setServerPort(int i) throws ElvoVoException {
    try{
      engine.setServerPort(i);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  
  /**
   * This byte[] pair is the one SnppsBeanInfo binds. The offset-length and String overloads
   * further down are extra entry points.
   */
  public byte[] getSSLAcceptServerCert() { return engine.getSSLAcceptServerCert(); }
  public void setSSLAcceptServerCert(byte[] b) throws ElvoVoException {
    try{
      engine.setSSLAcceptServerCert(b);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  
  public byte[] getSSLCertEncoded() { return engine.getSSLCertEncoded(); }
  public void setSSLCertEncoded(byte[] b) throws ElvoVoException {
    try{
      engine.setSSLCertEncoded(b);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  
  public byte[] getSSLCertStore() { return engine.getSSLCertStore(); }
  public void setSSLCertStore(byte[] b) throws ElvoVoException {
    try{
      engine.setSSLCertStore(b);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  
  public String getSSLCertStorePassword() { return engine.getSSLCertStorePassword(); }
  public void setSSLCertStorePassword(String s) throws ElvoVoException {
    try{
      engine.setSSLCertStorePassword(s);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  
  public int getSSLCertStoreType() { return engine.getSSLCertStoreType(); }
  public void setSSLCertStoreType(int i) throws ElvoVoException {
    try{
      engine.setSSLCertStoreType(i);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  
  public String getSSLCertSubject() { return engine.getSSLCertSubject(); }
  public void setSSLCertSubject(String s) throws ElvoVoException {
    try{
      engine.setSSLCertSubject(s);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  
  /**
   * Read-only, as is the status on the next getter.
   */
  public byte[] getSSLServerCert() { return engine.getSSLServerCert(); }
  
  public String getSSLServerCertStatus() { return engine.getSSLServerCertStatus(); }

  /**
   * Read through the FirewallSettings type like the firewall fields, but written through the
   * engine's setter. Takes the ssl* constants.
   */
  public int getSSLStartMode() { return ((FirewallSettings) engine).sslStartMode; }
  public void setSSLStartMode(int i) throws ElvoVoException {
    try{
      engine.setSSLStartMode(i);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  
  /**
   * The constructor sets this to 60.
   */
  public int getTimeout() { return engine.getTimeout(); }
  public void setTimeout(int i) throws ElvoVoException {
    try{
      if (false) throw (ValleMex.ConnException) null;
      engine.setTimeout(i);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Hands the array, offset and length unchanged to the engine's matching overload.
   */
  public void setSSLAcceptServerCert(byte[] b, int off, int len) throws ElvoVoException {
    try{
      engine.setSSLAcceptServerCert(b, off, len);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  
  /**
   * Converts s with the platform default charset. A null s throws NullPointerException, which this
   * catch does not wrap because it handles only ConnException.
   */
  public void setSSLAcceptServerCert(String s) throws ElvoVoException {
    try{
      engine.setSSLAcceptServerCert(s.getBytes());
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  
  public void setSSLCertEncoded(byte[] b, int off, int len) throws ElvoVoException {
    try{
      engine.setSSLCertEncoded(b, off, len);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  
  /**
   * Same conversion as the String overload of setSSLAcceptServerCert: platform charset, and a null
   * argument is not wrapped.
   */
  public void setSSLCertEncoded(String s) throws ElvoVoException {
    try{
      engine.setSSLCertEncoded(s.getBytes());
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  
  public void setSSLCertStore(byte[] b, int off, int len) throws ElvoVoException {
    try{
      engine.setSSLCertStore(b, off, len);
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  
  /**
   * Same conversion and null behaviour as the other String overloads.
   */
  public void setSSLCertStore(String s) throws ElvoVoException {
    try{
      engine.setSSLCertStore(s.getBytes());
    }
    catch(ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  
  /**
   * Passes one option string to the engine's processOption and returns its result unchanged.
   */
  public String config(String s) throws ElvoVoException {
    try {
      return engine.processOption(s);
    }
    catch (ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void connect() throws ElvoVoException {
    try {
      engine.connect();
    }
    catch (ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void disconnect() throws ElvoVoException {
    try {
      engine.disconnect();
    }
    catch (ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void doEvents() throws ElvoVoException {
    try {
      engine.doEvents();
    }
    catch (ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void interrupt() throws ElvoVoException {
    try {
      engine.interrupt();
    }
    catch (ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Delegates to the engine's resetPage.
   */
  public void reset() throws ElvoVoException {
    try {
      engine.resetPage();
    }
    catch (ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  
  public void send() throws ElvoVoException {
    try {
      engine.send();
    }
    catch (ValleMex.ConnException e) {
      throw new ElvoVoException(e);
    }
  }

    public void writeObject(ObjectOutputStream out) throws IOException {}
    public void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {}

    /**
     * An event is built only when a listener is set. Any Throwable the listener throws is
     * discarded, so it never reaches the caller.
     */
    public void fireConnectionStatus(String connectionEvent, int statusCode, String description) {
        if (eventListener != null) {
            SnppsConnectionStatusEvent e = new SnppsConnectionStatusEvent(this);
            e.connectionEvent = connectionEvent;
            e.statusCode = statusCode;
            e.description = description;
            try { eventListener.connectionStatus(e); }
            catch (Throwable e1) { }
        }
    }

    /**
     * Same pattern as fireConnectionStatus: no listener means no event, and listener exceptions
     * are swallowed.
     */
    public void fireError(int errorCode, String description) {
        if (eventListener != null) {
            SnppsErrorEvent e = new SnppsErrorEvent(this);
            e.errorCode = errorCode;
            e.description = description;
            try { eventListener.error(e); }
            catch (Throwable e1) { }
        }
    }

    public void firePITrail(int direction, String message) {
        if (eventListener != null) {
            SnppsPITrailEvent e = new SnppsPITrailEvent(this);
            e.direction = direction;
            e.message = message;
            try { eventListener.PITrail(e); }
            catch (Throwable e1) { }
        }
    }

    /**
     * accept is an in-out flag. accept[0] seeds e.accept, the listener may change it, and the
     * result is written back for the caller. For example, accept[0] false and a listener setting
     * e.accept to true leaves accept[0] true. With no listener the array is untouched; with one,
     * accept must hold at least one element.
     */
    public void fireSSLServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept) {
        if (eventListener != null) {
            SnppsSSLServerAuthenticationEvent e = new SnppsSSLServerAuthenticationEvent(this);
            e.certEncoded = certEncoded;
            e.certSubject = certSubject;
            e.certIssuer = certIssuer;
            e.status = status;
            e.accept = accept[0];
            try { eventListener.SSLServerAuthentication(e); }
            catch (Throwable e1) { e.accept = accept[0]; }
            // If the listener throws, the value it held on entry is copied back.
            accept[0] = e.accept;
        }
    }

    public void fireSSLStatus(String message) {
        if (eventListener != null) {
            SnppsSSLStatusEvent e = new SnppsSSLStatusEvent(this);
            e.message = message;
            try { eventListener.SSLStatus(e); }
            catch (Throwable e1) { }
        }
    }



  // Event Listener Support

  private transient SnppsEventListener eventListener = null;

  /**
   * Holds one listener only, so adding replaces any previous one. This body never throws
   * TooManyListenersException. The field is transient, so a deserialized instance starts with no
   * listener.
   */
  public synchronized void addSnppsEventListener(SnppsEventListener listener)
      throws TooManyListenersException {
    eventListener = listener;
  }

  /**
   * Clears the slot whatever listener is passed, including one that was never added.
   */
  public synchronized void removeSnppsEventListener(SnppsEventListener listener) {
    eventListener = null;
  }
}
