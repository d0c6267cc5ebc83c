package elvovo;

import ValleMex.LdapSession;
import ValleMex.FirewallSettings;
import ValleMex.LicenseChecker;
import ValleMex.EngineCallbacks;
import ValleMex.SslPop3Client;
import ValleMex.ConnException;
import ValleMex.ComponentState;

import java.io.Serializable;
import java.util.TooManyListenersException;

/*
 * IP*Works! SSL 6 POP is a component for retrieving messages from POP mailboxes.
 *
 * The component creates and manipulates an object which is responsible
 * for the POP connection. It provides easy programmatic access to messages and
 * message headers.
 *
 */
public class Pops implements EngineCallbacks, Serializable
{

  /**
   * Transient, so it is not written when the component is serialized.
   */
  private transient String placeholder = null;

  /**
   * Authentication mechanism codes accepted by setAuthMechanism. The property editor lists these
   * in the same order.
   */
  public static final int amUserPassword = 0;

  public static final int amCRAMMD5 = 1;

  public static final int amAPOP = 2;

  /**
   * Firewall type codes for setFirewallType; 0 means no firewall.
   */
  public static final int fwNone = 0;

  public static final int fwTunnel = 1;

  public static final int fwSOCKS4 = 2;

  public static final int fwSOCKS5 = 3;

  /**
   * Certificate store type codes for setSSLCertStoreType.
   */
  public static final int sstUser = 0;

  public static final int sstMachine = 1;

  public static final int sstPFXFile = 2;

  public static final int sstPFXBlob = 3;

  public static final int sstPEMKey = 4;

  /**
   * SSL start mode codes for setSSLStartMode.
   */
  public static final int sslAutomatic = 0;

  public static final int sslImplicit = 1;

  public static final int sslExplicit = 2;

  public static final int sslNone = 3;

  /*
   * The current edition of IP*Works! SSL 
   */
  public String getAbout()
  {
    // The text is built on every call from the current edition name, so it changes with
    // EditionInfo.
    return new StringBuffer("IP*Works! SSL V6 Java ").append(EditionInfo.getEditionName()).append(" Edition - www.vendor.example").toString();
  }

  /*
   * The current edition of IP*Works! SSL 
   */
  public void setAbout(String value)
  {
  }

  /**
   *  Creates an instance of Pops
   */
  public Pops()
  {
    // Runs with a null runtime license; LicenseChecker decides how null is handled.
    this(null);
  }

  /**
   *  Creates an instance of Pops
   */
  public Pops(String runtimeLicense)
  {
    // initialize component
    LicenseChecker.checkLicense(24, runtimeLicense);
    try
    {
      // The component passes itself twice: once as the owner and once as the EngineCallbacks
      // target. The engine reports events back through the fire methods below.
      engine = new SslPop3Client(this, this);
      ((ComponentState)engine).initializing = true;
      // Registration depends only on the edition code; any code other than 'J' leaves the engine
      // unregistered.
      engine.setEnabled(EditionInfo.getEditionCode() == 'J');
      // The field is assigned directly rather than through a setter, the same way setAuthMechanism
      // does it.
      engine.retryCount = amUserPassword;
      // The defaults below set every firewall field empty or zero, with type fwNone. This means no
      // firewall is used until FirewallType and FirewallHost are set.
      engine.setFirewallHost("");
      engine.setFirewallPassword("");
      engine.setFirewallPort(0);
      engine.setFirewallType(fwNone);
      engine.setFirewallUser("");
      engine.setFileName("");
      engine.setRemoteHost("");
      // Zero is the starting value for MaxLines and MessageNumber.
      engine.setMaxLines(0);
      engine.setMessageNumber(0);
      engine.setPassword("");
      // The certificate store name is kept as bytes, so the string default is converted with the
      // platform charset.
      engine.setSSLCertStore("MY".getBytes());
      engine.setSSLCertStorePassword("");
      // sstUser pairs with the "MY" store name set above.
      engine.setSSLCertStoreType(sstUser);
      engine.setSSLCertSubject("");
      // sslAutomatic (0) is the default start mode; the other modes are sslImplicit (1),
      // sslExplicit (2) and sslNone (3).
      engine.setSSLStartMode(sslAutomatic);
      // The timeout default is 60; the unit is whatever the engine uses for setTimeout.
      engine.setTimeout(60);
      engine.setUser("");
    }
    catch (ConnException ex) { }

    ((ComponentState)engine).initializing = false;
  }

  // --- authMechanism Property ---
  /**
   *  Authentication mechanism.
   */
  public int getAuthMechanism()
  {
    // Reads the engine field directly, so it returns exactly what was last assigned, with no range
    // check.
    return engine.retryCount;
  }

  /**
   * Any int is stored as given. The values known here are amUserPassword, amCRAMMD5 and amAPOP (0
   * to 2).
   */
  public void setAuthMechanism(int authMechanism) throws ElvoVoException
  {
    try
    {
      // keeps the catch clause reachable for the compiler
      if (false)
      {
        throw (ConnException) null;
      }
      // A plain field store that cannot throw. The try block only keeps this setter's shape the
      // same as the others.
      engine.retryCount = authMechanism;
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }


  /**
   *  Sends a command to the server.
   */
  public void setCommand(String command) throws ElvoVoException
  {
    try
    {
      // Setting a command sends it immediately; a failure surfaces as ElvoVoException wrapping
      // the ConnException.
      engine.setCommand(command);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }

  /**
   *  Indicates whether the component is connected or not.
   *  
   *  @returns True if the component is connected; false otherwise.
   */
  public boolean isConnected()
  {
    return engine.isConnected();
  }

  public void setConnected(boolean connected) throws ElvoVoException
  {
    try
    {
      // Setting true or false asks the engine to open or close the connection, so this setter can
      // block and can throw.
      engine.setConnected(connected);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }

  // --- firewallHost Property ---

  /**
   *  IP or name of firewall (optional).
   */
  public String getFirewallHost()
  {
    // FirewallSettings, LdapSession and ComponentState are views of the same engine object.
    // Getters read their fields directly, while setters go through engine methods.
    return ((FirewallSettings)engine).firewallHost;
  }

  public void setFirewallHost(String firewallHost) throws ElvoVoException
  {
    try
    {
      engine.setFirewallHost(firewallHost);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }

  // --- firewallPassword Property ---
  /**
   *  Password to be used for authenticating to firewall.
   */
  public String getFirewallPassword()
  {
    return ((FirewallSettings)engine).firewallPassword;
  }

  public void setFirewallPassword(String firewallPassword) throws ElvoVoException
  {
    try
    {
      engine.setFirewallPassword(firewallPassword);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }

  // --- firewallPort Property ---
  /**
   *  TCP port for the FirewallHost; see FirewallType property.
   */
  public int getFirewallPort()
  {
    return ((FirewallSettings)engine).firewallPort;
  }

  public void setFirewallPort(int firewallPort) throws ElvoVoException
  {
    try
    {
      engine.setFirewallPort(firewallPort);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }

  // --- firewallType Property ---
  /**
   *  Type of the firewall (optional).
   */
  public int getFirewallType()
  {
    return ((FirewallSettings)engine).firewallType;
  }

  public void setFirewallType(int firewallType) throws ElvoVoException
  {
    try
    {
      engine.setFirewallType(firewallType);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }

  // --- firewallUser Property ---
  /**
   *  Username to be used for authenticating to firewall.
   */
  public String getFirewallUser()
  {
    return ((FirewallSettings)engine).firewallUser;
  }

  public void setFirewallUser(String firewallUser) throws ElvoVoException
  {
    try
    {
      engine.setFirewallUser(firewallUser);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }

  // --- idle Property ---
  /**
   *  Indicates whether the component is busy.
   *  
   *  @returns True if the component is not busy; false otherwise.
   */
  public boolean isIdle()
  {
    return engine.isIdle();
  }

  // --- lastReply Property ---
  /**
   *  The last reply from the server.
   */
  public String getLastReply()
  {
    // The value is whatever the engine stored last; it is not tied to any particular method call
    // here.
    return ((LdapSession)engine).line;
  }


  // --- localFile Property ---
  /**
   *  Used with the Retrieve method to store the message text.
   */
  public String getLocalFile()
  {
    // The stored value is used by retrieve() as the place to write the message text.
    return engine.getFileName();
  }

  public void setLocalFile(String localFile) throws ElvoVoException
  {
    try
    {
      if (false) throw (ConnException) null;
      engine.setFileName(localFile);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }


  /**
   *  The address of the local host/network interface through which to make the
   *  connection (optional).
   */
  public String getLocalHost()
  {
    return engine.getLocalHost();
  }

  public void setLocalHost(String localHost) throws ElvoVoException
  {
    try
    {
      engine.setLocalHost(localHost);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }

  // --- mailPort Property ---
  /**
   *  The POP mail port.
   */
  public int getMailPort()
  {
    return engine.getMailPort();
  }

  public void setMailPort(int mailPort) throws ElvoVoException
  {
    try
    {
      engine.setMailPort(mailPort);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }

  // --- mailServer Property ---
  /**
   *  Address of the POP server.
   */
  public String getMailServer()
  {
    return engine.getMailServer();
  }

  public void setMailServer(String mailServer) throws ElvoVoException
  {
    try
    {
      engine.setRemoteHost(mailServer);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }

  // --- maxLines Property ---
  /**
   *  Maximum number of lines to retrieve.
   */
  public int getMaxLines()
  {
    // Reads the field directly, while setMaxLines goes through the engine setter, which may
    // validate or adjust the value.
    return engine.topLines;
  }

  public void setMaxLines(int maxLines) throws ElvoVoException
  {
    try
    {
      if (false) throw (ConnException) null;
      engine.setMaxLines(maxLines);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }


  /**
   *  CC header.
   */
  public String getMessageCc()
  {
    // The message getters reflect the engine's state after the last retrieve or retrieveHeaders
    // call.
    return engine.getMessageCc();
  }

  // --- messageCount Property ---
  /**
   *  Current message count.
   */
  public int getMessageCount()
  {
    return engine.getMessageCount();
  }


  /**
   *  Date of the current message.
   */
  public String getMessageDate()
  {
    return engine.getMessageDate();
  }


  /**
   *  From header.
   */
  public String getMessageFrom()
  {
    return engine.getMessageFrom();
  }


  /**
   *  The message's headers.
   */
  public String getMessageHeaders()
  {
    return engine.getMessageHeaders();
  }

  // --- messageNumber Property ---
  /**
   *  Current message number.
   */
  public int getMessageNumber()
  {
    // Selects which message delete, retrieve and retrieveHeaders act on.
    return engine.messageNumber;
  }

  public void setMessageNumber(int messageNumber) throws ElvoVoException
  {
    try
    {
      if (false) throw (ConnException) null;
      engine.setMessageNumber(messageNumber);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }


  /**
   *  ReplyTo header
   */
  public String getMessageReplyTo()
  {
    return engine.getMessageReplyTo();
  }


  /**
   *  Size of the message.
   */
  public int getMessageSize()
  {
    return engine.getMessageSize();
  }


  /**
   *  Subject of the mail message.
   */
  public String getMessageSubject()
  {
    return engine.getMessageSubject();
  }


  /**
   *  Text of the mail message.
   */
  public String getMessageText()
  {
    return engine.getMessageText();
  }


  /**
   *  To header
   */
  public String getMessageTo()
  {
    return engine.getMessageTo();
  }


  /**
   *  UID of the current message.
   */
  public String getMessageUID()
  {
    return engine.getMessageUID();
  }

  // --- password Property ---
  /**
   *  Password for authentication.
   */
  public String getPassword()
  {
    // Returned as stored, in plain text.
    return engine.password;
  }

  public void setPassword(String password) throws ElvoVoException
  {
    try
    {
      if (false) throw (ConnException) null;
      engine.setPassword(password);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }

  // --- SSLAcceptServerCert Property ---
  /**
   *  The certificate to be accepted as a trusted certificate.
   */
  public byte[] getSSLAcceptServerCert()
  {
    return engine.getSSLAcceptServerCert();
  }

  public void setSSLAcceptServerCert(byte[] SSLAcceptServerCert) throws ElvoVoException
  {
    try
    {
      engine.setSSLAcceptServerCert(SSLAcceptServerCert);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }

  // --- SSLCertEncoded Property ---
  /**
   *  The certificate (PEM/base64 encoded).
   */
  public byte[] getSSLCertEncoded()
  {
    return engine.getSSLCertEncoded();
  }

  public void setSSLCertEncoded(byte[] SSLCertEncoded) throws ElvoVoException
  {
    try
    {
      engine.setSSLCertEncoded(SSLCertEncoded);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }

  // --- SSLCertStore Property ---
  /**
   *  The name of the certificate store for the client certificate.
   */
  public byte[] getSSLCertStore()
  {
    return engine.getSSLCertStore();
  }

  public void setSSLCertStore(byte[] SSLCertStore) throws ElvoVoException
  {
    try
    {
      engine.setSSLCertStore(SSLCertStore);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }

  // --- SSLCertStorePassword Property ---
  /**
   *  If the certificate store is of a type that requires a password, this
   *  property is used to specify that password to open the certificate store.
   */
  public String getSSLCertStorePassword()
  {
    return engine.getSSLCertStorePassword();
  }

  public void setSSLCertStorePassword(String SSLCertStorePassword) throws ElvoVoException
  {
    try
    {
      engine.setSSLCertStorePassword(SSLCertStorePassword);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }

  // --- SSLCertStoreType Property ---
  /**
   *  The type of certificate store for this certificate.
   */
  public int getSSLCertStoreType()
  {
    return engine.getSSLCertStoreType();
  }

  public void setSSLCertStoreType(int SSLCertStoreType) throws ElvoVoException
  {
    try
    {
      engine.setSSLCertStoreType(SSLCertStoreType);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }

  // --- SSLCertSubject Property ---
  /**
   *  The subject of the certificate used for client authentication.
   */
  public String getSSLCertSubject()
  {
    return engine.getSSLCertSubject();
  }

  public void setSSLCertSubject(String SSLCertSubject) throws ElvoVoException
  {
    try
    {
      engine.setSSLCertSubject(SSLCertSubject);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }


  /**
   *  The certificate (PEM encoded) returned by the server.
   */
  public byte[] getSSLServerCert()
  {
    return engine.getSSLServerCert();
  }

  // --- SSLServerCertStatus Property ---
  /**
   *  The status of the certificate returned by the server.
   */
  public String getSSLServerCertStatus()
  {
    return engine.getSSLServerCertStatus();
  }

  // --- SSLStartMode Property ---
  /**
   *  How the component should start the SSL/TLS negotiation.
   */
  public int getSSLStartMode()
  {
    return ((FirewallSettings)engine).sslStartMode;
  }

  public void setSSLStartMode(int sslStartMode) throws ElvoVoException
  {
    try
    {
      engine.setSSLStartMode(sslStartMode);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }

  // --- timeout Property ---
  /**
   *  A timeout for the component.
   */
  public int getTimeout()
  {
    return engine.getTimeout();
  }

  public void setTimeout(int timeout) throws ElvoVoException
  {
    try
    {
      if (false) throw (ConnException) null;
      engine.setTimeout(timeout);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }

  // --- totalSize Property ---
  /**
   *  Total size of the mailbox.
   */
  public int getTotalSize()
  {
    return engine.getTotalSize();
  }

  // --- user Property ---
  /**
   *  Username for authentication.
   */
  public String getUser()
  {
    return engine.user;
  }

  public void setUser(String user) throws ElvoVoException
  {
    try
    {
      if (false) throw (ConnException) null;
      engine.setUser(user);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }

  /**
   *  The certificate to be accepted as a trusted certificate.
   */
  public void setSSLAcceptServerCert(byte[] value, int start, int length) throws ElvoVoException
  {
    // Only value[start .. start+length) is used. The engine's range setter applies the bounds to
    // the array.
    try
    {
      engine.setSSLAcceptServerCert(value, start, length);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The certificate to be accepted as a trusted certificate.
   */
  public void setSSLAcceptServerCert(String value) throws ElvoVoException
  {
    try
    {
      // String overloads convert with the platform default charset, and a null string throws
      // NullPointerException before the engine is reached.
      engine.setSSLAcceptServerCert(value.getBytes());
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The certificate (PEM/base64 encoded).
   */
  public void setSSLCertEncoded(byte[] value, int start, int length) throws ElvoVoException
  {
    try
    {
      engine.setSSLCertEncoded(value, start, length);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The certificate (PEM/base64 encoded).
   */
  public void setSSLCertEncoded(String value) throws ElvoVoException
  {
    try
    {
      // Converted with the platform default charset, the same as the other string overloads.
      engine.setSSLCertEncoded(value.getBytes());
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The name of the certificate store for the client certificate.
   */
  public void setSSLCertStore(byte[] value, int start, int length) throws ElvoVoException
  {
    try
    {
      engine.setSSLCertStore(value, start, length);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The name of the certificate store for the client certificate.
   */
  public void setSSLCertStore(String value) throws ElvoVoException
  {
    try
    {
      // Converted with the platform default charset, the same as the other string overloads.
      engine.setSSLCertStore(value.getBytes());
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }
  }


  /**
   *  Sets and retrieves the value of a POP configuration setting.
   */
  public String config(String configurationString) throws ElvoVoException
  {
    try
    {
      // Returns the engine's response to the configuration string, whether the call reads or sets
      // a value.
      return engine.processOption(configurationString);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }


  /**
   *  Connects to a POP message server.
   */
  public void connect() throws ElvoVoException
  {
    try
    {
      // connect() maps to the engine's connect(); disconnect() and the Connected setter are the other
      // ways to change the connection state.
      engine.connect();
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }


  /**
   *  Deletes the current message.
   */
  public void delete() throws ElvoVoException
  {
    try
    {
      // Acts on the message chosen by MessageNumber. reset() undoes pending deletions.
      engine.delete();
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }


  /**
   *  Disconnects from the POP server.
   */
  public void disconnect() throws ElvoVoException
  {
    try
    {
      engine.disconnect();
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }


  /**
   *  Processes events from the internal message queue.
   */
  public void doEvents() throws ElvoVoException
  {
    try
    {
      // Lets events queued in the engine reach the listener on the caller's thread.
      engine.doEvents();
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }


  /**
   *  Interrupts the current method.
   */
  public void interrupt() throws ElvoVoException
  {
    try
    {
      engine.interrupt();
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }


  /**
   *  Get a listing of message sizes (fires MessageList event for each message).
   */
  public void listMessageSizes() throws ElvoVoException
  {
    try
    {
      // Results are not returned from this method; they arrive as one fireMessageList call per
      // message.
      engine.listMessageSizes();
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }


  /**
   *  Get a listing of message UIDs (fires MessageList event for each message).
   */
  public void listMessageUIDs() throws ElvoVoException
  {
    try
    {
      engine.listMessageUIDs();
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }


  /**
   *  Returns an RFC2822-formatted date string.
   */
  public String localizeDate(String timePoint) throws ElvoVoException
  {
    try
    {
      // The date format comes from the engine.
      return engine.localizeDate(timePoint);
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }


  /**
   *  Resets all messages marked for deletion.
   */
  public void reset() throws ElvoVoException
  {
    try
    {
      engine.resetMailbox();
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }


  /**
   *  Retrieves the current message.
   */
  public void retrieve() throws ElvoVoException
  {
    try
    {
      engine.retrieve();
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }


  /**
   *  Retrieves the headers of the current message.
   */
  public void retrieveHeaders() throws ElvoVoException
  {
    try
    {
      engine.retrieveHeaders();
    }
    catch (ConnException ex)
    {
      throw new ElvoVoException(ex);
    }

  }

  // --- External serialization support hooks ---

  public void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException
  {
  }

  public void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException
  {
  }

  // --- Internal events support ---

  public void fireConnectionStatus(String connectionEvent, int statusCode, String description)
  {
    // Every fire method does nothing without a listener. Throwables from the listener are caught
    // so that listener code cannot abort the engine operation that raised the event.
    if (this.eventListener != null)
    {
      PopsConnectionStatusEvent e = new PopsConnectionStatusEvent(this);
      e.connectionEvent = connectionEvent;
      e.statusCode = statusCode;
      e.description = description;      
      try { eventListener.connectionStatus(e); }
      catch (Throwable t) {}
    }
  }

  public void fireEndTransfer()
  {
    if (this.eventListener != null)
    {
      PopsEndTransferEvent e = new PopsEndTransferEvent(this);
      try { eventListener.endTransfer(e); }
      catch (Throwable t) {}
    }
  }

  public void fireError(int errorCode, String description)
  {
    if (this.eventListener != null)
    {
      PopsErrorEvent e = new PopsErrorEvent(this);
      e.errorCode = errorCode;
      e.description = description;      
      try { eventListener.error(e); }
      catch (Throwable t) {}
    }
  }

  public void fireHeader(String field, String value)
  {
    if (this.eventListener != null)
    {
      PopsHeaderEvent e = new PopsHeaderEvent(this);
      e.field = field;
      e.value = value;      
      try { eventListener.header(e); }
      catch (Throwable t) {}
    }
  }

  public void fireMessageList(int messageNumber, String messageUID, int messageSize)
  {
    if (this.eventListener != null)
    {
      PopsMessageListEvent e = new PopsMessageListEvent(this);
      e.messageNumber = messageNumber;
      e.messageUID = messageUID;
      e.messageSize = messageSize;      
      try { eventListener.messageList(e); }
      catch (Throwable t) {}
    }
  }

  public void firePITrail(int direction, String message)
  {
    if (this.eventListener != null)
    {
      PopsPITrailEvent e = new PopsPITrailEvent(this);
      e.direction = direction;
      e.message = message;      
      try { eventListener.PITrail(e); }
      catch (Throwable t) {}
    }
  }

  /**
   * Bridges the engine's one-element accept array to the event object. The listener sees accept[0]
   * as e.accept and may change it; the value is copied back so the engine reads the listener's
   * decision. When no listener is registered, accept[0] is left exactly as the engine passed it
   * in.
   */
  public void fireSSLServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept)
  {
    if (this.eventListener != null)
    {
      PopsSSLServerAuthenticationEvent e = new PopsSSLServerAuthenticationEvent(this);
      e.certEncoded = certEncoded;
      e.certSubject = certSubject;
      e.certIssuer = certIssuer;
      e.status = status;
      e.accept = accept[0];      
      try { eventListener.SSLServerAuthentication(e); }
      catch (Throwable t) { e.accept = accept[0]; }
      // If the listener threw, the value it held on entry is returned to the engine.
      accept[0] = e.accept;
    }
  }

  public void fireSSLStatus(String message)
  {
    if (this.eventListener != null)
    {
      PopsSSLStatusEvent e = new PopsSSLStatusEvent(this);
      e.message = message;      
      try { eventListener.SSLStatus(e); }
      catch (Throwable t) {}
    }
  }

  public void fireStartTransfer()
  {
    if (this.eventListener != null)
    {
      PopsStartTransferEvent e = new PopsStartTransferEvent(this);
      try { eventListener.startTransfer(e); }
      catch (Throwable t) {}
    }
  }

  /**
   * Text is passed on as the same array reference; EOL is the flag the engine supplies with each
   * chunk.
   */
  public void fireTransfer(long bytesTransferred, byte[] text, boolean EOL)
  {
    if (this.eventListener != null)
    {
      PopsTransferEvent e = new PopsTransferEvent(this);
      e.bytesTransferred = bytesTransferred;
      e.text = text;
      e.EOL = EOL;      
      try { eventListener.transfer(e); }
      catch (Throwable t) {}
    }
  }


  /**
   * Holds only one listener; a second call replaces the first. The method never actually throws
   * TooManyListenersException.
   */
  public synchronized void addPopsEventListener(PopsEventListener l) throws TooManyListenersException
  {
    eventListener = l;
  }
  public synchronized void removePopsEventListener(PopsEventListener l)
  {
    eventListener = null;
  }

  /**
   * Transient, so a deserialized component starts with no listener.
   */
  private transient PopsEventListener eventListener = null;
  private SslPop3Client engine = null;
}
