/*
 * Presents one SmppConnection as bean-style properties and operations for an SMPP client session.
 * The constructor checks a license, then writes a default for each setting while the connection's
 * initializing flag is raised. Most setters and all operations call a connection method, but
 * message expiration and scheduled delivery are read and written as plain fields on the
 * connection. Events run the other way: the connection is given this object as its listener, and
 * each fire method builds an event and hands it to the one registered SmppsEventListener, dropping
 * anything that listener throws.
 */
package elvovo;

import ValleMex.ComponentState;
import ValleMex.ConnException;
import ValleMex.FirewallSettings;
import ValleMex.LicenseChecker;
import ValleMex.SmppEventListener;
import ValleMex.SslListener;
import ValleMex.SmppConnection;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Each property and method forwards to one SmppConnection. Every ConnException it throws is
 * rethrown as ElvoVoException with the original as cause.
 */
public class Smpps implements SmppEventListener, SslListener, Serializable {

	private transient String transientText = null;
	/**
	 *  No firewall.
	 */
	public static final int fwNone = 0;
	/**
	 *  Tunnel.
	 */
	public static final int fwTunnel = 1;
	/**
	 *  SOCKS4.
	 */
	public static final int fwSOCKS4 = 2;
	/**
	 *  SOCKS5.
	 */
	public static final int fwSOCKS5 = 3;

	/**
	 *  Low priority.
	 */
	public static final int smppMessagePriorityLow = 0;
	/**
	 *  Normal priority.
	 */
	public static final int smppMessagePriorityNormal = 1;
	/**
	 *  High priority.
	 */
	public static final int smppMessagePriorityHigh = 2;
	/**
	 *  Urgent priority.
	 */
	public static final int smppMessagePriorityUrgent = 3;


	public static final int smppRecipientTypeNormal = 0;
	public static final int smppRecipientTypeList = 1;

	/**
	 *  Default message service type.
	 */
	public static final int smppServiceDefault = 0;
	/**
	 *  Cellular Messaging.
	 */
	public static final int smppServiceCMT = 1;
	/**
	 *  Cellular Paging.
	 */
	public static final int smppServiceCPT = 2;
	/**
	 *  Voice Mail Notification.
	 */
	public static final int smppServiceVMN = 3;
	/**
	 *  Voice Mail Alerting.
	 */
	public static final int smppServiceVMA = 4;
	/**
	 *  Wireless Application Protocol.
	 */
	public static final int smppServiceWAP = 5;
	/**
	 *  Unstructured Supplementary Services Data.
	 */
	public static final int smppServiceUSSD = 6;
	/**
	 *  Cell Broadcast Service.
	 */
	public static final int smppServiceCBS = 7;

	/**
	 *  Version 5.0.
	 */
	public static final int smppVersion50 = 0;
	/**
	 *  Version 3.4.
	 */
	public static final int smppVersion34 = 1;
	/**
	 *  Version 3.3.
	 */
	public static final int smppVersion33 = 2;

	/**
	 *  Store Type User.
	 */
	public static final int sstUser = 0;
	/**
	 *  Store Type Machine.
	 */
	public static final int sstMachine = 1;
	/**
	 *  Store Type PFX file.
	 */
	public static final int sstPFXFile = 2;
	/**
	 *  Store Type PFX blob.
	 */
	public static final int sstPFXBlob = 3;
	/**
	 *  Store Type PEM key.
	 */
	public static final int sstPEMKey = 4;

	/**
	 * The delegate behind every property and operation; it is assigned only in the constructor,
	 * and every getter dereferences it without a null check.
	 */
	private SmppConnection connection = null;

	/**
	 * Only one listener is held at a time. Because the field is transient, default serialization
	 * skips it, so a deserialized instance fires nothing until a listener is added again.
	 */
	private transient SmppsEventListener eventListener = null;

    /**
     * Builds a fixed descriptive string with the edition name from EditionInfo inserted.
     */
    public String getAbout() {
        return new String("IP*Works! SSL V6 Java "+EditionInfo.getEditionName()
        		+" Edition - www.component-vendor.example");
    }

	public void setAbout(String s) {
    }

	/**
	 * Without a license key, construction takes the same path with null.
	 */
	public Smpps()  { this(null); }
	/**
	 * The license check runs before the connection exists, and its numeric argument is passed
	 * through unchanged.
	 */
	public Smpps(String licenseKey)  { 
		 LicenseChecker.checkLicense(71, licenseKey);


		try {
			// The connection receives this object for both listener roles the class implements.
			// The initializing flag set next covers every default below and is cleared after the
			// catch, so it is cleared even when a setter throws.
			this.connection = new SmppConnection(this,this);
			((ComponentState)this.connection).initializing = true;
			// The connection starts enabled only when the edition code equals 74; for any other
			// code it starts disabled.
			this.connection.setEnabled(EditionInfo.getEditionCode() == 74 ?	true : false);
	
			this.connection.setFirewallHost("");
	
			this.connection.setFirewallPassword("");
	
			this.connection.setFirewallPort(0);
	
			// Type 0 is fwNone, so by default no firewall is used, and host, user and password
			// start empty with port 0.
			this.connection.setFirewallType(0);
	
			this.connection.setFirewallUser("");
	
			// Validity period and scheduled delivery time are written as plain fields rather than
			// through setters, the same way setMessageExpiration and setScheduledDelivery write
			// them later.
			this.connection.validityPeriod = "";
	
			// Priority 0 matches smppMessagePriorityLow.
			this.connection.setPriority(0);
	
			this.connection.setPassword("");
	
			this.connection.setSingleRecipient("");
	
			this.connection.scheduledDeliveryTime = "";
	
			// Service type 0 is smppServiceDefault.
			this.connection.setServiceType(0);
	
			this.connection.setSMPPPort(3551);
	
			this.connection.setSMPPServer("");
	
			// Version 0 is smppVersion50; in these constants a lower value means a newer version,
			// so 2 is 3.3.
			this.connection.setSmppVersion(0);
	
			// The store name is held as bytes, and "MY" is encoded with the platform default
			// charset.
			this.connection.setSSLCertStore("MY".getBytes());
	
			this.connection.setSSLCertStorePassword("");
	
			// Store type 0 is sstUser, so the store named above is treated as a user store.
			this.connection.setSSLCertStoreType(0);
	
			this.connection.setSSLCertSubject("");
	
			this.connection.setSystemType("");
	
			// Timeout starts at 60, the value that getTimeout reports until it is changed.
			this.connection.setTimeout(60);
	
			this.connection.setUserId("");
		}
		catch (ConnException e) {
			
		}
	
		((ComponentState)this.connection).initializing = false;
	}


	/**
	 * The answer comes from the connection's own state; this class keeps no flag of its own for
	 * connect or disconnect.
	 */
	public boolean isConnected() {
		return this.connection.isConnected();
	}

	/**
	 * The firewall getters read fields directly off the connection viewed as FirewallSettings,
	 * while the setters call methods, so a getter returns the stored field with no check or
	 * conversion.
	 */
	public String getFirewallHost() {
		return ((FirewallSettings)this.connection).firewallHost;
	}
	
	public void setFirewallHost(String v) throws ElvoVoException {
		try {
			this.connection.setFirewallHost(v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	public String getFirewallPassword() {
		return ((FirewallSettings)this.connection).firewallPassword;
	}
	
	public void setFirewallPassword(String v) throws ElvoVoException {
		try {
			this.connection.setFirewallPassword(v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	public int getFirewallPort() {
		return ((FirewallSettings)this.connection).firewallPort;
	}
	
	public void setFirewallPort(int v) throws ElvoVoException {
		try {
			this.connection.setFirewallPort(v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	public int getFirewallType() {
		return ((FirewallSettings)this.connection).firewallType;
	}
	
	public void setFirewallType(int v) throws ElvoVoException {
		try {
			this.connection.setFirewallType(v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	public String getFirewallUser() {
		return ((FirewallSettings)this.connection).firewallUser;
	}
	
	public void setFirewallUser(String v) throws ElvoVoException {
		try {
			this.connection.setFirewallUser(v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	/**
	 * Message expiration is the connection's validityPeriod field. Both directions touch the field
	 * directly, so the setter never raises ElvoVoException even though it declares it.
	 */
	public String getMessageExpiration() {
		return this.connection.validityPeriod;
	}
	
	public void setMessageExpiration(String v) throws ElvoVoException {
		this.connection.validityPeriod = v;
	}
	/**
	 * The value is read-only here; nothing in this class writes messageId, so it comes from the
	 * connection.
	 */
	public String getMessageId() {
		return this.connection.messageId;
	}
	/**
	 * Returns the raw priority field; the smppMessagePriority constants run from 0 (low) to 3
	 * (urgent), and this getter does not check the range.
	 */
	public int getMessagePriority() {
		return this.connection.priority;
	}
	
	public void setMessagePriority(int v) throws ElvoVoException {
		try {
			this.connection.setPriority(v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	/**
	 * Returns the stored password as-is; connect passes its own password argument and does not
	 * read this property.
	 */
	public String getPassword() {
		return this.connection.password;
	}
	
	public void setPassword(String v) throws ElvoVoException {
		try {
			this.connection.setPassword(v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	/**
	 * This property maps to the connection's single-recipient accessors, not to the indexed
	 * getRecipient used by getRecipientAddress.
	 */
	public String getRecipient() {
		return this.connection.getSingleRecipient();
	}
	
	public void setRecipient(String v) throws ElvoVoException {
		try {
			if (false) throw (ConnException) null;
			this.connection.setSingleRecipient(v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	/**
	 * Any range check on recipientIndex belongs to the connection. Its failure arrives as
	 * ElvoVoException.
	 */
	public String getRecipientAddress(int recipientIndex) throws ElvoVoException {
		try {
			return this.connection.getRecipient(recipientIndex);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
	}
	
	public void setRecipientAddress(int recipientIndex, String v) throws ElvoVoException {
		try {
			this.connection.setRecipient(recipientIndex, v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	/**
	 * The count is read from the recipientCount field, while the setter goes through
	 * setRecipientCount.
	 */
	public int getRecipientCount() {
		return this.connection.recipientCount;
	}
	
	public void setRecipientCount(int v) throws ElvoVoException {
		try {
			this.connection.setRecipientCount(v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	/**
	 * Index-based like getRecipientAddress; the matching constants are smppRecipientTypeNormal (0)
	 * and smppRecipientTypeList (1).
	 */
	public int getRecipientType(int recipientIndex) throws ElvoVoException {
		try {
			return this.connection.getRecipientType(recipientIndex);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
	}
	
	public void setRecipientType(int recipientIndex, int recipientType) throws ElvoVoException {
		try {
			this.connection.setRecipientType(recipientIndex, recipientType);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	/**
	 * Scheduled delivery is a plain field like message expiration, with no check here and no
	 * ConnException path.
	 */
	public String getScheduledDelivery() {
		return this.connection.scheduledDeliveryTime;
	}
	
	public void setScheduledDelivery(String v) throws ElvoVoException {
		this.connection.scheduledDeliveryTime = v;
	}
	/**
	 * Returns serviceTypeIndex; compare it with the smppService constants, which run from 0
	 * (default) to 7 (CBS).
	 */
	public int getServiceType() {
		return this.connection.serviceTypeIndex;
	}
	
	public void setServiceType(int v) throws ElvoVoException {
		try {
			this.connection.setServiceType(v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	public int getSMPPPort() {
		return this.connection.getSMPPPort();
	}
	
	public void setSMPPPort(int v) throws ElvoVoException {
		try {
			this.connection.setSMPPPort(v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	public String getSMPPServer() {
		return this.connection.getSMPPServer();
	}
	
	public void setSMPPServer(String v) throws ElvoVoException {
		try {
			this.connection.setSMPPServer(v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	/**
	 * Returns the smppVersion field; for example, 1 means smppVersion34.
	 */
	public int getSMPPVersion() {
		return this.connection.smppVersion;
	}
	
	public void setSMPPVersion(int v) throws ElvoVoException {
		try {
			this.connection.setSmppVersion(v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	public byte[] getSSLAcceptServerCert() {
		return this.connection.getSSLAcceptServerCert();
	}
	
	/**
	 * This overload takes the whole array; the overloads below accept a slice or a String.
	 */
	public void setSSLAcceptServerCert(byte[] v) throws ElvoVoException {
		try {
			this.connection.setSSLAcceptServerCert(v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	public byte[] getSSLCertEncoded() {
		return this.connection.getSSLCertEncoded();
	}
	
	public void setSSLCertEncoded(byte[] v) throws ElvoVoException {
		try {
			this.connection.setSSLCertEncoded(v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	public byte[] getSSLCertStore() {
		return this.connection.getSSLCertStore();
	}
	
	public void setSSLCertStore(byte[] v) throws ElvoVoException {
		try {
			this.connection.setSSLCertStore(v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	public String getSSLCertStorePassword() {
		return this.connection.getSSLCertStorePassword();
	}
	
	public void setSSLCertStorePassword(String v) throws ElvoVoException {
		try {
			this.connection.setSSLCertStorePassword(v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	public int getSSLCertStoreType() {
		return this.connection.getSSLCertStoreType();
	}
	
	public void setSSLCertStoreType(int v) throws ElvoVoException {
		try {
			this.connection.setSSLCertStoreType(v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	public String getSSLCertSubject() {
		return this.connection.getSSLCertSubject();
	}
	
	public void setSSLCertSubject(String v) throws ElvoVoException {
		try {
			this.connection.setSSLCertSubject(v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	/**
	 * The server certificate and its status are read-only in this class, and neither has a setter
	 * here.
	 */
	public byte[] getSSLServerCert() {
		return this.connection.getSSLServerCert();
	}
	
	public String getSSLServerCertStatus() {
		return this.connection.getSSLServerCertStatus();
	}
	/**
	 * System type is read from a field and written through setSystemType.
	 */
	public String getSystemType() {
		return this.connection.systemType;
	}
	
	public void setSystemType(String v) throws ElvoVoException {
		try {
			this.connection.setSystemType(v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	public int getTimeout() {
		return this.connection.getTimeout();
	}
	
	public void setTimeout(int v) throws ElvoVoException {
		try {
			if (false) throw (ConnException) null;
			this.connection.setTimeout(v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}
	/**
	 * userId is read from a field; connect uses its systemId argument instead of this property.
	 */
	public String getUserId() {
		return this.connection.userId;
	}
	
	public void setUserId(String v) throws ElvoVoException {
		try {
			this.connection.setUserId(v);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
		
	}

	/**
	 * Only value[offset, offset+len) is meant for the connection, and no bounds are checked here;
	 * for example, offset 2 with len 3 selects bytes 2, 3 and 4.
	 */
	public void setSSLAcceptServerCert(byte[] value, int offset, int len) throws ElvoVoException {
		try {
			this.connection.setSSLAcceptServerCert(value,offset,len);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}
		

	/**
	 * Converts with getBytes(), which uses the platform default charset. A null value throws
	 * NullPointerException before the connection is called, and that exception is not wrapped
	 * because only ConnException is caught.
	 */
	public void setSSLAcceptServerCert(String value) throws ElvoVoException {
		try {
			this.connection.setSSLAcceptServerCert(value.getBytes());
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}
		
	/**
	 * Follows the same slice rule as the offset and length form of setSSLAcceptServerCert.
	 */
	public void setSSLCertEncoded(byte[] value, int offset, int len) throws ElvoVoException {
		try {
			this.connection.setSSLCertEncoded(value,offset,len);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}
		

	/**
	 * Follows the same charset and null handling as the String form of setSSLAcceptServerCert.
	 */
	public void setSSLCertEncoded(String value) throws ElvoVoException {
		try {
			this.connection.setSSLCertEncoded(value.getBytes());
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}
		
	/**
	 * Follows the same slice rule as the other offset and length setters; bounds are left to the
	 * connection.
	 */
	public void setSSLCertStore(byte[] value, int offset, int len) throws ElvoVoException {
		try {
			this.connection.setSSLCertStore(value,offset,len);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}
		

	/**
	 * Encodes like the constructor's "MY" default, using getBytes() with the platform charset; a
	 * null value fails before the try.
	 */
	public void setSSLCertStore(String value) throws ElvoVoException {
		try {
			this.connection.setSSLCertStore(value.getBytes());
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}
		

	/**
	 * Passes the whole string to processOption and returns its reply unchanged; the accepted
	 * syntax is defined by the connection.
	 */
	public String config(String configurationString) throws ElvoVoException {
		try {
			return this.connection.processOption(configurationString);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
	}	

	/**
	 * Unlike setRecipientAddress, this takes no index, so the connection decides where the new
	 * entry goes.
	 */
	public void addRecipient(int addressType, String recipientAddress) throws ElvoVoException {
		try {
			this.connection.addRecipient(addressType, recipientAddress);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
	}	

	public void cancelMessage(String messageId) throws ElvoVoException {
		try {
			this.connection.cancelMessage(messageId);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
	}	

	/**
	 * Maps to enquireLink and returns nothing, so the only sign of success is that no exception is
	 * thrown.
	 */
	public void checkLink() throws ElvoVoException {
		try {
			this.connection.enquireLink();
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
	}	

	/**
	 * Forwards to queryMessage and returns its string as-is.
	 */
	public String checkMessage(String messageId) throws ElvoVoException {
		try {
			return this.connection.queryMessage(messageId);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
	}	

	/**
	 * The credentials go straight to login; the password and userId properties are not consulted
	 * here.
	 */
	public void connect(String systemId, String password) throws ElvoVoException {
		try {
			this.connection.login(systemId, password);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
	}	

	public void disconnect() throws ElvoVoException {
		try {
			this.connection.disconnect();
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
	}	

	/**
	 * Forwards the id and new text to the connection's sendMessage; by contrast, sendMessage in
	 * this class calls submitShortMessage.
	 */
	public void replaceMessage(String messageId, String newMessage) throws ElvoVoException {
		try {
			this.connection.sendMessage(messageId, newMessage);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
	}	

	/**
	 * Sends a caller-built body under commandId and returns whatever sendRequest returns, with no
	 * decoding here.
	 */
	public byte[] sendCommand(int commandId, byte[] pduBody) throws ElvoVoException {
		try {
			return this.connection.sendRequest(commandId, pduBody);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
	}	

	/**
	 * The binary counterpart of sendMessage: the bytes go to submitData, and its string result is
	 * returned.
	 */
	public String sendData(byte[] message) throws ElvoVoException {
		try {
			return this.connection.submitData(message);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
	}	

	/**
	 * Sends the text through submitShortMessage and passes its returned string back unchanged.
	 */
	public String sendMessage(String message) throws ElvoVoException {
		try {
			return this.connection.submitShortMessage(message);
		}
		catch (ConnException e) {
			throw new ElvoVoException(e);
		}
		
	}	



	public void writeObject(ObjectOutputStream oos) throws IOException {
		}
	public void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		}

	
	/** 
	 * Fires connected event. 
	 */
	public void fireConnected(int statusCode, String description) {
		// Each fire method does nothing without a listener, builds a fresh event with this object
		// as source, and discards anything the listener throws, so a failing handler never
		// propagates to the caller.
		if (this.eventListener!=null) {
			SmppsConnectedEvent e;
			e = new SmppsConnectedEvent(this);
			e.statusCode=statusCode;
			e.description=description;

			try { this.eventListener.connected(e); } catch (Throwable t){ }
		}
	}
	
	/** 
	 * Fires connection status event. 
	 */
	public void fireConnectionStatus(String connectionEvent, int statusCode, String description) {
		// Adds a connection-event label to the code and description, with the same null check and
		// discarded errors.
		if (this.eventListener!=null) {
			SmppsConnectionStatusEvent e;
			e = new SmppsConnectionStatusEvent(this);
			e.connectionEvent=connectionEvent;
			e.statusCode=statusCode;
			e.description=description;

			try { this.eventListener.connectionStatus(e); } catch (Throwable t){ }
		}
	}
	
	/** 
	 * Fires disconnected event. 
	 */
	public void fireDisconnected(int statusCode, String description) {
		if (this.eventListener!=null) {
			SmppsDisconnectedEvent e;
			e = new SmppsDisconnectedEvent(this);
			e.statusCode=statusCode;
			e.description=description;

			try { this.eventListener.disconnected(e); } catch (Throwable t){ }
		}
	}
	
	/** 
	 * Fires error event. 
	 */
	public void fireError(int errorCode, String description) {
		// This event carries errorCode where the connection events carry statusCode.
		if (this.eventListener!=null) {
			SmppsErrorEvent e;
			e = new SmppsErrorEvent(this);
			e.errorCode=errorCode;
			e.description=description;

			try { this.eventListener.error(e); } catch (Throwable t){ }
		}
	}
	
	/** 
	 * Fires PITrail event. 
	 */
	public void firePITrail(int direction, byte[] pdu) {
		// The pdu array is passed as the same reference, and direction is passed through without
		// interpretation.
		if (this.eventListener!=null) {
			SmppsPITrailEvent e;
			e = new SmppsPITrailEvent(this);
			e.direction=direction;
			e.PDU=pdu;

			try { this.eventListener.PITrail(e); } catch (Throwable t){ }
		}
	}
	
	/** 
	 * Fires SSLServerAuthentication event. 
	 */
	public void fireSSLServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept) {
		if (this.eventListener!=null) {
			SmppsSSLServerAuthenticationEvent e;
			e = new SmppsSSLServerAuthenticationEvent(this);
			e.certEncoded=certEncoded;
			e.certSubject=certSubject;
			e.certIssuer=certIssuer;
			e.status=status;
			// accept is a one-element in/out array. Its entry value seeds the event, and the
			// listener's final choice is copied back into it. Example: accept[0] is false, the
			// handler sets e.accept to true and returns, so accept[0] becomes true. Without a
			// listener, accept[0] is left untouched.
			e.accept=accept[0];

			try { this.eventListener.SSLServerAuthentication(e); } catch (Throwable t){ e.accept = accept[0]; }
			// If the listener threw, the value it held on entry is written back.
			accept[0] = e.accept;
		}
	}
	
	/** 
	 * Fires SSLStatus event. 
	 */
	public void fireSSLStatus(String message) {
		if (this.eventListener!=null) {
			SmppsSSLStatusEvent e;
			e = new SmppsSSLStatusEvent(this);
			e.message=message;

			try { this.eventListener.SSLStatus(e); } catch (Throwable t){ }
		}
	}
	

	/**
	 * Adding replaces any listener already held instead of keeping a list, and
	 * TooManyListenersException is never thrown here.
	 */
	public synchronized void addSmppsEventListener(SmppsEventListener l)
			throws TooManyListenersException {
		this.eventListener=l;
	}

	/**
	 * Clears the single listener whatever l is, even if a different listener was registered.
	 */
	public synchronized void removeSmppsEventListener(SmppsEventListener l) {
		this.eventListener=null;
	}
}
