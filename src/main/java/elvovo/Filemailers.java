/*
 * Exposes one SecureFileMailer as a JavaBean: the constructor checks the license, builds the
 * mailer and seeds a default into each property, and each bean property then maps onto a mailer
 * field or method, often under another name. Getters read the mailer directly, some through
 * FirewallSettings, Mailer or LdapSession casts of the same object, and never throw a checked
 * exception. Setters and actions call into the mailer inside a try block. The mailer is built with
 * this object, which implements FtpCombinedListener, and the fire methods turn their arguments
 * into event objects for the one registered FilemailersEventListener.
 */
package elvovo;

import ValleMex.SecureFileMailer;
import ValleMex.Mailer;
import ValleMex.LdapSession;
import ValleMex.FirewallSettings;
import ValleMex.LicenseChecker;
import ValleMex.ConnException;
import ValleMex.ComponentState;
import ValleMex.FtpCombinedListener;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Bean wrapper that forwards each property and method to one SecureFileMailer. It rethrows
 * ConnException as ElvoVoException and relays callbacks to a single listener.
 */
public class Filemailers implements FtpCombinedListener, Serializable {

	// Private fields
	transient private String unusedText = null;

	// Constructors
	public Filemailers() {
		// Delegates with a null key, so the license check and every default run exactly as in the
		// keyed constructor.
		this(null);
	}

	/**
	 * Builds the text on each call from a fixed prefix and EditionInfo's edition name. setAbout
	 * discards its argument, so this value cannot be changed through the bean.
	 */
	public String getAbout() {
		return "IP*Works! SSL V6 Java " + EditionInfo.getEditionName() + " Edition - www.vendor.example";
	}

	public void setAbout(String unused) {

	}

	/**
	 * Named int codes for the enumerated properties. Each group restarts at 0, so the same 0 means
	 * fwNone, sstUser, sslAutomatic or an Unspecified value depending on the property it is passed
	 * to. The setters here forward ints unchanged. The sst names and values match the tags in
	 * CertmgrCertStoreTypePropertyEditor, and the am ones match
	 * FilemailersAuthMechanismPropertyEditor.
	 */
	static public final int amUserPassword = 0;
	static public final int amCRAMMD5 = 1;
	static public final int fwNone = 0;
	static public final int fwTunnel = 1;
	static public final int fwSOCKS4 = 2;
	static public final int fwSOCKS5 = 3;
	static public final int miUnspecified = 0;
	static public final int miHigh = 1;
	static public final int miNormal = 2;
	static public final int miLow = 3;
	static public final int epUnspecified = 0;
	static public final int epNormal = 1;
	static public final int epUrgent = 2;
	static public final int epNonUrgent = 3;
	static public final int esUnspecified = 0;
	static public final int esPersonal = 1;
	static public final int esPrivate = 2;
	static public final int esCompanyConfidential = 3;
	static public final int sstUser = 0;
	static public final int sstMachine = 1;
	static public final int sstPFXFile = 2;
	static public final int sstPFXBlob = 3;
	static public final int sstPEMKey = 4;
	static public final int sslAutomatic = 0;
	static public final int sslImplicit = 1;
	static public final int sslExplicit = 2;
	static public final int sslNone = 3;
	/**
	 * The single mailer behind every property and action. It is assigned only in the keyed
	 * constructor, and every accessor dereferences it.
	 */
	private SecureFileMailer mailer = null;

	/**
	 * Runs the license check with the given key before the mailer exists. It then writes each
	 * default while the mailer's initializing flag is set. The flag is cleared after the catch, so
	 * it is lowered even when one of the default setters throws.
	 */
	public Filemailers(String key) {
		LicenseChecker.checkLicense(41, key);
		// A ConnException from any default is swallowed. The later defaults are then not
		// applied, but construction still completes.
		try {
			mailer = new SecureFileMailer(this, this);
			((ComponentState) mailer).initializing = true;
			// Passes true only when the edition code is exactly 74; any other edition code passes
			// false.
			mailer.setEnabled(EditionInfo.getEditionCode() == 74);
			// A line count of 0 starts the attachment list empty, and getAttachmentCount reads
			// this same count back.
			mailer.setLineCount(0);
			// retryCount backs the AuthMechanism property, so AuthMechanism starts at 0, the value
			// of amUserPassword.
			mailer.retryCount = 0;
			mailer.setBcc("");
			mailer.setCc("");
			mailer.setDeliveryNotificationTo("");
			mailer.setFirewallHost("");
			mailer.setFirewallPassword("");
			mailer.setFirewallPort(0);
			// 0 is the value of fwNone. The other firewall settings around it start empty or at 0.
			mailer.setFirewallType(0);
			mailer.setFirewallUser("");
			mailer.setFrom("");
			// importance, priority and sensitivity are plain fields assigned without a setter.
			// Their 0 equals the Unspecified constant in each of the mi, ep and es groups.
			mailer.importance = 0;
			mailer.setMailServer("");
			mailer.setMessageText("");
			mailer.priority = 0;
			mailer.setReadReceiptTo("");
			mailer.setReplyTo("");
			mailer.setSendTo("");
			mailer.sensitivity = 0;
			// The store name is kept as bytes. getBytes uses the platform default charset, the
			// same conversion that the String overload of setSSLCertStore applies.
			mailer.setSSLCertStore("MY".getBytes());
			mailer.setSSLCertStorePassword("");
			// Store type 0 is sstUser, and the start mode 0 two lines below is sslAutomatic.
			mailer.setSSLCertStoreType(0);
			mailer.setSSLCertSubject("");
			mailer.setSSLStartMode(0);
			mailer.setSubject("");
			mailer.setTimeout(60);
		} catch (ConnException e) {
		}

		((ComponentState) mailer).initializing = false;
	}

	/**
	 * The attachment list is the mailer's line list: the count, indexed get and set, and
	 * addAttachment all go through the line methods.
	 */
	public int getAttachmentCount() {
		return mailer.getLineCount();
	}

	/**
	 * Unlike the getter, resizing goes through setLineCount, which can throw, so its ConnException
	 * is rethrown here.
	 */
	public void setAttachmentCount(int attachmentCount) throws ElvoVoException {
		try {
			mailer.setLineCount(attachmentCount);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	/**
	 * attachmentIndex is passed on unchecked, so the mailer's getLine decides which indexes are
	 * valid.
	 */
	public String getAttachments(int attachmentIndex) throws ElvoVoException {
		try {
			return mailer.getLine(attachmentIndex);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Replaces the entry at attachmentIndex through setLine, with no index check in this class.
	 */
	public void setAttachments(int attachmentIndex, String attachments) throws ElvoVoException {
		try {
			mailer.setLine(attachmentIndex, attachments);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	/**
	 * The auth mechanism lives in the mailer's retryCount field and is returned without
	 * conversion.
	 */
	public int getAuthMechanism() {
		return mailer.retryCount;
	}

	/**
	 * Stores the int straight into retryCount with no range check, so a value other than
	 * amUserPassword or amCRAMMD5 is kept as given.
	 */
	public void setAuthMechanism(int authMechanism) throws ElvoVoException {
		try {
			// This branch never runs. It gives the try block a ConnException source, so the
			// catch stays legal if that exception is checked. The same pattern recurs in the
			// setters below.
			if (false) {
				throw new ConnException();
			}
			mailer.retryCount = authMechanism;
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Reads the mailer's bcc field directly rather than through a getter. The bean name BCc
	 * differs in case from the mailer's setBcc.
	 */
	public String getBCc() {
		return mailer.bcc;
	}

	public void setBCc(String BCc) throws ElvoVoException {
		try {
			if (false) {
				throw new ConnException();
			}
			mailer.setBcc(BCc);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public String getCc() {
		return mailer.cc;
	}

	public void setCc(String cc) throws ElvoVoException {
		try {
			if (false) {
				throw new ConnException();
			}
			mailer.setCc(cc);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Command is write-only: there is no getter, and each assignment hands the string to
	 * sendCommand.
	 */
	public void setCommand(String command) throws ElvoVoException {
		try {
			mailer.sendCommand(command);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Reads come from isConnected, while the setter below drives both directions through one
	 * connectOrDisconnect call taking the boolean.
	 */
	public boolean isConnected() {
		return mailer.isConnected();
	}

	public void setConnected(boolean connected) throws ElvoVoException {
		try {
			mailer.connectOrDisconnect(connected);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public String getDeliveryNotificationTo() {
		return mailer.deliveryNotificationTo;
	}

	public void setDeliveryNotificationTo(String deliveryNotificationTo) throws ElvoVoException {
		try {
			mailer.setDeliveryNotificationTo(deliveryNotificationTo);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	/**
	 * The firewall getters read fields through a FirewallSettings cast of the mailer, while the
	 * matching setters call methods on the mailer itself.
	 */
	public String getFirewallHost() {
		return ((FirewallSettings) mailer).firewallHost;
	}

	public void setFirewallHost(String firewallHost) throws ElvoVoException {
		try {
			mailer.setFirewallHost(firewallHost);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public String getFirewallPassword() {
		return ((FirewallSettings) mailer).firewallPassword;
	}

	public void setFirewallPassword(String firewallPassword) throws ElvoVoException {
		try {
			mailer.setFirewallPassword(firewallPassword);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public int getFirewallPort() {
		return ((FirewallSettings) mailer).firewallPort;
	}

	public void setFirewallPort(int firewallPort) throws ElvoVoException {
		try {
			mailer.setFirewallPort(firewallPort);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public int getFirewallType() {
		return ((FirewallSettings) mailer).firewallType;
	}

	public void setFirewallType(int firewallType) throws ElvoVoException {
		try {
			mailer.setFirewallType(firewallType);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public String getFirewallUser() {
		return ((FirewallSettings) mailer).firewallUser;
	}

	public void setFirewallUser(String firewallUser) throws ElvoVoException {
		try {
			mailer.setFirewallUser(firewallUser);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	/**
	 * From and ReplyTo are read through a Mailer cast of the same mailer object.
	 */
	public String getFrom() {
		return ((Mailer) mailer).from;
	}

	public void setFrom(String from) throws ElvoVoException {
		try {
			if (false) {
				throw new ConnException();
			}
			mailer.setFrom(from);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Idle is read-only and reports the mailer's isIdle result.
	 */
	public boolean isIdle() {
		return mailer.isIdle();
	}

	/**
	 * Importance is read and written as the bare importance field, with no range check on either
	 * side.
	 */
	public int getImportance() {
		return mailer.importance;
	}

	public void setImportance(int importance) throws ElvoVoException {
		try {
			if (false) {
				throw new ConnException();
			}
			mailer.importance = importance;
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	/**
	 * LastReply is read-only and comes from the line field seen through an LdapSession cast.
	 */
	public String getLastReply() {
		return ((LdapSession) mailer).line;
	}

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

	public String getMessageDate() {
		return mailer.getMessageDate();
	}

	public void setMessageDate(String messageDate) throws ElvoVoException {
		try {
			if (false) {
				throw new ConnException();
			}
			mailer.setMessageDate(messageDate);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public String getMessageId() {
		return mailer.getMessageId();
	}

	public void setMessageId(String messageId) throws ElvoVoException {
		try {
			mailer.setMessageId(messageId);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public String getMessageText() {
		return mailer.getMessageText();
	}

	public void setMessageText(String messageText) throws ElvoVoException {
		try {
			mailer.setMessageText(messageText);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public String getOtherHeaders() {
		return mailer.getOtherHeaders();
	}

	public void setOtherHeaders(String otherHeaders) throws ElvoVoException {
		try {
			if (false) {
				throw new ConnException();
			}
			mailer.setOtherHeaders(otherHeaders);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Returns the password field as stored, without masking.
	 */
	public String getPassword() {
		return mailer.password;
	}

	public void setPassword(String password) throws ElvoVoException {
		try {
			if (false) {
				throw new ConnException();
			}
			mailer.setPassword(password);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public int getPriority() {
		return mailer.priority;
	}

	public void setPriority(int priority) throws ElvoVoException {
		try {
			if (false) {
				throw new ConnException();
			}
			mailer.priority = priority;
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public String getReadReceiptTo() {
		return mailer.readReceiptTo;
	}

	public void setReadReceiptTo(String readReceiptTo) throws ElvoVoException {
		try {
			mailer.setReadReceiptTo(readReceiptTo);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public String getReplyTo() {
		return ((Mailer) mailer).replyTo;
	}

	public void setReplyTo(String replyTo) throws ElvoVoException {
		try {
			if (false) {
				throw new ConnException();
			}
			mailer.setReplyTo(replyTo);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public String getSendTo() {
		return mailer.sendTo;
	}

	public void setSendTo(String sendTo) throws ElvoVoException {
		try {
			if (false) {
				throw new ConnException();
			}
			mailer.setSendTo(sendTo);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public int getSensitivity() {
		return mailer.sensitivity;
	}

	public void setSensitivity(int sensitivity) throws ElvoVoException {
		try {
			if (false) {
				throw new ConnException();
			}
			mailer.sensitivity = sensitivity;
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public byte[] getSSLAcceptServerCert() {
		return mailer.getSSLAcceptServerCert();
	}

	public void setSSLAcceptServerCert(byte[] SSLAcceptServerCert) throws ElvoVoException {
		try {
			mailer.setSSLAcceptServerCert(SSLAcceptServerCert);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public byte[] getSSLCertEncoded() {
		return mailer.getSSLCertEncoded();
	}

	public void setSSLCertEncoded(byte[] SSLCertEncoded) throws ElvoVoException {
		try {
			mailer.setSSLCertEncoded(SSLCertEncoded);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public byte[] getSSLCertStore() {
		return mailer.getSSLCertStore();
	}

	public void setSSLCertStore(byte[] SSLCertStore) throws ElvoVoException {
		try {
			mailer.setSSLCertStore(SSLCertStore);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public String getSSLCertStorePassword() {
		return mailer.getSSLCertStorePassword();
	}

	public void setSSLCertStorePassword(String SSLCertStorePassword) throws ElvoVoException {
		try {
			mailer.setSSLCertStorePassword(SSLCertStorePassword);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public int getSSLCertStoreType() {
		return mailer.getSSLCertStoreType();
	}

	public void setSSLCertStoreType(int SSLCertStoreType) throws ElvoVoException {
		try {
			mailer.setSSLCertStoreType(SSLCertStoreType);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public String getSSLCertSubject() {
		return mailer.getSSLCertSubject();
	}

	public void setSSLCertSubject(String SSLCertSubject) throws ElvoVoException {
		try {
			mailer.setSSLCertSubject(SSLCertSubject);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	/**
	 * ServerCert and ServerCertStatus have no setters and only report what the mailer returns.
	 */
	public byte[] getSSLServerCert() {
		return mailer.getSSLServerCert();
	}

	public String getSSLServerCertStatus() {
		return mailer.getSSLServerCertStatus();
	}

	/**
	 * SSLStartMode is read from the sslMode field through FirewallSettings but written through
	 * setSSLStartMode on the mailer.
	 */
	public int getSSLStartMode() {
		return ((FirewallSettings) mailer).sslMode;
	}

	public void setSSLStartMode(int SSLStartMode) throws ElvoVoException {
		try {
			mailer.setSSLStartMode(SSLStartMode);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public String getSubject() {
		return mailer.getSubject();
	}

	public void setSubject(String subject) throws ElvoVoException {
		try {
			if (false) {
				throw new ConnException();
			}
			mailer.setSubject(subject);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public int getTimeout() {
		return mailer.getTimeout();
	}

	public void setTimeout(int timeout) throws ElvoVoException {
		try {
			if (false) {
				throw new ConnException();
			}
			mailer.setTimeout(timeout);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public String getUser() {
		return mailer.user;
	}

	public void setUser(String user) throws ElvoVoException {
		try {
			if (false) {
				throw new ConnException();
			}
			mailer.setUser(user);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	/**
	 * The offset and length overloads pass the range through untouched, leaving bounds to the
	 * mailer.
	 */
	public void setSSLAcceptServerCert(byte[] value, int offset, int length) throws ElvoVoException {
		try {
			mailer.setSSLAcceptServerCert(value, offset, length);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	/**
	 * The String overloads convert with getBytes in the platform default charset. A null value
	 * throws NullPointerException, which is not wrapped, since only ConnException is caught.
	 */
	public void setSSLAcceptServerCert(String value) throws ElvoVoException {
		try {
			mailer.setSSLAcceptServerCert(value.getBytes());
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public void setSSLCertEncoded(byte[] value, int offset, int length) throws ElvoVoException {
		try {
			mailer.setSSLCertEncoded(value, offset, length);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public void setSSLCertEncoded(String value) throws ElvoVoException {
		try {
			mailer.setSSLCertEncoded(value.getBytes());
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public void setSSLCertStore(byte[] value, int offset, int length) throws ElvoVoException {
		try {
			mailer.setSSLCertStore(value, offset, length);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public void setSSLCertStore(String value) throws ElvoVoException {
		try {
			mailer.setSSLCertStore(value.getBytes());
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	// Public methods

	public String config(String configurationString) throws ElvoVoException {
		// Passes the string to processOption and returns its result unchanged.
		try {
			return mailer.processOption(configurationString);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Appends through addLine, the same line list that AttachmentCount and Attachments read.
	 */
	public void addAttachment(String attachment) throws ElvoVoException {
		try {
			mailer.addLine(attachment);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	/**
	 * connect and disconnect call the mailer directly, whereas the Connected property goes through
	 * connectOrDisconnect instead.
	 */
	public void connect() throws ElvoVoException {
		try {
			mailer.connect();
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public void disconnect() throws ElvoVoException {
		try {
			mailer.disconnect();
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public void doEvents() throws ElvoVoException {
		try {
			mailer.doEvents();
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public void interrupt() throws ElvoVoException {
		try {
			mailer.interrupt();
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	/**
	 * processQueue takes a file name and returns nothing, while queue below returns the mailer's
	 * string result for its file name.
	 */
	public void processQueue(String fileName) throws ElvoVoException {
		try {
			mailer.processQueue(fileName);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public String queue(String fileName) throws ElvoVoException {
		try {
			return mailer.queue(fileName);
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	public void resetHeaders() throws ElvoVoException {
		try {
			mailer.resetHeaders();
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Sends with whatever the mailer already holds, since this wrapper keeps no message state of
	 * its own beyond the mailer.
	 */
	public void send() throws ElvoVoException {
		try {
			mailer.send();
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Both bodies are empty, so calling either method writes or reads nothing on the stream.
	 */
	public void writeObject(ObjectOutputStream objectOutputStream) throws IOException {

	}

	public void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {

	}

	// Events processing

	private transient FilemailersEventListener eventListener = null;

	/**
	 * Each fire method builds a new event with this wrapper as source only when a listener is
	 * registered, and copies its arguments into the event's public fields. It drops any Throwable
	 * the listener throws, so a listener failure never reaches the caller.
	 */
	public void fireConnectionStatus(String connectionEvent, int statusCode, String description) {

		if (eventListener != null) {
			FilemailersConnectionStatusEvent e = new FilemailersConnectionStatusEvent(this);
			e.connectionEvent = connectionEvent;
			e.statusCode = statusCode;
			e.description = description;
			try {
				eventListener.connectionStatus(e);
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * Carries nothing but its source, and no event object is made without a listener.
	 */
	public void fireEndTransfer() {

		if (eventListener != null) {
			FilemailersEndTransferEvent e = new FilemailersEndTransferEvent(this);
			try {
				eventListener.endTransfer(e);
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * Hands errorCode and description to the listener. This path never throws, in contrast to the
	 * ElvoVoException wrapping on the property and action methods.
	 */
	public void fireError(int errorCode, String description) {

		if (eventListener != null) {
			FilemailersErrorEvent e = new FilemailersErrorEvent(this);
			e.errorCode = errorCode;
			e.description = description;
			try {
				eventListener.error(e);
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * direction and message are copied as given, with no check on direction's value.
	 */
	public void firePITrail(int direction, String message) {

		if (eventListener != null) {
			FilemailersPITrailEvent e = new FilemailersPITrailEvent(this);
			e.direction = direction;
			e.message = message;
			try {
				eventListener.PITrail(e);
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * accept is a one-element in-out array: element 0 seeds e.accept and receives the final
	 * decision. For example, accept[0] false plus a listener that sets true leaves true for the
	 * caller. With no listener the array is never touched, but with one set, an empty array throws
	 * ArrayIndexOutOfBoundsException at the first read.
	 */
	public void fireSSLServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status,
			boolean[] accept) {

		if (eventListener != null) {
			FilemailersSSLServerAuthenticationEvent e = new FilemailersSSLServerAuthenticationEvent(this);
			e.certEncoded = certEncoded;
			e.certSubject = certSubject;
			e.certIssuer = certIssuer;
			e.status = status;
			e.accept = accept[0];
			// If the listener throws, the value it held on entry is written back.
			try {
				eventListener.SSLServerAuthentication(e);
			} catch (Throwable t) {
				e.accept = accept[0];
			}
			// the listener's decision is passed back to the caller
			accept[0] = e.accept;
		}
	}

	/**
	 * Passes the status message text to the listener unchanged.
	 */
	public void fireSSLStatus(String message) {

		if (eventListener != null) {
			FilemailersSSLStatusEvent e = new FilemailersSSLStatusEvent(this);
			e.message = message;
			try {
				eventListener.SSLStatus(e);
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * Like fireEndTransfer, this event carries only its source.
	 */
	public void fireStartTransfer() {

		if (eventListener != null) {
			FilemailersStartTransferEvent e = new FilemailersStartTransferEvent(this);
			try {
				eventListener.startTransfer(e);
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * bytesTransferred is a long, so counts above Integer.MAX_VALUE pass through unchanged.
	 */
	public void fireTransfer(long bytesTransferred) {

		if (eventListener != null) {
			FilemailersTransferEvent e = new FilemailersTransferEvent(this);
			e.bytesTransferred = bytesTransferred;
			try {
				eventListener.transfer(e);
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * Keeps a single listener: a second call replaces the first rather than throwing
	 * TooManyListenersException.
	 */
	public synchronized void addFilemailersEventListener(FilemailersEventListener listener)
			throws TooManyListenersException {
		eventListener = listener;
	}

	/**
	 * Clears the listener slot without comparing the argument to the registered listener.
	 */
	public synchronized void removeFilemailersEventListener(FilemailersEventListener listener) {
		eventListener = null;
	}

}
