/*
 * Builds a mail-sending component around one SecurityProviderSetup delegate and sets the
 * delegate's defaults while its initializing flag is raised. Getters either call delegate getters
 * or read delegate fields directly, some through its FirewallSettings, Mailer or LdapSession
 * types, while setters mostly go through delegate setter methods. Action methods such as connect,
 * send, queue and processQueue pass straight to the delegate. Callbacks from the delegate arrive
 * at the fire methods, which wrap their arguments in typed event objects for the single registered
 * listener.
 */
package elvovo;

import ValleMex.ComponentState;
import ValleMex.ConnException;
import ValleMex.FirewallSettings;
import ValleMex.LicenseChecker;
import ValleMex.ListenerSink;
import ValleMex.Mailer;
import ValleMex.LdapSession;
import ValleMex.SecurityProviderSetup;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Facade over one SecurityProviderSetup. Every property and method forwards to it, and each
 * ConnException it raises is rethrown wrapped in ElvoVoException.
 */
public class Htmlmailers implements ListenerSink, Serializable {

  private transient String placeholder = null;

  /**
   * Integer codes in prefix groups, each group starting at 0; the constructor's zero defaults for
   * auth mechanism, firewall type, importance, priority, sensitivity, cert store type and SSL
   * start mode each equal a group's first code (amUserPassword, fwNone, miUnspecified,
   * epUnspecified, esUnspecified, sstUser, sslAutomatic).
   */
  public static final int amUserPassword = 0;
public static final int amCRAMMD5 = 1;
public static final int fwNone = 0;
public static final int fwTunnel = 1;
public static final int fwSOCKS4 = 2;
public static final int fwSOCKS5 = 3;
public static final int miUnspecified = 0;
public static final int miHigh = 1;
public static final int miNormal = 2;
public static final int miLow = 3;
public static final int epUnspecified = 0;
public static final int epNormal = 1;
public static final int epUrgent = 2;
public static final int epNonUrgent = 3;
public static final int esUnspecified = 0;
public static final int esPersonal = 1;
public static final int esPrivate = 2;
public static final int esCompanyConfidential = 3;
public static final int sstUser = 0;
public static final int sstMachine = 1;
public static final int sstPFXFile = 2;
public static final int sstPFXBlob = 3;
public static final int sstPEMKey = 4;
public static final int sslAutomatic = 0;
public static final int sslImplicit = 1;
public static final int sslExplicit = 2;
public static final int sslNone = 3;


  /**
   * Holds every setting and does all the work; it is assigned only in the constructor and never
   * replaced, so every accessor below reaches the same delegate.
   */
  private SecurityProviderSetup mailer = null;
  /**
   * At most one listener is held; as a transient field it is not written by Java serialization,
   * and every fire method returns early while it is null.
   */
  private transient HtmlmailersEventListener eventListener = null;

  /**
   * Built from a fixed prefix and the current edition name from EditionInfo, so the text changes
   * only with the edition.
   */
  public String getAbout() {
    return "IP*Works! SSL V6 Java " + EditionInfo.getEditionName() + " Edition - www.vendor.example";
  }

  /**
   * The value is discarded, so About acts as read-only.
   */
  public void setAbout(String value) {

  }

  /**
   * Passes a null license key, leaving checkLicense to decide how a missing key is treated.
   */
  public Htmlmailers() {
    this(null);
  }

  /**
   * The license check runs first, before any delegate is built.
   */
  public Htmlmailers(String licenseKey) {
    LicenseChecker.checkLicense(42, licenseKey);

    // A ConnException from any default setter is swallowed, so the object is still returned with
    // the defaults up to the failing call applied and the remaining ones left as the delegate had
    // them.
    try {
      // This object is passed as both arguments, giving the delegate a reference back to it.
      mailer = new SecurityProviderSetup(this, this);
      ((ComponentState) mailer).initializing = true;
      // Enabled becomes true only when the edition code equals one fixed value; the flag is
      // lowered after the try block even if a default failed part way.
      mailer.setEnabled(EditionInfo.getEditionCode() == 74);
      mailer.setAttachmentCount(0);
      // The auth mechanism lives in the delegate's retryCount field; 0 here is amUserPassword.
      mailer.retryCount = 0;
      mailer.setBcc("");
      mailer.setCc("");
      mailer.setDeliveryNotificationTo("");
      mailer.setFirewallHost("");
      mailer.setFirewallPassword("");
      mailer.setFirewallPort(0);
      mailer.setFirewallType(0);
      mailer.setFirewallUser("");
      mailer.setFrom("");
      mailer.setHTMLFile("");
      mailer.setImageCount(0);
      // Importance, priority and sensitivity are plain delegate fields written directly, with no
      // setter or range check involved.
      mailer.importance = 0;
      mailer.setMailServer("");
      mailer.setMessageHTML("");
      mailer.setMessageText("");
      // ParseHTML is the one boolean default and starts true.
      mailer.parseHTML = true;
      mailer.priority = 0;
      mailer.setReadReceiptTo("");
      mailer.setReplyTo("");
      mailer.setSendTo("");
      mailer.sensitivity = 0;
      // The certificate store defaults to the bytes of "MY" in the platform default charset,
      // paired with store type 0 (sstUser) two lines below.
      mailer.setSSLCertStore("MY".getBytes());
      mailer.setSSLCertStorePassword("");
      mailer.setSSLCertStoreType(0);
      mailer.setSSLCertSubject("");
      mailer.setSSLStartMode(0);
      mailer.setSubject("");
      // Timeout is the only nonzero numeric default, 60.
      mailer.setTimeout(60);
    }
    catch (ConnException e) {}
    ((ComponentState) mailer).initializing = false;
  };

  public int getAttachmentCount() {
    return (int) mailer.getAttachmentCount();
  }

  public void setAttachmentCount(int value) throws ElvoVoException {
    try {
      mailer.setAttachmentCount((int) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getAttachments(int attachmentIndex) throws ElvoVoException {
    try {
      return (String) mailer.getAttachments((int) attachmentIndex);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setAttachments(int attachmentIndex, String value) throws ElvoVoException {
    try {
      mailer.setAttachments((int) attachmentIndex, (String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Reads the retryCount field directly, which holds the auth mechanism code, for example 1 after
   * setAuthMechanism(amCRAMMD5).
   */
  public int getAuthMechanism() {
    return mailer.retryCount;
  }

  /**
   * The unreachable throw keeps the catch clause legal: a field assignment cannot raise the
   * checked ConnException, and Java rejects catching a checked exception its try block cannot
   * throw. Any int is stored, not only the two am codes.
   */
  public void setAuthMechanism(int value) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      mailer.retryCount = value;
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Reads the bcc field directly, while the setter goes through setBcc, so the value seen here is
   * whatever setBcc chose to store.
   */
  public String getBCc() {
    return mailer.bcc;
  }

  public void setBCc(String value) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      mailer.setBcc((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getCc() {
    return mailer.cc;
  }

  public void setCc(String value) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      mailer.setCc((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Command is write-only here; the string goes to the delegate with no matching getter.
   */
  public void setCommand(String value) throws ElvoVoException {
    try {
      mailer.setCommand((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Reports the delegate's live state rather than the last value given to setConnected.
   */
  public boolean isConnected() {
    return (boolean) mailer.isConnected();
  }

  /**
   * Both true and false go to connectOrDisconnect, which picks the direction from the flag.
   */
  public void setConnected(boolean value) throws ElvoVoException {
    try {
      mailer.connectOrDisconnect((boolean) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getDeliveryNotificationTo() {
    return mailer.deliveryNotificationTo;
  }

  public void setDeliveryNotificationTo(String value) throws ElvoVoException {
    try {
      mailer.setDeliveryNotificationTo((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * The firewall getters read fields of the delegate through its FirewallSettings type, bypassing
   * any delegate getter, while each setter calls the delegate's setter.
   */
  public String getFirewallHost() {
    return ((FirewallSettings) mailer).firewallHost;
  }

  public void setFirewallHost(String value) throws ElvoVoException {
    try {
      mailer.setFirewallHost((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getFirewallPassword() {
    return ((FirewallSettings) mailer).firewallPassword;
  }

  public void setFirewallPassword(String value) throws ElvoVoException {
    try {
      mailer.setFirewallPassword((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getFirewallPort() {
    return ((FirewallSettings) mailer).firewallPort;
  }

  public void setFirewallPort(int value) throws ElvoVoException {
    try {
      mailer.setFirewallPort((int) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getFirewallType() {
    return ((FirewallSettings) mailer).firewallType;
  }

  public void setFirewallType(int value) throws ElvoVoException {
    try {
      mailer.setFirewallType((int) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getFirewallUser() {
    return ((FirewallSettings) mailer).firewallUser;
  }

  public void setFirewallUser(String value) throws ElvoVoException {
    try {
      mailer.setFirewallUser((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * From is read from the delegate's field through its Mailer type; ReplyTo below is read the same
   * way.
   */
  public String getFrom() {
    return ((Mailer) mailer).from;
  }

  public void setFrom(String value) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      mailer.setFrom((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getHTMLFile() {
    return mailer.htmlFile;
  }

  public void setHTMLFile(String value) throws ElvoVoException {
    try {
      mailer.setHTMLFile((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Idle is read-only and comes straight from the delegate.
   */
  public boolean isIdle() {
    return (boolean) mailer.isIdle();
  }

  /**
   * The image count and the per-index ids, paths and types are all kept by the delegate; this
   * class stores none of them.
   */
  public int getImageCount() {
    return (int) mailer.getImageCount();
  }

  public void setImageCount(int value) throws ElvoVoException {
    try {
      mailer.setImageCount((int) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getImageIds(int imageIndex) throws ElvoVoException {
    try {
      return (String) mailer.getImageIds((int) imageIndex);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setImageIds(int imageIndex, String value) throws ElvoVoException {
    try {
      mailer.setImageIds((int) imageIndex, (String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getImages(int imageIndex) throws ElvoVoException {
    try {
      return (String) mailer.getImages((int) imageIndex);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setImages(int imageIndex, String value) throws ElvoVoException {
    try {
      mailer.setImages((int) imageIndex, (String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getImageTypes(int imageIndex) throws ElvoVoException {
    try {
      return (String) mailer.getImageTypes((int) imageIndex);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setImageTypes(int imageIndex, String value) throws ElvoVoException {
    try {
      mailer.setImageTypes((int) imageIndex, (String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Like AuthMechanism, importance is a raw field, so any int, not only the mi codes, is accepted.
   */
  public int getImportance() {
    return mailer.importance;
  }

  public void setImportance(int value) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      mailer.importance = value;
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * LastReply comes from the delegate's field named line, read through its LdapSession type; there
   * is no setter.
   */
  public String getLastReply() {
    return ((LdapSession) mailer).line;
  }

  public String getLocalHost() {
    return (String) mailer.getLocalHost();
  }

  public void setLocalHost(String value) throws ElvoVoException {
    try {
      mailer.setLocalHost((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getMailPort() {
    return (int) mailer.getMailPort();
  }

  public void setMailPort(int value) throws ElvoVoException {
    try {
      mailer.setMailPort((int) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getMailServer() {
    return (String) mailer.getMailServer();
  }

  public void setMailServer(String value) throws ElvoVoException {
    try {
      mailer.setMailServer((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getMessageDate() {
    return (String) mailer.getMessageDate();
  }

  public void setMessageDate(String value) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      mailer.setMessageDate((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getMessageHTML() {
    return (String) mailer.getMessageHTML();
  }

  public void setMessageHTML(String value) throws ElvoVoException {
    try {
      mailer.setMessageHTML((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getMessageId() {
    return (String) mailer.getMessageId();
  }

  public void setMessageId(String value) throws ElvoVoException {
    try {
      mailer.setMessageId((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getMessageText() {
    return (String) mailer.getMessageText();
  }

  public void setMessageText(String value) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      mailer.setMessageText((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getOtherHeaders() {
    return (String) mailer.getOtherHeaders();
  }

  public void setOtherHeaders(String value) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      mailer.setOtherHeaders((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Read and written as a plain delegate field, so no delegate logic runs on change.
   */
  public boolean isParseHTML() {
    return mailer.parseHTML;
  }

  public void setParseHTML(boolean value) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      mailer.parseHTML = value;
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Returns the stored password field as is.
   */
  public String getPassword() {
    return mailer.password;
  }

  public void setPassword(String value) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      mailer.setPassword((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Priority and sensitivity below follow the same raw-field pattern as importance.
   */
  public int getPriority() {
    return mailer.priority;
  }

  public void setPriority(int value) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      mailer.priority = value;
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getReadReceiptTo() {
    return mailer.readReceiptTo;
  }

  public void setReadReceiptTo(String value) throws ElvoVoException {
    try {
      mailer.setReadReceiptTo((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getReplyTo() {
    return ((Mailer) mailer).replyTo;
  }

  public void setReplyTo(String value) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      mailer.setReplyTo((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getSendTo() {
    return mailer.sendTo;
  }

  public void setSendTo(String value) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      mailer.setSendTo((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getSensitivity() {
    return mailer.sensitivity;
  }

  public void setSensitivity(int value) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      mailer.sensitivity = value;
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * The byte array comes back exactly as the delegate returns it.
   */
  public byte[] getSSLAcceptServerCert() {
    return (byte[]) mailer.getSSLAcceptServerCert();
  }

  public void setSSLAcceptServerCert(byte[] value) throws ElvoVoException {
    try {
      mailer.setSSLAcceptServerCert((byte[]) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public byte[] getSSLCertEncoded() {
    return (byte[]) mailer.getSSLCertEncoded();
  }

  public void setSSLCertEncoded(byte[] value) throws ElvoVoException {
    try {
      mailer.setSSLCertEncoded((byte[]) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public byte[] getSSLCertStore() {
    return (byte[]) mailer.getSSLCertStore();
  }

  public void setSSLCertStore(byte[] value) throws ElvoVoException {
    try {
      mailer.setSSLCertStore((byte[]) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getSSLCertStorePassword() {
    return (String) mailer.getSSLCertStorePassword();
  }

  public void setSSLCertStorePassword(String value) throws ElvoVoException {
    try {
      mailer.setSSLCertStorePassword((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getSSLCertStoreType() {
    return (int) mailer.getSSLCertStoreType();
  }

  public void setSSLCertStoreType(int value) throws ElvoVoException {
    try {
      mailer.setSSLCertStoreType((int) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getSSLCertSubject() {
    return (String) mailer.getSSLCertSubject();
  }

  public void setSSLCertSubject(String value) throws ElvoVoException {
    try {
      mailer.setSSLCertSubject((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * The server certificate and its status are read-only and reflect the delegate's most recent
   * connection.
   */
  public byte[] getSSLServerCert() {
    return (byte[]) mailer.getSSLServerCert();
  }

  public String getSSLServerCertStatus() {
    return (String) mailer.getSSLServerCertStatus();
  }

  /**
   * Read from the sslStartMode field through the FirewallSettings type, while the setter calls
   * setSSLStartMode.
   */
  public int getSSLStartMode() {
    return ((FirewallSettings) mailer).sslStartMode;
  }

  public void setSSLStartMode(int value) throws ElvoVoException {
    try {
      mailer.setSSLStartMode((int) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getSubject() {
    return (String) mailer.getSubject();
  }

  public void setSubject(String value) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      mailer.setSubject((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getTimeout() {
    return (int) mailer.getTimeout();
  }

  public void setTimeout(int value) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      mailer.setTimeout((int) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getUser() {
    return mailer.user;
  }

  public void setUser(String value) throws ElvoVoException {
    try {
      if (false) throw (ConnException) null;
      mailer.setUser((String) value);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Offset and length go to the delegate unchecked; the bounds check, if any, is the delegate's.
   */
  public void setSSLAcceptServerCert(byte[] value, int offset, int length) throws ElvoVoException {
    try {
      mailer.setSSLAcceptServerCert(value, offset, length);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Encodes with String.getBytes(), the platform default charset, so non-ASCII text can give
   * different bytes on different platforms; a null value raises NullPointerException, which this
   * catch does not wrap.
   */
  public void setSSLAcceptServerCert(String value) throws ElvoVoException {
    try {
      mailer.setSSLAcceptServerCert((byte[]) value.getBytes());
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setSSLCertEncoded(byte[] value, int offset, int length) throws ElvoVoException {
    try {
      mailer.setSSLCertEncoded(value, offset, length);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Same default-charset encoding and null behaviour as the string overload for
   * SSLAcceptServerCert.
   */
  public void setSSLCertEncoded(String value) throws ElvoVoException {
    try {
      mailer.setSSLCertEncoded((byte[]) value.getBytes());
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setSSLCertStore(byte[] value, int offset, int length) throws ElvoVoException {
    try {
      mailer.setSSLCertStore(value, offset, length);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setSSLCertStore(String value) throws ElvoVoException {
    try {
      mailer.setSSLCertStore((byte[]) value.getBytes());
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * The configuration string goes to processOption and its return value comes back unchanged.
   */
  public String config(String configurationString) throws ElvoVoException {
    try {
      return (String) mailer.processOption((String) configurationString);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void addAttachment(String attachmentFile) throws ElvoVoException {
    try {
      mailer.addAttachment((String) attachmentFile);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void connect() throws ElvoVoException {
    try {
      mailer.connect();
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void disconnect() throws ElvoVoException {
    try {
      mailer.disconnect();
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void doEvents() throws ElvoVoException {
    try {
      mailer.doEvents();
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void interrupt() throws ElvoVoException {
    try {
      mailer.interrupt();
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void processQueue(String queueFile) throws ElvoVoException {
    try {
      mailer.processQueue((String) queueFile);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Returns the string the delegate's queue produces for the given queue file.
   */
  public String queue(String queueFile) throws ElvoVoException {
    try {
      return (String) mailer.queue((String) queueFile);
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void resetHeaders() throws ElvoVoException {
    try {
      mailer.resetHeaders();
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void send() throws ElvoVoException {
    try {
      mailer.send();
    }
    catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void writeObject(ObjectOutputStream out) throws IOException {}

  public void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {}

  /**
   * Every fire method has the same shape: return at once without a listener, copy the arguments
   * into a new event whose source is this object, then call the listener and swallow any Throwable
   * so a failing listener never reaches the code that fired the event.
   */
  public void fireConnectionStatus(String connectionEvent, int statusCode, String description) {
    if (eventListener == null) return;

    HtmlmailersConnectionStatusEvent e = new HtmlmailersConnectionStatusEvent(this);
    e.connectionEvent = connectionEvent;
    
    e.statusCode = (int) statusCode;
    
    e.description = description;
    
    try {
      eventListener.connectionStatus(e);
    }
    catch (Throwable ee) {}
  }

  /**
   * Start and end transfer events carry no data besides their source.
   */
  public void fireEndTransfer() {
    if (eventListener == null) return;

    HtmlmailersEndTransferEvent e = new HtmlmailersEndTransferEvent(this);

    
    try {
      eventListener.endTransfer(e);
    }
    catch (Throwable ee) {}
  }

  public void fireError(int errorCode, String description) {
    if (eventListener == null) return;

    HtmlmailersErrorEvent e = new HtmlmailersErrorEvent(this);
    
    e.errorCode = (int) errorCode;
    
    e.description = description;
    
    try {
      eventListener.error(e);
    }
    catch (Throwable ee) {}
  }

  public void firePITrail(int direction, String message) {
    if (eventListener == null) return;

    HtmlmailersPITrailEvent e = new HtmlmailersPITrailEvent(this);
    
    e.direction = (int) direction;
    
    e.message = message;
    
    try {
      eventListener.PITrail(e);
    }
    catch (Throwable ee) {}
  }

  /**
   * The accept array is an in/out slot: its first element seeds e.accept and receives the
   * listener's decision, so entering false and a listener setting true leaves accept[0] true. With
   * no listener accept[0] stays as given; an empty array throws ArrayIndexOutOfBoundsException
   * before any listener runs.
   */
  public void fireSSLServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept) {
    if (eventListener == null) return;

    HtmlmailersSSLServerAuthenticationEvent e = new HtmlmailersSSLServerAuthenticationEvent(this);
    e.certEncoded = certEncoded;
    e.certSubject = certSubject;
    e.certIssuer = certIssuer;
    e.status = status;
    e.accept = accept[0];
    
    try {
      eventListener.SSLServerAuthentication(e);
    }
    catch (Throwable ee) { e.accept = accept[0]; }
    // If the listener threw, the value it held on entry is copied back.
    accept[0] = e.accept;
  }

  public void fireSSLStatus(String message) {
    if (eventListener == null) return;

    HtmlmailersSSLStatusEvent e = new HtmlmailersSSLStatusEvent(this);
    e.message = message;
    
    try {
      eventListener.SSLStatus(e);
    }
    catch (Throwable ee) {}
  }

  public void fireStartTransfer() {
    if (eventListener == null) return;

    HtmlmailersStartTransferEvent e = new HtmlmailersStartTransferEvent(this);

    
    try {
      eventListener.startTransfer(e);
    }
    catch (Throwable ee) {}
  }

  /**
   * The byte count is passed through unchanged as a long.
   */
  public void fireTransfer(long bytesTransferred) {
    if (eventListener == null) return;

    HtmlmailersTransferEvent e = new HtmlmailersTransferEvent(this);
    
    e.bytesTransferred = (long) bytesTransferred;
    
    try {
      eventListener.transfer(e);
    }
    catch (Throwable ee) {}
  }

  /**
   * Replaces any previous listener rather than adding one, so at most one receives events; the
   * fire methods read the field without taking this lock.
   */
  public synchronized void addHtmlmailersEventListener(HtmlmailersEventListener l) throws TooManyListenersException {
    eventListener = l;
  }

  /**
   * Empties the single listener slot; the argument is not compared with the listener held.
   */
  public synchronized void removeHtmlmailersEventListener(HtmlmailersEventListener l) {
    eventListener = null;
  }

}
