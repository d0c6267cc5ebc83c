package elvovo;

import ValleMex.LdapSession;
import ValleMex.FirewallSettings;
import ValleMex.LicenseChecker;
import ValleMex.MailClientCore;
import ValleMex.ProtocolClient;
import ValleMex.ConnException;
import ValleMex.ComponentState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * A thin facade. Every call forwards to one MailClientCore, and each ConnException is rewrapped as
 * ElvoVoException.
 */
public class Imaps implements ProtocolClient, Serializable {

  private transient String sessionTag = null;

  /**
   * These constants are the int codes taken by the authMechanism, firewallType, SSLCertStoreType
   * and SSLStartMode properties. The constructor sets each of those to 0: amUserPassword, fwNone,
   * sstUser and sslAutomatic.
   */
  public static final int amUserPassword= 0
   ,amCRAMMD5= 1
   ,fwNone= 0
   ,fwTunnel= 1
   ,fwSOCKS4= 2
   ,fwSOCKS5= 3
   ,sstUser= 0
   ,sstMachine= 1
   ,sstPFXFile= 2
   ,sstPFXBlob= 3
   ,sstPEMKey= 4
   ,sslAutomatic= 0
   ,sslImplicit= 1
   ,sslExplicit= 2
   ,sslNone= 3
    ;

  /**
   * Get the value of About
   */
  public String getAbout() {
    // The edition name is inserted into the fixed About string.
    return ("IP*Works! SSL V6 Java " + EditionInfo.getEditionName() + " Edition - www.component-vendor.example");
  }

  /**
   * Set the value of About
   */
  public void setAbout(String about) {
  }

  private MailClientCore client = null;

  public Imaps() {
    this(null);
  }

  /**
   * Runs the license check before anything else, so an invalid runtime license stops construction
   * before any client state exists. A null license, as passed by the no-argument constructor, is
   * handed to the check unchanged.
   */
  public Imaps(String runtimeLicense) {
    LicenseChecker.checkLicense(31, runtimeLicense);
    try {
      // This object is passed twice: it is the protocol client that receives the fire callbacks
      // and also the owner of the core.
      client = new MailClientCore(this, this);
      // flag stays set while the defaults below are applied
      ((ComponentState) client).initializing = true;
      // The edition flag is true only when the edition code equals 74.
      client.setEnabled(EditionInfo.getEditionCode() == 74);
      client.retryCount = 0;
      client.setFirewallHost("");
      client.setFirewallPassword("");
      client.setFirewallPort(0);
      client.setFirewallType(0);
      client.setFirewallUser("");
      client.setFileName("");
      // The default mailbox is "Inbox".
      client.setMailbox("Inbox");
      client.setMailServer("");
      client.setMessageSet("");
      client.setPassword("");
      client.setSearchCriteria("");
      client.setSortCriteria("");
      // The default certificate store is the bytes of "MY", paired with store type 0, which is
      // sstUser.
      client.setSSLCertStore("MY".getBytes());
      client.setSSLCertStorePassword("");
      client.setSSLCertStoreType(0);
      client.setSSLCertSubject("");
      client.setSSLStartMode(0);
      // The default timeout is 60.
      client.setTimeout(60);
      client.setUser("");
    }
    catch (ConnException ex) { }
    ((ComponentState) client).initializing = false;
  }

  /**
   *  The authentication mechanism.
   */
  public int getAuthMechanism() {
     return client.retryCount;
  }
  /**
   * Stores the value directly, with no range check against the am constants.
   */
  public void setAuthMechanism(int authMechanism) throws ElvoVoException {
    try {
      // The never-taken throw only keeps the ConnException catch legal for a direct field store.
      // Removing it while keeping the catch is a compile error.
      if (false) throw (ConnException) null;
      client.retryCount = authMechanism;
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The command to send to the server.
   */
  public void setCommand(String command) throws ElvoVoException {
    try {
      client.setCommand(command);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  True if connected to an IMAP server, and false otherwise.
   */
  public boolean isConnected() {
     return client.isConnected();
  }
  public void setConnected(boolean connected) throws ElvoVoException {
    try {
      client.setConnected(connected);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  Ending byte location for partial message fetches.
   */
  public int getEndByte() {
     return client.endByte;
  }
  /**
   * Stored with no check. Nothing here requires it to be at least StartByte.
   */
  public void setEndByte(int endByte) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      client.endByte = endByte;
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The name or address of a firewall (optional).
   */
  public String getFirewallHost() {
     // The firewall and SSL start-mode getters read the core's fields through a FirewallSettings
     // cast, while the setters go through client methods.
     return ((FirewallSettings)client).firewallHost;
  }
  public void setFirewallHost(String firewallHost) throws ElvoVoException {
    try {
      client.setFirewallHost(firewallHost);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  A password if authentication is to be used for the firewall.
   */
  public String getFirewallPassword() {
     return ((FirewallSettings)client).firewallPassword;
  }
  public void setFirewallPassword(String password) throws ElvoVoException {
    try {
      client.setFirewallPassword(password);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The TCP port for the firewall.
   */
  public int getFirewallPort() {
     return ((FirewallSettings)client).firewallPort;
  }
  public void setFirewallPort(int port) throws ElvoVoException {
    try {
      client.setFirewallPort(port);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The type of firewall.
   */
  public int getFirewallType() {
     return ((FirewallSettings)client).firewallType;
  }
  public void setFirewallType(int type) throws ElvoVoException {
    try {
      client.setFirewallType(type);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  A user ID if authentication is to be used for the firewall.
   */
  public String getFirewallUser() {
     return ((FirewallSettings)client).firewallUser;
  }
  public void setFirewallUser(String user) throws ElvoVoException {
    try {
      client.setFirewallUser(user);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  Whether the control is ready to send commands.
   */
  public boolean isIdle() {
     return client.isIdle();
  }

  /**
   *  The server's response to the last command.
   */
  public String getLastReply() {
     // Read through an LdapSession cast of the core.
     return ((LdapSession)client).line;
  }

  /**
   *  The name of the local file to save to or fetch from.
   */
  public String getLocalFile() {
     return client.getFileName();
  }
  public void setLocalFile(String localFile) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      client.setFileName(localFile);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The name of the local host or user-assigned IP interface through which connections are initiated or accepted.
   */
  public String getLocalHost() {
     return client.getLocalHost();
  }
  public void setLocalHost(String localHost) throws ElvoVoException {
    try {
      client.setLocalHost(localHost);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The mailbox to select.
   */
  public String getMailbox() {
     return client.mailbox;
  }
  public void setMailbox(String mailbox) throws ElvoVoException {
    try {
      client.setMailbox(mailbox);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  Flags describing the current mailbox.
   */
  public String getMailboxFlags() {
     return client.mailboxFlags;
  }

  /**
   *  The IMAP port on the server.
   */
  public int getMailPort() {
     return client.getMailPort();
  }
  public void setMailPort(int port) throws ElvoVoException {
    try {
      client.setMailPort(port);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The name or address of the IMAP server.
   */
  public String getMailServer() {
     return client.getMailServer();
  }
  public void setMailServer(String mailServer) throws ElvoVoException {
    try {
      client.setMailServer(mailServer);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  A list of the email addresses to Bcc the message to (separated by commas).
   */
  public String getMessageBCc(int index) throws ElvoVoException {
    // The index is passed straight to the core. Only a ConnException is wrapped, so anything else
    // the core throws escapes unchanged.
    try {
      if (false) throw (ConnException) null;
      return client.getMessageBCc(index);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  A list of the email addresses to Cc the message to (separated by commas).
   */
  public String getMessageCc(int index) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      return client.getMessageCc(index);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The Content-Transfer-Encoding header (if present) of the current message.
   */
  public String getMessageContentEncoding() {
     return client.messageContentEncoding;
  }

  /**
   *  The Content-Type header (if present) of the current message.
   */
  public String getMessageContentType() {
     return client.messageContentType;
  }

  /**
   *  The number of messages in the mailbox.
   */
  public int getMessageCount() {
     return client.messageCount;
  }

  /**
   *  The Date header of the current message.
   */
  public String getMessageDate() {
     return client.messageDate;
  }

  /**
   *  The time when the message was delivered.
   */
  public String getMessageDeliveryTime() {
     return client.messageDeliveryTime;
  }

  /**
   *  One or more flags describing the current message.
   */
  public String getMessageFlags() {
     return client.messageFlags;
  }
  public void setMessageFlags(String messageFlags) throws ElvoVoException {
    try {
      client.setMessageFlags(messageFlags);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The From header of the current message.
   */
  public String getMessageFrom() {
     return client.messageFrom;
  }

  /**
   *  Headers for a newly created message.
   */
  public String getMessageHeaders() {
     return client.messageHeaders;
  }
  public void setMessageHeaders(String messageHeaders) throws ElvoVoException {
    try {
      client.setMessageHeaders(messageHeaders);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The unique message id of the current message.
   */
  public String getMessageId() {
     return client.messageId;
  }

  /**
   *  The list of message IDs to which the current message is a reply (if present).
   */
  public String getMessageInReplyTo() {
     return client.messageInReplyTo;
  }

  /**
   *  The message ID or message number of the current message.
   */
  public String getMessageNetId() {
     return client.messageNetId;
  }

  /**
   *  The Reply-To header of the current message.
   */
  public String getMessageReplyTo() {
     return client.messageReplyTo;
  }

  /**
   *  The Sender header (if present) of the current message.
   */
  public String getMessageSender() {
     return client.messageSender;
  }

  /**
   *  A list of the message identifiers to be used for an operation.
   */
  public String getMessageSet() {
     return client.messageSet;
  }
  public void setMessageSet(String messageSet) throws ElvoVoException {
    try {
      client.setMessageSet(messageSet);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The size (in bytes) of the current message.
   */
  public int getMessageSize() {
     return client.messageSize;
  }

  /**
   *  The Subject header of the current message.
   */
  public String getMessageSubject() {
     return client.messageSubject;
  }

  /**
   *  The body of a newly created message.
   */
  public String getMessageText() {
     return client.messageText;
  }
  public void setMessageText(String messageText) throws ElvoVoException {
    try {
      client.setMessageText(messageText);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  A list of the email addresses to send the message to (separated by commas).
   */
  public String getMessageTo(int index) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      return client.getMessageTo(index);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The id of the message part to fetch.
   */
  public String getPartId() {
     return client.partId;
  }
  public void setPartId(String partId) throws ElvoVoException {
    try {
      client.setPartId(partId);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The password if required for logging in to the server.
   */
  public String getPassword() {
     return client.password;
  }
  public void setPassword(String password) throws ElvoVoException {
    try {
      client.setPassword(password);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  If set to true, fetch operations will not change the \Seen flag of the current message.
   */
  public boolean isPeekMode() {
     return client.peekMode;
  }
  public void setPeekMode(boolean peekMode) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      client.peekMode = peekMode;
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The number of recently arrived messages.
   */
  public int getRecentMessageCount() {
     return client.recentMessageCount;
  }

  /**
   *  A list of arguments to the SEARCH command.
   */
  public String getSearchCriteria() {
     return client.searchCriteria;
  }
  public void setSearchCriteria(String searchCriteria) throws ElvoVoException {
    try {
      client.setSearchCriteria(searchCriteria);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  A list of arguments to SORT the resulting messages (separated by commas).
   */
  public String getSortCriteria() {
     return client.sortCriteria;
  }
  public void setSortCriteria(String sortCriteria) throws ElvoVoException {
    try {
      client.setSortCriteria(sortCriteria);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The certificate to be accepted from the server.
   */
  public byte[] getSSLAcceptServerCert() {
     return client.getSSLAcceptServerCert();
  }
  public void setSSLAcceptServerCert(byte[] data) throws ElvoVoException {
    try {
      client.setSSLAcceptServerCert(data);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  Set the entire certificate in either PEM or binary DER format.
   */
  public byte[] getSSLCertEncoded() {
     return client.getSSLCertEncoded();
  }
  public void setSSLCertEncoded(byte[] data) throws ElvoVoException {
    try {
      client.setSSLCertEncoded(data);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The certificate store for the client certificate.
   */
  public byte[] getSSLCertStore() {
     return client.getSSLCertStore();
  }
  public void setSSLCertStore(byte[] data) throws ElvoVoException {
    try {
      client.setSSLCertStore(data);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The password for accessing a password-protected client certificate store.
   */
  public String getSSLCertStorePassword() {
     return client.getSSLCertStorePassword();
  }
  public void setSSLCertStorePassword(String password) throws ElvoVoException {
    try {
      client.setSSLCertStorePassword(password);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The type of certificate store for this certificate.
   */
  public int getSSLCertStoreType() {
     return client.getSSLCertStoreType();
  }
  public void setSSLCertStoreType(int storeType) throws ElvoVoException {
    try {
      client.setSSLCertStoreType(storeType);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The subject of the certificate used for client authentication.
   */
  public String getSSLCertSubject() {
     return client.getSSLCertSubject();
  }
  public void setSSLCertSubject(String certSubject) throws ElvoVoException {
    try {
      client.setSSLCertSubject(certSubject);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The certificate to be received from the server.
   */
  public byte[] getSSLServerCert() {
     return client.getSSLServerCert();
  }

  /**
   *  This is the server certificate's status.
   */
  public String getSSLServerCertStatus() {
     return client.getSSLServerCertStatus();
  }

  /**
   *  The SSL mode to use during session startup.
   */
  public int getSSLStartMode() {
     return ((FirewallSettings)client).sslStartMode;
  }
  public void setSSLStartMode(int startMode) throws ElvoVoException {
    try {
      client.setSSLStartMode(startMode);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  Starting byte location for partial message fetches.
   */
  public int getStartByte() {
     return client.startByte;
  }
  /**
   * Stored with no check. The endByte field is not compared with it.
   */
  public void setStartByte(int startByte) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      client.startByte = startByte;
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  A timeout for the control.
   */
  public int getTimeout() {
     return client.getTimeout();
  }
  /**
   * Goes through the setter rather than a field, unlike the other guarded properties.
   */
  public void setTimeout(int timeout) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      client.setTimeout(timeout);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  If set to true, message sets are interpreted as UIDs instead of message numbers.
   */
  public boolean isUIDMode() {
     return client.uidMode;
  }
  public void setUIDMode(boolean uidMode) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      client.uidMode = uidMode;
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   *  The user name if required for logging in to the server.
   */
  public String getUser() {
     return client.user;
  }
  public void setUser(String user) throws ElvoVoException {
    try {
      client.setUser(user);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }


  /**
   * Passes the offset and length straight through. Bounds checking is left to the core.
   */
  public void setSSLAcceptServerCert(byte[] sSSLAcceptServerCert, int offset, int length) throws ElvoVoException {
    try {
      client.setSSLAcceptServerCert(sSSLAcceptServerCert, offset, length);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }
  /**
   * Converts using String.getBytes(), which uses the platform default charset, so non-ASCII text
   * can encode differently across platforms. A null value throws NullPointerException, not
   * ElvoVoException.
   */
  public void setSSLAcceptServerCert(String value) throws ElvoVoException {
    try {
      client.setSSLAcceptServerCert(value.getBytes());
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }


  public void setSSLCertEncoded(byte[] sSSLCertEncoded, int offset, int length) throws ElvoVoException {
    try {
      client.setSSLCertEncoded(sSSLCertEncoded, offset, length);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }
  /**
   * Same default-charset conversion as setSSLAcceptServerCert(String), and null throws
   * NullPointerException.
   */
  public void setSSLCertEncoded(String value) throws ElvoVoException {
    try {
      client.setSSLCertEncoded(value.getBytes());
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }


  public void setSSLCertStore(byte[] sSSLCertStore, int offset, int length) throws ElvoVoException {
    try {
      client.setSSLCertStore(sSSLCertStore, offset, length);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }
  /**
   * Same default-charset conversion. A null value throws NullPointerException before reaching the
   * core.
   */
  public void setSSLCertStore(String value) throws ElvoVoException {
    try {
      client.setSSLCertStore(value.getBytes());
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }


  /**
   * Returns the core's answer to a free-form configuration string. ConnException is wrapped like
   * every other call.
   */
  public String config(String configurationString) throws ElvoVoException {
    try {
      return client.processOption(configurationString);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void addMessageFlags(String flagList) throws ElvoVoException {
    try {
      client.addMessageFlags(flagList);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void appendToMailbox() throws ElvoVoException {
    try {
      client.appendToMailbox();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void checkMailbox() throws ElvoVoException {
    try {
      client.checkMailbox();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void closeMailbox() throws ElvoVoException {
    try {
      client.closeMailbox();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void connect() throws ElvoVoException {
    try {
      client.connect();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void copyToMailbox() throws ElvoVoException {
    try {
      client.copyToMailbox();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void createMailbox() throws ElvoVoException {
    try {
      client.createMailbox();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void deleteFromMailbox() throws ElvoVoException {
    try {
      client.deleteFromMailbox();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void deleteMailbox() throws ElvoVoException {
    try {
      client.deleteMailbox();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void deleteMailboxACL(String user) throws ElvoVoException {
    try {
      client.deleteMailboxACL(user);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void disconnect() throws ElvoVoException {
    try {
      client.disconnect();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void doEvents() throws ElvoVoException {
    try {
      client.doEvents();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void examineMailbox() throws ElvoVoException {
    try {
      client.examineMailbox();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }


  public void expungeMailbox() throws ElvoVoException {
    try {
      client.expungeMailbox();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void fetchMessageHeaders() throws ElvoVoException {
    try {
      client.fetchMessageHeaders();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void fetchMessageInfo() throws ElvoVoException {
    try {
      client.fetchMessageInfo();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void fetchMessagePart() throws ElvoVoException {
    try {
      client.fetchMessagePart();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void fetchMessageText() throws ElvoVoException {
    try {
      client.fetchMessageText();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   * Returns nothing itself. Results come back through fireMailboxACL.
   */
  public void getMailboxACL() throws ElvoVoException {
    try {
      client.getMailboxACL();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void interrupt() throws ElvoVoException {
    try {
      client.interrupt();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  /**
   * Results are delivered through fireMailboxList rather than a return value.
   */
  public void listMailboxes() throws ElvoVoException {
    try {
      client.listMailboxes();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void listSubscribedMailboxes() throws ElvoVoException {
    try {
      client.listSubscribedMailboxes();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public String localizeDate(String dateStr) throws ElvoVoException {
    try {
      return client.localizeDate(dateStr);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void moveToMailbox() throws ElvoVoException {
    try {
      client.moveToMailbox();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void noop() throws ElvoVoException {
    try {
      client.noop();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void renameMailbox(String newName) throws ElvoVoException {
    try {
      client.renameMailbox(newName);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void resetMessageFlags() throws ElvoVoException {
    try {
      client.resetMessageFlags();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void searchMailbox() throws ElvoVoException {
    try {
      client.searchMailbox();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void selectMailbox() throws ElvoVoException {
    try {
      client.selectMailbox();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void setMailboxACL(String user, String rights) throws ElvoVoException {
    try {
      client.setMailboxACL(user, rights);
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void subscribeMailbox() throws ElvoVoException {
    try {
      client.subscribeMailbox();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void unsetMessageFlags() throws ElvoVoException {
    try {
      client.unsetMessageFlags();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }

  public void unsubscribeMailbox() throws ElvoVoException {
    try {
      client.unsubscribeMailbox();
    }
    catch (ConnException ex) {
      throw new ElvoVoException(ex);
    }
  }



  /**
   * Public and empty, with the private signature serialization looks for absent. Default
   * serialization therefore applies, and the transient sessionTag and listener fields are not
   * written.
   */
  public void writeObject (ObjectOutputStream stream) throws IOException {
  }

  /**
   * Empty as well, so restoring state relies on default deserialization of the non-transient
   * fields.
   */
  public void readObject (ObjectInputStream stream) throws IOException, ClassNotFoundException {
  }

  /**
   * Every fire method does nothing when no listener is set. Any Throwable the listener raises is
   * swallowed, so a failing handler never interrupts the connection or transfer in progress.
   */
  public void fireConnectionStatus(String connectionEvent, int statusCode, String description) {
    if (listener != null) {
      ImapsConnectionStatusEvent e = new ImapsConnectionStatusEvent(this);
      e.connectionEvent = connectionEvent;
      e.statusCode = statusCode;
      e.description = description;
      try {
        listener.connectionStatus(e);
      }
      catch (Throwable t) { }
    }
  }

  public void fireEndTransfer() {
    if (listener != null) {
      ImapsEndTransferEvent e = new ImapsEndTransferEvent(this);
      try {
        listener.endTransfer(e);
      }
      catch (Throwable t) { }
    }
  }

  public void fireError(int errorCode, String description) {
    if (listener != null) {
      ImapsErrorEvent e = new ImapsErrorEvent(this);
      e.errorCode = errorCode;
      e.description = description;
      try {
        listener.error(e);
      }
      catch (Throwable t) { }
    }
  }

  public void fireMailboxACL(String mailbox, String user, String rights) {
    if (listener != null) {
      ImapsMailboxACLEvent e = new ImapsMailboxACLEvent(this);
      e.mailbox = mailbox;
      e.user = user;
      e.rights = rights;
      try {
        listener.mailboxACL(e);
      }
      catch (Throwable t) { }
    }
  }

  public void fireMailboxList(String mailbox, String separator, String flags) {
    if (listener != null) {
      ImapsMailboxListEvent e = new ImapsMailboxListEvent(this);
      e.mailbox = mailbox;
      e.separator = separator;
      e.flags = flags;
      try {
        listener.mailboxList(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * Fires once per message. The arguments are copied into the event in order: id, subject, date,
   * from, flags, size.
   */
  public void fireMessageInfo(String messageId, String subject, String messageDate, String from, String flags, int size) {
    if (listener != null) {
      ImapsMessageInfoEvent e = new ImapsMessageInfoEvent(this);
      e.messageId = messageId;
      e.subject = subject;
      e.messageDate = messageDate;
      e.from = from;
      e.flags = flags;
      e.size = size;
      try {
        listener.messageInfo(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * The arguments are mapped in order: part id, size, content type, filename, encoding,
   * parameters, multipart mode.
   */
  public void fireMessagePart(String partId, int size, String contentType, String filename, String contentEncoding, String parameters, String multipartMode) {
    if (listener != null) {
      ImapsMessagePartEvent e = new ImapsMessagePartEvent(this);
      e.partId = partId;
      e.size = size;
      e.contentType = contentType;
      e.filename = filename;
      e.contentEncoding = contentEncoding;
      e.parameters = parameters;
      e.multipartMode = multipartMode;
      try {
        listener.messagePart(e);
      }
      catch (Throwable t) { }
    }
  }

  public void firePITrail(int direction, String message) {
    if (listener != null) {
      ImapsPITrailEvent e = new ImapsPITrailEvent(this);
      e.direction = direction;
      e.message = message;
      try {
        listener.PITrail(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * Runs the server-certificate check through the listener. accept is a one-element in/out array: its
   * first slot seeds the event's accept flag and receives the listener's final choice afterwards.
   * With no listener registered, accept is left untouched, so the caller's initial value decides.
   */
  public void fireSSLServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept) {
    if (listener != null) {
      ImapsSSLServerAuthenticationEvent e = new ImapsSSLServerAuthenticationEvent(this);
      e.certEncoded = certEncoded;
      e.certSubject = certSubject;
      e.certIssuer = certIssuer;
      e.status = status;
      e.accept = accept[0];
      try {
        listener.SSLServerAuthentication(e);
      }
      catch (Throwable t) { e.accept = accept[0]; }
      // If the listener threw, the value it held on entry is copied back.
      accept[0] = e.accept;
    }
  }

  public void fireSSLStatus(String message) {
    if (listener != null) {
      ImapsSSLStatusEvent e = new ImapsSSLStatusEvent(this);
      e.message = message;
      try {
        listener.SSLStatus(e);
      }
      catch (Throwable t) { }
    }
  }

  public void fireStartTransfer() {
    if (listener != null) {
      ImapsStartTransferEvent e = new ImapsStartTransferEvent(this);
      try {
        listener.startTransfer(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * bytesTransferred is a long, so counts past the int range are preserved.
   */
  public void fireTransfer(long bytesTransferred, String text) {
    if (listener != null) {
      ImapsTransferEvent e = new ImapsTransferEvent(this);
      e.bytesTransferred = bytesTransferred;
      e.text = text;
      try {
        listener.transfer(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * Transient, so a deserialized instance starts with no listener and fires no events until one is
   * added again.
   */
  private transient ImapsEventListener listener = null;

  /**
   * Holds a single listener only. A second add replaces the first without any error, even though
   * the signature declares TooManyListenersException.
   */
  public synchronized void addImapsEventListener(ImapsEventListener
      newListener) throws TooManyListenersException {
    listener = newListener;
  }

  /**
   * Clears the listener whatever argument is passed, including one that was never registered.
   */
  public synchronized void removeImapsEventListener(ImapsEventListener l) {
    listener = null;
  }
}
