/*
 * Exposes an SSL mail client as a serializable bean: one SslClient, created and filled with
 * defaults in the constructor, holds the state, and each getter, setter and action forwards to it.
 * Setters and actions that catch ConnException rethrow it as ElvoVoException, so callers handle
 * one exception type for those calls. Events reach the caller through the public fire methods,
 * which build an event object and hand it to at most one registered listener. amUserPassword and
 * amCRAMMD5 carry the same numbers the auth-mechanism property editor maps to names.
 */
package elvovo;

import ValleMex.ConnException;
import ValleMex.ComponentState;
import ValleMex.FirewallSettings;
import ValleMex.LdapSession;
import ValleMex.LicenseChecker;
import ValleMex.Mailer;
import ValleMex.SmppListener;
import ValleMex.SslClient;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Bean wrapper that sends SMTP mail over SSL. Each property and method forwards to one SslClient,
 * and each ConnException is rethrown as ElvoVoException.
 */
public class Smtps implements SmppListener, Serializable {

  private transient String spareText = null;

  // AuthMechanism
  public static final int amUserPassword = 0;
  /**
   * These two codes are the only ones the auth-mechanism property editor turns into names;
   * getAuthMechanism still returns any int that was stored.
   */
  public static final int amCRAMMD5 = 1;

  // Const
  public static final int fwNone = 0;
  /**
   * The constructor sets the firewall type to 0, the same value as fwNone, so a new bean starts at
   * fwNone.
   */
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
  /**
   * The constructor sets store type 0, equal to sstUser, together with a store given as the bytes
   * of "MY".
   */
  public static final int sstUser = 0;
  public static final int sstMachine = 1;
  public static final int sstPFXFile = 2;
  public static final int sstPFXBlob = 3;
  public static final int sstPEMKey = 4;

  // Sslmode
  public static final int sslAutomatic = 0;
  /**
   * The constructor starts SSLStartMode at 0, the same value as sslAutomatic.
   */
  public static final int sslImplicit = 1;
  public static final int sslExplicit = 2;
  public static final int sslNone = 3;

  /**
   * Built on each call from the edition name, so the text follows whatever EditionInfo reports at
   * that moment.
   */
  public String getAbout() {
    return "IP*Works! SSL V6 Java " +EditionInfo.getEditionName() + " Edition - www.vendor.example";
  }

  public void setAbout(String a) {
  }


  /**
   * The single client every property and action delegates to; apart from the listener and
   * spareText, this wrapper keeps no state of its own.
   */
  private SslClient mailer = null;

  /**
   * Same as calling Smtps(null), so the license check receives a null key.
   */
  public Smtps() {
    this((String) null);
  }

  /**
   * Checks the license before building the client, then creates the client with this bean in both
   * arguments and assigns defaults while the client's initializing flag is raised.
   */
  public Smtps(String key) {
    // Runs first, so if it throws, no client is built and the bean is never created.
    LicenseChecker.checkLicense(23, key);

    try {
      mailer = new SslClient(this, this);
      ((ComponentState) mailer).initializing = true;

      // The client is enabled only when the edition code equals one fixed value; any other edition
      // gets a disabled client.
      mailer.setEnabled(EditionInfo.getEditionCode() == 74);

      // retryCount backs the AuthMechanism property, so 0 makes amUserPassword the starting value.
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
      mailer.importance = 0;
      mailer.setMailServer("");
      mailer.setMessageText("");
      mailer.priority = 0;
      mailer.setReadReceiptTo("");
      mailer.setReplyTo("");
      mailer.setSendTo("");
      mailer.sensitivity = 0;
      mailer.setSSLCertStore("MY".getBytes());
      mailer.setSSLCertStorePassword("");
      mailer.setSSLCertStoreType(0);
      mailer.setSSLCertSubject("");
      mailer.setSSLStartMode(0);
      mailer.setSubject("");
      // Timeout starts at 60; getTimeout reads the value back from the client.
      mailer.setTimeout(60);
    } catch (ConnException e) {
      // ignore
    }
    ((ComponentState) mailer).initializing = false;
  }

  // AllowExtensions
  public boolean isAllowExtensions() {
        // The cast makes the read use the field as declared on Mailer, which decides the result if
        // SslClient hides a field with the same name; the other casts below work the same way.
        return ((Mailer) mailer).allowExtensions;
  }

  public void setAllowExtensions(boolean allowExtensions) throws ElvoVoException {
    ((Mailer) mailer).allowExtensions = allowExtensions;
  }

  // AttachedFile
  public String getAttachedFile() {
        // AttachedFile is backed by the client's outputFileName: the setter goes through
        // setOutputFileName while the getter reads the field directly.
        return ((LdapSession) mailer).outputFileName;
  }

  public void setAttachedFile(String attachedFile) throws ElvoVoException {
    mailer.setOutputFileName(attachedFile);
  }

  // AuthMechanism
  public int getAuthMechanism() {
        // Returns the raw int kept in retryCount; compare it with amUserPassword or amCRAMMD5.
        return mailer.retryCount;
  }

  public void setAuthMechanism(int authMechanism) throws ElvoVoException {
    // Plain field write with no range check here, so any int is accepted.
    mailer.retryCount = authMechanism;
  }

  // BCc
  public String getBCc() {
        return mailer.bcc;
  }

  public void setBCc(String bCc) throws ElvoVoException {
    // Nothing is caught, so whatever the client's setter throws reaches the caller unwrapped,
    // unlike the setters that translate ConnException.
    mailer.setBcc(bCc);
  }

  // Cc
  public String getCc() {
        return mailer.cc;
  }

  public void setCc(String cc) throws ElvoVoException {
    mailer.setCc(cc);
  }

  // Command

  public void setCommand(java.lang.String command) throws elvovo.ElvoVoException {
    try {
      // Write-only property with no getter; a ConnException from the client is rethrown wrapped in
      // ElvoVoException.
      mailer.setCommand(command);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  // Connected
  public boolean isConnected() {
        // Asked of the client on every call, not cached in this bean.
        return mailer.isConnected();
  }

  public void setConnected(boolean connected) throws ElvoVoException {
    try {
      // The flag is handed to the client as given; the client's connectOrDisconnect acts on true
      // and on false.
      mailer.connectOrDisconnect(connected);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  // DeliveryNotificationTo

  public java.lang.String getDeliveryNotificationTo() {
        return mailer.deliveryNotificationTo;
  }

  public void setDeliveryNotificationTo(java.lang.String deliveryNotificationTo) throws elvovo.ElvoVoException {
    try {
      mailer.setDeliveryNotificationTo(deliveryNotificationTo);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  // FirewallHost

  public java.lang.String getFirewallHost() {
        // Read straight from the FirewallSettings field, so it returns whatever the client holds
        // there without contacting anything.
        return ((FirewallSettings) mailer).firewallHost;
  }

  public void setFirewallHost(java.lang.String firewallHost) throws elvovo.ElvoVoException {
    try {
      mailer.setFirewallHost(firewallHost);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  // FirewallPassword

  public java.lang.String getFirewallPassword() {
        return ((FirewallSettings) mailer).firewallPassword;
  }

  public void setFirewallPassword(java.lang.String firewallPassword) throws elvovo.ElvoVoException {
    try {
      mailer.setFirewallPassword(firewallPassword);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  // FirewallPort

  public int getFirewallPort() {
        return ((FirewallSettings) mailer).firewallPort;
  }

  public void setFirewallPort(int firewallPort) throws elvovo.ElvoVoException {
    try {
      mailer.setFirewallPort(firewallPort);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  // FirewallType

  public int getFirewallType() {
        return ((FirewallSettings) mailer).firewallType;
  }

  public void setFirewallType(int firewallType) throws elvovo.ElvoVoException {
    try {
      mailer.setFirewallType(firewallType);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  // FirewallUser

  public java.lang.String getFirewallUser() {
        return ((FirewallSettings) mailer).firewallUser;
  }

  public void setFirewallUser(java.lang.String firewallUser) throws elvovo.ElvoVoException {
    try {
      mailer.setFirewallUser(firewallUser);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  // From

  public java.lang.String getFrom() {
        return ((Mailer) mailer).from;
  }

  public void setFrom(java.lang.String from) throws elvovo.ElvoVoException {
    mailer.setFrom(from);
  }

  // Idle
  public boolean isIdle() {
    // Read-only: there is no setIdle.
    return mailer.isIdle();
  }

  // Importance

  public int getImportance() {
        return mailer.importance;
  }

  public void setImportance(int importance) throws elvovo.ElvoVoException {
    // Written directly into the field with no check; the constructor starts it at 0, the same
    // value as miUnspecified.
    mailer.importance = importance;
  }

  // LastReply
  public String getLastReply() {
        // LastReply is read-only and comes from the client's line field.
        return ((LdapSession) mailer).line;
  }

  // LocalHost
  public String getLocalHost() {
        return mailer.getLocalHost();
  }

  public void setLocalHost(String localHost) throws ElvoVoException {
    try {
      mailer.setLocalHost(localHost);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  // MailPort
  public int getMailPort() {
        return mailer.getMailPort();
  }

  public void setMailPort(int mailPort) throws ElvoVoException {
    try {
      mailer.setMailPort(mailPort);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  // MailServer
  public String getMailServer() {
        return mailer.getMailServer();
  }

  public void setMailServer(String mailServer) throws ElvoVoException {
    try {
      mailer.setMailServer(mailServer);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  // MessageDate
  public String getMessageDate() {
        return mailer.getMessageDate();
  }

  public void setMessageDate(String messageDate) throws ElvoVoException {
    // Unlike setMessageId below, nothing is caught here, so exceptions from the client pass
    // through unchanged.
    mailer.setMessageDate(messageDate);
  }

  // MessageHeaders
  public String getMessageHeaders() {
        // Read-only: no setter exists for the message headers.
        return mailer.getMessageHeaders();
  }

  // MessageId

  public java.lang.String getMessageId() {
        return mailer.getMessageId();
  }

  public void setMessageId(java.lang.String messageId) throws elvovo.ElvoVoException {
    try {
      mailer.setMessageId(messageId);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  // MessageText

  public java.lang.String getMessageText() {
        return mailer.getMessageText();
  }

  public void setMessageText(java.lang.String messageText) throws elvovo.ElvoVoException {
    try {
      mailer.setMessageText(messageText);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  // OtherHeaders
  public String getOtherHeaders() {
        return mailer.getOtherHeaders();
  }

  public void setOtherHeaders(String otherHeaders) throws ElvoVoException {
    mailer.setOtherHeaders(otherHeaders);
  }

  // Password
  public String getPassword() {
        return mailer.password;
  }

  public void setPassword(String password) throws ElvoVoException {
    mailer.setPassword(password);
  }

  // Priority

  public int getPriority() {
        return mailer.priority;
  }

  public void setPriority(int priority) throws elvovo.ElvoVoException {
    // Direct field write with no check; the constructor starts it at 0, the same value as
    // epUnspecified.
    mailer.priority = priority;
  }

  // ReadReceiptTo

  public java.lang.String getReadReceiptTo() {
        return mailer.readReceiptTo;
  }

  public void setReadReceiptTo(java.lang.String readReceiptTo) throws elvovo.ElvoVoException {
    try {
      mailer.setReadReceiptTo(readReceiptTo);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  // ReplyTo
  public String getReplyTo() {
        return ((Mailer) mailer).replyTo;
  }

  public void setReplyTo(String replyTo) throws ElvoVoException {
    mailer.setReplyTo(replyTo);
  }

  // SendTo
  public String getSendTo() {
        return mailer.sendTo;
  }

  public void setSendTo(String sendTo) throws ElvoVoException {
    mailer.setSendTo(sendTo);
  }

  // Sensitivity

  public int getSensitivity() {
        return mailer.sensitivity;
  }

  public void setSensitivity(int sensitivity) throws elvovo.ElvoVoException {
    // Direct field write with no check; the constructor starts it at 0, the same value as
    // esUnspecified.
    mailer.sensitivity = sensitivity;
  }

  // SSLAcceptServerCert
  public byte[] getSSLAcceptServerCert() {
        return mailer.getSSLAcceptServerCert();
  }

  public void setSSLAcceptServerCert(byte[] sSLAcceptServerCert) throws ElvoVoException {
    try {
      mailer.setSSLAcceptServerCert(sSLAcceptServerCert);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  // SSLCertEncoded
  public byte[] getSSLCertEncoded() {
        return mailer.getSSLCertEncoded();
  }

  public void setSSLCertEncoded(byte[] sSLCertEncoded) throws ElvoVoException {
    try {
      mailer.setSSLCertEncoded(sSLCertEncoded);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  // SSLCertStore
  public byte[] getSSLCertStore() {
        return mailer.getSSLCertStore();
  }

  public void setSSLCertStore(byte[] sSLCertStore) throws ElvoVoException {
    try {
      mailer.setSSLCertStore(sSLCertStore);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  // SSLCertStorePassword
  public String getSSLCertStorePassword() {
        return mailer.getSSLCertStorePassword();
  }

  public void setSSLCertStorePassword(String sSLCertStorePassword) throws ElvoVoException {
    try {
      mailer.setSSLCertStorePassword(sSLCertStorePassword);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  // SSLCertStoreType
  public int getSSLCertStoreType() {
        return mailer.getSSLCertStoreType();
  }

  public void setSSLCertStoreType(int sSLCertStoreType) throws ElvoVoException {
    try {
      mailer.setSSLCertStoreType(sSLCertStoreType);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  // SSLCertSubject
  public String getSSLCertSubject() {
        return mailer.getSSLCertSubject();
  }

  public void setSSLCertSubject(String sSLCertSubject) throws ElvoVoException {
    try {
      mailer.setSSLCertSubject(sSLCertSubject);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  // SSLServerCert
  public byte[] getSSLServerCert() {
        // Read-only: the bean offers no setter for the server certificate.
        return mailer.getSSLServerCert();
  }

  // SSLServerCertStatus
  public String getSSLServerCertStatus() {
        // Read-only, like SSLServerCert.
        return mailer.getSSLServerCertStatus();
  }

  // SSLStartMode

  public int getSSLStartMode() {
        // Reads sslMode on FirewallSettings, while the setter goes through the client's
        // setSSLStartMode.
        return ((FirewallSettings) mailer).sslMode;
  }

  public void setSSLStartMode(int sSLStartMode) throws elvovo.ElvoVoException {
    try {
      mailer.setSSLStartMode(sSLStartMode);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  // Subject
  public String getSubject() {
        return mailer.getSubject();
  }

  public void setSubject(String subject) throws ElvoVoException {
    mailer.setSubject(subject);
  }

  // Timeout

  public int getTimeout() {
    return mailer.getTimeout();
  }

  public void setTimeout(int timeout) throws elvovo.ElvoVoException {
    // No try here, so whatever setTimeout throws passes through to the caller.
    mailer.setTimeout(timeout);
  }

  // User
  public String getUser() {
        return mailer.user;
  }

  public void setUser(String user) throws ElvoVoException {
    mailer.setUser(user);
  }

  // Methods
  public void setSSLAcceptServerCert(byte[] value, int off, int len) throws ElvoVoException {
    try {
      // The offset and length go to the client unchanged; this wrapper does no bounds checking of
      // its own.
      mailer.setSSLAcceptServerCert(value, off, len);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setSSLAcceptServerCert(String value) throws ElvoVoException {
    try {
      // getBytes uses the platform default charset, so the bytes depend on the JVM's encoding; a
      // null value throws NullPointerException before the client is reached.
      mailer.setSSLAcceptServerCert(value.getBytes());
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setSSLCertEncoded(byte[] value, int off, int len) throws ElvoVoException {
    try {
      mailer.setSSLCertEncoded(value, off, len);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setSSLCertEncoded(String value) throws ElvoVoException {
    try {
      // Same conversion as the string form of setSSLAcceptServerCert: default charset, and a null
      // value fails before the client is called.
      mailer.setSSLCertEncoded(value.getBytes());
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setSSLCertStore(byte[] value, int off, int len) throws ElvoVoException {
    try {
      mailer.setSSLCertStore(value, off, len);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setSSLCertStore(String value) throws ElvoVoException {
    try {
      // Same conversion as the other string overloads: default charset, and a null value fails
      // here.
      mailer.setSSLCertStore(value.getBytes());
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Returns the client's reply to the configuration string. A rejected setting arrives as
   * ElvoVoException.
   */
  public String config(String configurationString) throws ElvoVoException {
    try {
      return mailer.processOption(configurationString);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * This action and those after it share one shape: call the client's method of the same name and
   * rewrap any ConnException.
   */
  public void connect() throws ElvoVoException {
    try {
      mailer.connect();
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void disconnect() throws ElvoVoException {
    try {
      mailer.disconnect();
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void doEvents() throws ElvoVoException {
    try {
      mailer.doEvents();
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void expand(String address) throws ElvoVoException {
    try {
      mailer.expand(address);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void interrupt() throws ElvoVoException {
    try {
      mailer.interrupt();
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void processQueue(String directoryName) throws ElvoVoException {
    try {
      mailer.processQueue(directoryName);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String queue(String directoryName) throws ElvoVoException {
    try {
      // Returns the client's result unchanged; besides config, this is the only action that
      // returns a value.
      return mailer.queue(directoryName);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void resetHeaders() throws ElvoVoException {
    try {
      mailer.resetHeaders();
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void send() throws ElvoVoException {
    try {
      mailer.send();
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void sendToTerminalAndEmail() throws ElvoVoException {
    try {
      mailer.sendToTerminalAndEmail();
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void sendToTerminalOnly() throws ElvoVoException {
    try {
      mailer.sendToTerminalOnly();
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void sendToTerminalOrEmail() throws ElvoVoException {
    try {
      mailer.sendToTerminalOrEmail();
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void verify(String address) throws ElvoVoException {
    try {
      mailer.verify(address);
    } catch(ConnException e) {
      throw new ElvoVoException(e);
    }
  }



  public void writeObject(ObjectOutputStream oos) throws IOException {

  }

  public void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {

  }

  // events
  private transient SmtpsEventListener eventListener = null;

  
  /**
   * Builds the event only when a listener is set, copies the arguments into it, and swallows any
   * Throwable from the listener, so the caller continues normally.
   */
  public void fireConnectionStatus(String connectionEvent, int statusCode, String description) {
     if (eventListener != null) {
       SmtpsConnectionStatusEvent e = new SmtpsConnectionStatusEvent(this);
       e.connectionEvent = connectionEvent;
       e.statusCode = statusCode;
       e.description = description;

       try {
         eventListener.connectionStatus(e);
       } catch (java.lang.Throwable t) {
       }
     }

  }

  
  /**
   * No payload: the event carries only this bean as its source, with the same null check and
   * swallowing as fireConnectionStatus.
   */
  public void fireEndTransfer() {
     if (eventListener != null) {
       SmtpsEndTransferEvent e = new SmtpsEndTransferEvent(this);

       try {
         eventListener.endTransfer(e);
       } catch (java.lang.Throwable t) {
       }
     }

  }

  
  /**
   * errorCode and description are copied into the event as given; a listener failure is swallowed.
   */
  public void fireError(int errorCode, String description) {
     if (eventListener != null) {
       SmtpsErrorEvent e = new SmtpsErrorEvent(this);
       e.errorCode = errorCode;
       e.description = description;

       try {
         eventListener.error(e);
       } catch (java.lang.Throwable t) {
       }
     }

  }

  
  /**
   * Same pattern: the address is copied into the event and any listener failure is ignored.
   */
  public void fireExpand(String address) {
     if (eventListener != null) {
       SmtpsExpandEvent e = new SmtpsExpandEvent(this);
       e.address = address;

       try {
         eventListener.expand(e);
       } catch (java.lang.Throwable t) {
       }
     }

  }

  
  /**
   * direction and message are copied into the event unchanged before the listener is called.
   */
  public void firePITrail(int direction, String message) {
     if (eventListener != null) {
       SmtpsPITrailEvent e = new SmtpsPITrailEvent(this);
       e.direction = direction;
       e.message = message;

       try {
         eventListener.PITrail(e);
       } catch (java.lang.Throwable t) {
       }
     }

  }

  
  /**
   * accept is a one-element array used as an in/out flag: the handler sees accept[0] in e.accept
   * and its choice is written back. Example: accept[0] is false and the handler sets e.accept to
   * true, so accept[0] ends true; with no listener it stays false.
   */
  public void fireSSLServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept) {
     if (eventListener != null) {
       SmtpsSSLServerAuthenticationEvent e = new SmtpsSSLServerAuthenticationEvent(this);
       e.certEncoded = certEncoded;
       e.certSubject = certSubject;
       e.certIssuer = certIssuer;
       e.status = status;
       // An empty accept array throws ArrayIndexOutOfBoundsException here, before the handler
       // runs; the array is only touched when a listener is set.
       e.accept = accept[0];

       try {
         eventListener.SSLServerAuthentication(e);
       } catch (java.lang.Throwable t) {
         e.accept = accept[0];
       }
       // If the handler threw, the value it held on entry is copied back.
       accept[0] = e.accept;
     }

  }

  
  /**
   * message is copied into the event; a listener failure is ignored, as in the other fire methods.
   */
  public void fireSSLStatus(String message) {
     if (eventListener != null) {
       SmtpsSSLStatusEvent e = new SmtpsSSLStatusEvent(this);
       e.message = message;

       try {
         eventListener.SSLStatus(e);
       } catch (java.lang.Throwable t) {
       }
     }

  }

  
  public void fireStartTransfer() {
     if (eventListener != null) {
       SmtpsStartTransferEvent e = new SmtpsStartTransferEvent(this);

       try {
         eventListener.startTransfer(e);
       } catch (java.lang.Throwable t) {
       }
     }

  }

  
  /**
   * bytesTransferred is copied as given and is the event's only data.
   */
  public void fireTransfer(long bytesTransferred) {
     if (eventListener != null) {
       SmtpsTransferEvent e = new SmtpsTransferEvent(this);
       e.bytesTransferred = bytesTransferred;

       try {
         eventListener.transfer(e);
       } catch (java.lang.Throwable t) {
       }
     }

  }


  /**
   * Only one listener is held: adding replaces any earlier one, and TooManyListenersException is
   * never thrown here.
   */
  public synchronized void addSmtpsEventListener(SmtpsEventListener listener) throws TooManyListenersException {
    eventListener = listener;
  }

  public synchronized void removeSmtpsEventListener(SmtpsEventListener listener) {
    eventListener = null;
  }


}
