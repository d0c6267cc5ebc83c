/*
 * Provides a Telnet client component whose properties and actions all delegate to one engine
 * object created in the constructor. Setters and actions forward to the engine, while several
 * getters read engine fields directly through a FirewallSettings cast. Going the other way, the
 * engine receives this object as its TelnetListener. Each fire method packs its arguments into a
 * new typed event and hands it to the single registered listener, and anything the handler throws
 * is swallowed. The constructor runs a license check, then assigns defaults while the engine's
 * initializing flag is set.
 */
package elvovo;

import ValleMex.FirewallSettings;
import ValleMex.LicenseChecker;
import ValleMex.ConnException;
import ValleMex.TelnetListener;
import ValleMex.SslTelnetClient;
import ValleMex.ComponentState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Wraps a SslTelnetClient engine. Property setters rethrow ConnException as ElvoVoException, and
 * the engine calls back into the fire methods, which forward to a single listener.
 */
public class Telnets implements TelnetListener, Serializable
{
  private transient String cachedText = null;

  /**
   * These are the firewall type values for setFirewallType. The constructor starts at 0, which is
   * fwNone.
   */
  public static final int	fwNone = 0;
  public static final int	fwTunnel = 1;
  public static final int	fwSOCKS4 = 2;
  public static final int	fwSOCKS5 = 3;
  /**
   * These are the certificate store type values for setSSLCertStoreType, with the same tags and
   * codes as SoapsSSLCertStoreTypePropertyEditor. The constructor selects 0, which is sstUser.
   */
  public static final int	sstUser = 0;
  public static final int	sstMachine = 1;
  public static final int	sstPFXFile = 2;
  public static final int	sstPFXBlob = 3;
  public static final int	sstPEMKey = 4;
  /**
   * These are the SSL start mode values for setSSLStartMode. The constructor selects 0, which is
   * sslAutomatic.
   */
  public static final int	sslAutomatic = 0;
  public static final int	sslImplicit = 1;
  public static final int	sslExplicit = 2;
  public static final int	sslNone = 3;
  private SslTelnetClient engine = null;
  /**
   * Only one listener slot exists. The field is transient, so after default deserialization it is
   * null, and every fire method does nothing until a listener is added again.
   */
  private transient TelnetsEventListener listener = null;

  /**
   * Concatenates a fixed prefix with EditionInfo.getEditionName().
   */
  public String getAbout()
  {
    return "IP*Works! SSL V6 Java " + EditionInfo.getEditionName() + " Edition - www.vendor.example";
  }

  /**
   * Discards its argument, so the About text cannot be changed through the bean.
   */
  public void setAbout(String value)
  {
  }

  public Telnets()
  {
    this(null);
  }

  /**
   * Calls LicenseChecker with 19 and the key. The key is null when the no-argument constructor is
   * used.
   */
  public Telnets(String key)
  {
    LicenseChecker.checkLicense(19, key);
    // If any call in this block throws ConnException, the remaining defaults are skipped and the
    // exception is discarded. Construction still completes and clears the initializing flag.
    try
    {
      // This object is passed for both constructor arguments. Because the class implements
      // TelnetListener, the engine's callbacks reach the fire methods below.
      this.engine = new SslTelnetClient(this, this);
      ((ComponentState)this.engine).initializing = true;
      // The engine is enabled only when the edition code equals 74.
      this.engine.setEnabled(EditionInfo.getEditionCode() == 74);
      this.engine.setFirewallHost("");
      this.engine.setFirewallPassword("");
      this.engine.setFirewallPort(0);
      this.engine.setFirewallType(0);
      this.engine.setFirewallUser("");
      this.engine.setKeepAlive(false);
      this.engine.setLinger(true);
      this.engine.setLocalPort(0);
      this.engine.setRemoteHost("");
      // The certificate store starts as the bytes of "MY", paired with store type 0 on the
      // following lines.
      this.engine.setSSLCertStore("MY".getBytes());
      this.engine.setSSLCertStorePassword("");
      this.engine.setSSLCertStoreType(0);
      this.engine.setSSLCertSubject("");
      this.engine.setSSLStartMode(0);
      this.engine.setTimeout(0);
      // This is a plain engine field set directly rather than through a setter, the same way
      // setTransparent sets it.
      this.engine.transparent = false;
    }
    catch (ConnException ex) { }
    ((ComponentState)this.engine).initializing = false;
  }

  /**
   * Reads the field straight through a FirewallSettings cast rather than a getter. The engine must
   * therefore be a FirewallSettings instance, or a ClassCastException is thrown.
   */
  public boolean isAcceptData()
  {
    return ((FirewallSettings)this.engine).acceptData;
  }

  public void setAcceptData(boolean value) throws ElvoVoException
  {
    try
    {
      // The dead throw makes the try body count as able to throw ConnException, so the catch
      // clause is accepted whatever the engine call declares.
      if (false) { throw (ConnException)null; }
      this.engine.setAcceptData(value);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Pure pass-through to the engine's counter. There is no setter.
   */
  public int getBytesSent()
  {
    return this.engine.getBytesSent();
  }

  /**
   * The command code is forwarded unchanged. This class does no validation or mapping.
   */
  public void setCommand(int command) throws ElvoVoException
  {
    try
    {
      this.engine.setCommand(command);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public boolean isConnected()
  {
    return this.engine.isConnected();
  }

  /**
   * Forwarded to the engine. isConnected reads the state back from the engine, not from a field
   * here.
   */
  public void setConnected(boolean value) throws ElvoVoException
  {
    try
    {
      this.engine.setConnected(value);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  /**
   * The array reference is passed straight on. Other overloads take a slice or a String.
   */
  public void setDataToSend(byte[] data) throws ElvoVoException
  {
    try
    {
      this.engine.setDataToSend(data);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  /**
   * This and the DoOption, WillOption and WontOption setters each forward one int option code to
   * the engine unchanged.
   */
  public void setDontOption(int option) throws ElvoVoException
  {
    try
    {
      this.engine.setDontOption(option);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public void setDoOption(int option) throws ElvoVoException
  {
    try
    {
      this.engine.setDoOption(option);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  /**
   * The raw byte array is forwarded. Overloads below accept a slice or a String.
   */
  public void setDoSubOption(byte[] data) throws ElvoVoException
  {
    try
    {
      this.engine.setDoSubOption(data);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public String getFirewallHost()
  {
    return ((FirewallSettings)this.engine).firewallHost;
  }

  public void setFirewallHost(String host) throws ElvoVoException
  {
    try
    {
      this.engine.setFirewallHost(host);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public String getFirewallPassword()
  {
    return ((FirewallSettings)this.engine).firewallPassword;
  }

  public void setFirewallPassword(String password) throws ElvoVoException
  {
    try
    {
      this.engine.setFirewallPassword(password);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Read directly from the engine field through the same cast as getFirewallHost.
   */
  public int getFirewallPort()
  {
    return ((FirewallSettings)this.engine).firewallPort;
  }

  public void setFirewallPort(int port) throws ElvoVoException
  {
    try
    {
      this.engine.setFirewallPort(port);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public int getFirewallType()
  {
    return ((FirewallSettings)this.engine).firewallType;
  }

  /**
   * Expects fwNone to fwSOCKS5, 0 to 3. The value is passed on without a range check here.
   */
  public void setFirewallType(int type) throws ElvoVoException
  {
    try
    {
      this.engine.setFirewallType(type);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public String getFirewallUser()
  {
    return ((FirewallSettings)this.engine).firewallUser;
  }

  public void setFirewallUser(String user) throws ElvoVoException
  {
    try
    {
      this.engine.setFirewallUser(user);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public boolean isKeepAlive()
  {
    return this.engine.isKeepAlive();
  }

  public void setKeepAlive(boolean value) throws ElvoVoException
  {
    try
    {
      this.engine.setKeepAlive(value);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public boolean isLinger()
  {
    return this.engine.isLinger();
  }

  public void setLinger(boolean value) throws ElvoVoException
  {
    try
    {
      this.engine.setLinger(value);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public String getLocalHost()
  {
    return this.engine.getLocalHost();
  }

  public void setLocalHost(String host) throws ElvoVoException
  {
    try
    {
      this.engine.setLocalHost(host);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public int getLocalPort()
  {
    return this.engine.getLocalPort();
  }

  public void setLocalPort(int port) throws ElvoVoException
  {
    try
    {
      this.engine.setLocalPort(port);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  /**
   * The remote host and port getters read engine fields through the FirewallSettings cast, while
   * their setters go through engine methods.
   */
  public String getRemoteHost()
  {
    return ((FirewallSettings)this.engine).remoteHost;
  }

  public void setRemoteHost(String host) throws ElvoVoException
  {
    try
    {
      this.engine.setRemoteHost(host);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public int getRemotePort()
  {
    return ((FirewallSettings)this.engine).remotePort;
  }

  public void setRemotePort(int port) throws ElvoVoException
  {
    try
    {
      this.engine.setRemotePort(port);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Returns whatever array the engine holds for the accepted server certificate.
   */
  public byte[] getSSLAcceptServerCert()
  {
    return this.engine.getSSLAcceptServerCert();
  }

  public void setSSLAcceptServerCert(byte[] cert) throws ElvoVoException
  {
    try
    {
      this.engine.setSSLAcceptServerCert(cert);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public byte[] getSSLCertEncoded()
  {
    return this.engine.getSSLCertEncoded();
  }

  public void setSSLCertEncoded(byte[] cert) throws ElvoVoException
  {
    try
    {
      this.engine.setSSLCertEncoded(cert);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public byte[] getSSLCertStore()
  {
    return this.engine.getSSLCertStore();
  }

  public void setSSLCertStore(byte[] store) throws ElvoVoException
  {
    try
    {
      this.engine.setSSLCertStore(store);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public String getSSLCertStorePassword()
  {
    return this.engine.getSSLCertStorePassword();
  }

  public void setSSLCertStorePassword(String password) throws ElvoVoException
  {
    try
    {
      this.engine.setSSLCertStorePassword(password);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public int getSSLCertStoreType()
  {
    return this.engine.getSSLCertStoreType();
  }

  /**
   * Expects sstUser to sstPEMKey, 0 to 4. The value is not range-checked here.
   */
  public void setSSLCertStoreType(int type) throws ElvoVoException
  {
    try
    {
      this.engine.setSSLCertStoreType(type);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public String getSSLCertSubject()
  {
    return this.engine.getSSLCertSubject();
  }

  public void setSSLCertSubject(String subject) throws ElvoVoException
  {
    try
    {
      this.engine.setSSLCertSubject(subject);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Read-only: neither the server certificate nor its status has a setter in this class.
   */
  public byte[] getSSLServerCert()
  {
    return this.engine.getSSLServerCert();
  }

  public String getSSLServerCertStatus()
  {
    return this.engine.getSSLServerCertStatus();
  }

  public int getSSLStartMode()
  {
    return ((FirewallSettings)this.engine).sslStartMode;
  }

  /**
   * Expects sslAutomatic to sslNone, 0 to 3. getSSLStartMode reads the value back through the
   * FirewallSettings cast.
   */
  public void setSSLStartMode(int mode) throws ElvoVoException
  {
    try
    {
      this.engine.setSSLStartMode(mode);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public int getTimeout()
  {
    return this.engine.getTimeout();
  }

  public void setTimeout(int timeout) throws ElvoVoException
  {
    try
    {
      // This is the same dead throw as in setAcceptData; it only lets the catch clause stand.
      if (false) { throw (ConnException)null; }
      this.engine.setTimeout(timeout);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Reads the engine's public field directly.
   */
  public boolean isTransparent()
  {
    return this.engine.transparent;
  }

  public void setTransparent(boolean value) throws ElvoVoException
  {
    try
    {
      // A field store cannot throw ConnException, so this dead throw is what lets the catch clause
      // below be accepted.
      if (false) { throw (ConnException)null; }
      this.engine.transparent = value;
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public void setUrgentData(byte[] data) throws ElvoVoException
  {
    try
    {
      this.engine.setUrgentData(data);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public void setWillOption(int option) throws ElvoVoException
  {
    try
    {
      this.engine.setWillOption(option);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public void setWontOption(int option) throws ElvoVoException
  {
    try
    {
      this.engine.setWontOption(option);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  /**
   * The offset and count are passed through unchecked here, and the engine receives the whole
   * array together with both values.
   */
  public void setDataToSend(byte[] data, int offset, int count) throws ElvoVoException
  {
    try
    {
      this.engine.setDataToSend(data, offset, count);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  /**
   * String.getBytes() uses the platform default charset, so non-ASCII text can yield different
   * bytes on different machines. A null text throws NullPointerException before the engine is
   * called.
   */
  public void setDataToSend(String text) throws ElvoVoException
  {
    try
    {
      this.engine.setDataToSend(text.getBytes());
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  /**
   * The slice arguments go to the engine unchanged, as in the other offset and count overloads.
   */
  public void setDoSubOption(byte[] subOption, int offset, int count) throws ElvoVoException
  {
    try
    {
      this.engine.setDoSubOption(subOption, offset, count);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Converts the string with the default charset, the same way setDataToSend(String) does.
   */
  public void setDoSubOption(String subOption) throws ElvoVoException
  {
    try
    {
      this.engine.setDoSubOption(subOption.getBytes());
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public void setSSLAcceptServerCert(byte[] pCert, int offset, int count) throws ElvoVoException
  {
    try
    {
      this.engine.setSSLAcceptServerCert(pCert, offset, count);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  /**
   * The certificate text is turned into default-charset bytes before forwarding. A null argument
   * fails with NullPointerException here.
   */
  public void setSSLAcceptServerCert(String pCert) throws ElvoVoException
  {
    try
    {
      this.engine.setSSLAcceptServerCert(pCert.getBytes());
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public void setSSLCertEncoded(byte[] pCert, int offset, int count) throws ElvoVoException
  {
    try
    {
      this.engine.setSSLCertEncoded(pCert, offset, count);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Uses the same default-charset conversion as the other String overloads.
   */
  public void setSSLCertEncoded(String pCert) throws ElvoVoException
  {
    try
    {
      this.engine.setSSLCertEncoded(pCert.getBytes());
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public void setSSLCertStore(byte[] certStore, int offset, int count) throws ElvoVoException
  {
    try
    {
      this.engine.setSSLCertStore(certStore, offset, count);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  /**
   * A store given as a String goes through getBytes(), so the constructor's default "MY" could
   * equally be set this way.
   */
  public void setSSLCertStore(String certStore) throws ElvoVoException
  {
    try
    {
      this.engine.setSSLCertStore(certStore.getBytes());
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public void setUrgentData(byte[] data, int offset, int count) throws ElvoVoException
  {
    try
    {
      this.engine.setUrgentData(data, offset, count);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Uses default-charset conversion, and a null string throws before the engine is reached.
   */
  public void setUrgentData(String data) throws ElvoVoException
  {
    try
    {
      this.engine.setUrgentData(data.getBytes());
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Returns the engine's processOption result unchanged, so the meaning of the configuration
   * string is decided entirely by the engine.
   */
  public String config(String configurationString) throws ElvoVoException
  {
    try
    {
      return this.engine.processOption(configurationString);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  /**
   * The host is an argument here. The remote port is not, so it is whatever was last passed to
   * setRemotePort.
   */
  public void connect(String remoteHost) throws ElvoVoException
  {
    try
    {
      this.engine.connect(remoteHost);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  public void disconnect() throws ElvoVoException
  {
    try
    {
      this.engine.disconnect();
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Forwards to the engine. Any engine exception is wrapped like those from the property setters.
   */
  public void doEvents() throws ElvoVoException
  {
    try
    {
      this.engine.doEvents();
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Sends the given array through the engine. Unlike setDataToSend, there is no slice or String
   * overload.
   */
  public void send(byte[] data) throws ElvoVoException
  {
    try
    {
      this.engine.send(data);
    }
    catch (ConnException e)
    {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Empty, so custom serialization writes no engine state. The engine field is not transient,
   * though, so default serialization would need SslTelnetClient to be serializable.
   */
  public void writeObject(ObjectOutputStream oos) throws IOException { }

  /**
   * Empty body that mirrors writeObject: nothing is read from the stream, and the listener is not
   * restored.
   */
  public void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException { }

  /**
   * Does nothing when no listener is set. Otherwise it builds a fresh event with this object as
   * source and catches every Throwable from the handler, so nothing propagates back to the engine
   * that made the callback.
   */
  public void fireCommand(int commandCode)
  {
    if (listener != null)
    {
      TelnetsCommandEvent e = new TelnetsCommandEvent(this);
      e.commandCode = commandCode;
      try
      {
        listener.command(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * Follows the same pattern as fireCommand. The status code and description are copied unchanged
   * into the event.
   */
  public void fireConnected(int statusCode, String description)
  {
    if (listener != null)
    {
      TelnetsConnectedEvent e = new TelnetsConnectedEvent(this);
      e.statusCode = statusCode;
      e.description = description;
      try
      {
        listener.connected(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * The connection event text, status code and description are copied as given, and a handler
   * failure is swallowed.
   */
  public void fireConnectionStatus(String connectionEvent, int statusCode, String description)
  {
    if (listener != null)
    {
      TelnetsConnectionStatusEvent e = new TelnetsConnectionStatusEvent(this);
      e.connectionEvent = connectionEvent;
      e.statusCode = statusCode;
      e.description = description;
      try
      {
        listener.connectionStatus(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * The event holds the same array reference the engine passed in. A handler that modifies it
   * changes the caller's array too.
   */
  public void fireDataIn(byte[] text)
  {
    if (listener != null)
    {
      TelnetsDataInEvent e = new TelnetsDataInEvent(this);
      e.text = text;
      try
      {
        listener.dataIn(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * Follows the same null check and swallowed handler errors as the other fire methods.
   */
  public void fireDisconnected(int statusCode, String description)
  {
    if (listener != null)
    {
      TelnetsDisconnectedEvent e = new TelnetsDisconnectedEvent(this);
      e.statusCode = statusCode;
      e.description = description;
      try
      {
        listener.disconnected(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * The option code is copied into a new event, and any handler exception is ignored.
   */
  public void fireDoDo(int optionCode)
  {
    if (listener != null)
    {
      TelnetsDoDoEvent e = new TelnetsDoDoEvent(this);
      e.optionCode = optionCode;
      try
      {
        listener.doDo(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * The option code is forwarded in a fresh event, as in fireDoDo.
   */
  public void fireDont(int optionCode)
  {
    if (listener != null)
    {
      TelnetsDontEvent e = new TelnetsDontEvent(this);
      e.optionCode = optionCode;
      try
      {
        listener.dont(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * The error code and description are passed to the listener. A throwing handler is ignored, so
   * an error report cannot itself raise an exception here.
   */
  public void fireError(int errorCode, String description)
  {
    if (listener != null)
    {
      TelnetsErrorEvent e = new TelnetsErrorEvent(this);
      e.errorCode = errorCode;
      e.description = description;
      try
      {
        listener.error(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * The event carries no fields beyond its source.
   */
  public void fireReadyToSend()
  {
    if (listener != null)
    {
      TelnetsReadyToSendEvent e = new TelnetsReadyToSendEvent(this);
      try
      {
        listener.readyToSend(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * accepts is an in/out array of at least one element. The listener's decision is written back to
   * accepts[0]; if the handler threw, the value it held on entry is kept.
   */
  public void fireSSLServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String statusString, boolean[] accepts)
  {
    // accepts is read only when a listener is set. Without one, a null or empty array is never
    // touched; with one, a null array throws NullPointerException and an empty array throws
    // ArrayIndexOutOfBoundsException.
    if (listener != null)
    {
      TelnetsSSLServerAuthenticationEvent e = new TelnetsSSLServerAuthenticationEvent(this);
      e.certEncoded = certEncoded;
      e.certSubject = certSubject;
      e.certIssuer = certIssuer;
      e.status = statusString;
      // Seeds the event with the caller's current value. For example, if accepts[0] is false and
      // the handler leaves accept alone, false is written back; if the handler sets accept to
      // true, true is written back.
      e.accept = accepts[0];
      try
      {
        listener.SSLServerAuthentication(e);
      }
      catch (Throwable t) { e.accept = accepts[0]; }
      // Runs after the handler returns or after its exception has been swallowed, so the caller
      // always gets a value.
      accepts[0] = e.accept;
    }
  }

  /**
   * The message is copied into the event, and any handler exception is discarded.
   */
  public void fireSSLStatus(String message)
  {
    if (listener != null)
    {
      TelnetsSSLStatusEvent e = new TelnetsSSLStatusEvent(this);
      e.message = message;
      try
      {
        listener.SSLStatus(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * The sub-option array reference is passed through as received.
   */
  public void fireSubOption(byte[] subOption)
  {
    if (listener != null)
    {
      TelnetsSubOptionEvent e = new TelnetsSubOptionEvent(this);
      e.subOption = subOption;
      try
      {
        listener.subOption(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * This and fireWont forward one option code to the matching listener method, with the same
   * swallowing of handler errors.
   */
  public void fireWill(int optionCode)
  {
    if (listener != null)
    {
      TelnetsWillEvent e = new TelnetsWillEvent(this);
      e.optionCode = optionCode;
      try
      {
        listener.will(e);
      }
      catch (Throwable t) { }
    }
  }

  public void fireWont(int optionCode)
  {
    if (listener != null)
    {
      TelnetsWontEvent e = new TelnetsWontEvent(this);
      e.optionCode = optionCode;
      try
      {
        listener.wont(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * Stores the argument and replaces any listener already held. The body itself throws nothing, so
   * TooManyListenersException is never raised here, and a null argument simply clears the slot.
   */
  public synchronized void addTelnetsEventListener(TelnetsEventListener listener) throws TooManyListenersException
  {
    this.listener = listener;
  }

  /**
   * Clears the slot whatever listener is passed, even one that was never added, so removing any
   * listener removes the current one.
   */
  public synchronized void removeTelnetsEventListener(TelnetsEventListener listener)
  {
    this.listener = null;
  }
}
