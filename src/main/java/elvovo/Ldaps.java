/*
 * Builds an LDAP client object around one SecureConnector. The constructor checks the license,
 * creates the connector with this wrapper as its callback target and loads default settings. After
 * that, each getter reads a connector field or getter, and each setter or operation calls straight
 * through to the connector. Results come back as the connector calls the fire methods, which pack
 * their arguments into Ldaps*Event objects for the single registered LdapsEventListener. Two of
 * those callbacks hand a decision back through a one-element boolean array. The int constants name
 * the codes that the int-valued properties take.
 */
package elvovo;

import ValleMex.ComponentState;
import ValleMex.ConnException;
import ValleMex.FirewallSettings;
import ValleMex.LicenseChecker;
import ValleMex.SecureConnector;
import ValleMex.SecureEventListener;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Bean wrapper that forwards every property and method to one SecureConnector and receives its
 * callbacks as the SecureEventListener, raising them as Ldaps events. Each ConnException from the
 * connector is rethrown as ElvoVoException.
 */
public class Ldaps implements SecureEventListener, Serializable
{
	
	private transient String placeholder = null;
	
	
	/**
	 * AttrModOp codes, matching the tag values 0, 1 and 2 in the attribute-modification property
	 * editor.
	 */
	public static final int amoAdd = 0;
	public static final int amoDelete = 1;
	public static final int amoReplace = 2;
	/**
	 * FirewallType codes; the constructor's default of 0 is fwNone.
	 */
	public static final int fwNone = 0;
	public static final int fwTunnel = 1;
	public static final int fwSOCKS4 = 2;
	public static final int fwSOCKS5 = 3;
	/**
	 * SearchDerefAliases codes; the constructor sets derefPolicy to 0, which is sdaNever.
	 */
	public static final int sdaNever = 0;
	public static final int sdaInSearching = 1;
	public static final int sdaFindingBaseObject = 2;
	public static final int sdaAlways = 3;
	/**
	 * SearchScope codes; the constructor's searchScope of 2 equals ssWholeSubtree, so searches
	 * default to the whole subtree.
	 */
	public static final int ssBaseObject = 0;
	public static final int ssSingleLevel = 1;
	public static final int ssWholeSubtree = 2;
	/**
	 * SSLCertStoreType codes; the default store type 0 is sstUser, paired with the default store
	 * bytes of "MY".
	 */
	public static final int sstUser = 0;
	public static final int sstMachine = 1;
	public static final int sstPFXFile = 2;
	public static final int sstPFXBlob = 3;
	public static final int sstPEMKey = 4;
	/**
	 * SSLStartMode codes; the constructor's default of 0 is sslAutomatic.
	 */
	public static final int sslAutomatic = 0;
	public static final int sslImplicit = 1;
	public static final int sslExplicit = 2;
	public static final int sslNone = 3;
	
	/**
	 * The one connector that every property and method of this wrapper reads or drives; it is
	 * assigned once in the constructor and never replaced.
	 */
	private SecureConnector ldapCore = null;

	/**
	 * Assembles the text on each call from the edition name.
	 */
	public String getAbout() { 
		return "IP*Works! SSL V6 Java " + EditionInfo.getEditionName() + " Edition - www.vendor.example"; }
		

	/**
	 * Ignores its argument, so About always reads back the string that getAbout assembles.
	 */
	public void setAbout(String about) { }

	
	
	/**
	 * Runs the licensed constructor with a null runtime license, so the license check receives
	 * null.
	 */
	public Ldaps() { 
		this(null);
	}

	/**
	 * The license check runs first, so no connector is created when it does not pass.
	 */
	public Ldaps(String runtimeLicense) { 
		LicenseChecker.checkLicense (33, runtimeLicense);
		
		// The wrapper is handed to the connector so its callbacks reach the fire methods below.
		// The connector's initializing flag stays raised while the defaults are applied. Clearing
		// it sits after the catch, so the flag is lowered even when a default setter throws
		// ConnException partway through.
		try {
			ldapCore = new SecureConnector(this, this);
			
			((ComponentState) ldapCore).initializing=true;
			
			// The connector is enabled only when the edition code byte equals 'J'; otherwise it
			// starts disabled.
			ldapCore.setEnabled(EditionInfo.getEditionCode()==(byte) 'J');
			ldapCore.setDn("");
			ldapCore.setFirewallHost("");
			ldapCore.setFirewallPassword("");
			ldapCore.setFirewallPort(0);
			ldapCore.setFirewallType(0);
			ldapCore.setFirewallUser("");
			ldapCore.setPageSize(0);
			// These search defaults are written straight into connector fields rather than through
			// setters, so no setter-side checks run on them.
			ldapCore.derefPolicy = 0;
			ldapCore.returnValues = true;
			ldapCore.searchScope = 2;
			ldapCore.sizeLimit = 0;
			ldapCore.timeLimit = 0;
			ldapCore.setRemoteHost("");
			ldapCore.setSortKeys("");
			// "MY".getBytes() uses the platform default charset; with store type 0 (sstUser) this
			// names the default certificate store.
			ldapCore.setSSLCertStore("MY".getBytes());
			ldapCore.setSSLCertStorePassword("");
			ldapCore.setSSLCertStoreType(0);
			ldapCore.setSSLCertSubject("");
			ldapCore.setSSLStartMode(0);
			// Default timeout of 60, in whatever unit the connector's setTimeout uses.
			ldapCore.setTimeout(60);
			
		} catch(ConnException e) { } 
		
		((ComponentState) ldapCore).initializing=false;
	}

	
	// The following are all the properties for this class
	
	public boolean isAcceptData() { return ((FirewallSettings) ldapCore).acceptData; }
	/**
	 * Calls the connector setter without a catch block, unlike most setters here. The getter reads
	 * acceptData through the FirewallSettings view of the same connector object.
	 */
	public void setAcceptData(boolean acceptData) throws ElvoVoException {
		ldapCore.setAcceptData(acceptData);
	}


		
	/**
	 * Size of the attribute list that the indexed AttrModOp, AttrType and AttrValue accessors
	 * address by attrIndex.
	 */
	public int getAttrCount() { return ldapCore.attributeCount; }
	public void setAttrCount(int attrCount) throws ElvoVoException {
		try {
			ldapCore.setAttributeCount(attrCount);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	
	/**
	 * 
	 * @param attrIndex The index of the attribute in the attribute list.<br>
This property is used to let you know how the list is to be treated if the entry exists.<br>
	 */
	public int getAttrModOp(int attrIndex) throws ElvoVoException {
		// Returns the stored flag, normally one of the amo codes.
		return ldapCore.getAttributeFlag(attrIndex);
	}
	
	
	
	/**
	 * attrModOp is passed through unchecked; the connector decides what counts as a valid code or
	 * index.
	 */
	public void setAttrModOp(int attrIndex, int attrModOp) throws ElvoVoException {
		try {
			
			ldapCore.setAttributeFlag(attrIndex, attrModOp);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}
	




	
	
	/**
	 * 
	 * @param attrIndex The index of the attribute in the attribute list.<br>
This property is used to specify the LDAP attribute type.<br>
	 */
	public String getAttrType(int attrIndex) throws ElvoVoException {
		// AttrType maps to the connector's attribute name at that index.
		return ldapCore.getAttributeName(attrIndex);
	}
	
	
	
	public void setAttrType(int attrIndex, String attrType) throws ElvoVoException {
		try {
			
			ldapCore.setAttributeName(attrIndex, attrType);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}
	




	
	
	/**
	 * 
	 * @param attrIndex The index of the attribute in the attribute list.<br>
This property is used to specify the LDAP attribute value.<br>
	 */
	public byte[] getAttrValue(int attrIndex) throws ElvoVoException {
		return ldapCore.getAttributeValue(attrIndex);
	}
	
	
	
	/**
	 * The byte[] form stores the value as given; the overloads below take a slice or a String.
	 */
	public void setAttrValue(int attrIndex, byte[] attrValue) throws ElvoVoException {
		try {
			
			ldapCore.setAttributeValue(attrIndex, attrValue);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}
	




	
	public boolean isConnected() { return ldapCore.isConnected(); }
	/**
	 * One property drives both directions: true asks the connector to connect and false to
	 * disconnect, both through connectOrDisconnect.
	 */
	public void setConnected(boolean connected) throws ElvoVoException {
		try {
			
			ldapCore.connectOrDisconnect(connected);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	/**
	 * Several setters below assign a connector field directly and cannot raise ConnException, so
	 * they have no catch block.
	 */
	public boolean isDeleteOldRDN() { return ldapCore.deleteOldRdn; }
	public void setDeleteOldRDN(boolean deleteOldRdn) throws ElvoVoException {
		// A plain field write on the connector; the new value is read by whatever later operation
		// uses deleteOldRdn.
		ldapCore.deleteOldRdn = deleteOldRdn;
	}


	
	public String getDN() { return ldapCore.dn; }
	public void setDN(String dn) throws ElvoVoException {
		// Calls the connector's setDn without a catch block.
		ldapCore.setDn(dn);
	}


	
	/**
	 * Like the other firewall getters, this reads the field through the FirewallSettings view of
	 * the connector. The setter goes through the connector's own method.
	 */
	public String getFirewallHost() { return ((FirewallSettings) ldapCore).firewallHost; }
	public void setFirewallHost(String firewallHost) throws ElvoVoException {
		try {
			ldapCore.setFirewallHost(firewallHost);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	public String getFirewallPassword() { return ((FirewallSettings) ldapCore).firewallPassword; }
	public void setFirewallPassword(String firewallPassword) throws ElvoVoException {
		try {
			ldapCore.setFirewallPassword(firewallPassword);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	public int getFirewallPort() { return ((FirewallSettings) ldapCore).firewallPort; }
	public void setFirewallPort(int firewallPort) throws ElvoVoException {
		try {
			ldapCore.setFirewallPort(firewallPort);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	/**
	 * Takes one of the fw constants.
	 */
	public int getFirewallType() { return ((FirewallSettings) ldapCore).firewallType; }
	public void setFirewallType(int firewallType) throws ElvoVoException {
		try {
			ldapCore.setFirewallType(firewallType);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	public String getFirewallUser() { return ((FirewallSettings) ldapCore).firewallUser; }
	public void setFirewallUser(String firewallUser) throws ElvoVoException {
		try {
			ldapCore.setFirewallUser(firewallUser);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	/**
	 * Read-only; there is no setter.
	 */
	public boolean isIdle() { return ldapCore.isIdle(); }

	
	public int getLDAPVersion() { return ldapCore.protocolVersion; }
	public void setLDAPVersion(int LDAPVersion) throws ElvoVoException {
		// Assigned straight to protocolVersion with no range check in the wrapper.
		ldapCore.protocolVersion = LDAPVersion;
	}


	
	public String getLocalHost() { return ldapCore.getLocalHost(); }
	public void setLocalHost(String localHost) throws ElvoVoException {
		try {
			
			ldapCore.setLocalHost(localHost);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	/**
	 * Reads nextMessageId, the id the connector will use next rather than the one it used last.
	 * Setting it changes the id handed to the next request.
	 */
	public int getMessageId() { return ldapCore.nextMessageId; }
	public void setMessageId(int messageId) throws ElvoVoException {
		ldapCore.nextMessageId = messageId;
	}


	
	public int getPageSize() { return ldapCore.pageSize; }
	/**
	 * A value of 0 is the constructor default.
	 */
	public void setPageSize(int pageSize) throws ElvoVoException {
		try {
			
			ldapCore.setPageSize(pageSize);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	public String getPassword() { return ldapCore.password; }
	public void setPassword(String password) throws ElvoVoException {
		// Calls the connector's setPassword without a catch block; the getter reads the password
		// field directly.
		ldapCore.setPassword(password);
	}


	
	/**
	 * ResultCode, ResultDescription and ResultDN are read-only views of connector fields
	 * (resultCode, resultMessage, matchedDn). They change only when the connector writes them.
	 */
	public int getResultCode() { return ldapCore.resultCode; }

	
	public String getResultDescription() { return ldapCore.resultMessage; }

	
	public String getResultDN() { return ldapCore.matchedDn; }

	
	public int getSearchDerefAliases() { return ldapCore.derefPolicy; }
	/**
	 * Expects one of the sda constants; the value is stored without a check.
	 */
	public void setSearchDerefAliases(int searchDerefAliases) throws ElvoVoException {
		ldapCore.derefPolicy = searchDerefAliases;
	}


	
	public boolean isSearchReturnValues() { return ldapCore.returnValues; }
	public void setSearchReturnValues(boolean searchReturnValues) throws ElvoVoException {
		ldapCore.returnValues = searchReturnValues;
	}


	
	public int getSearchScope() { return ldapCore.searchScope; }
	/**
	 * Expects one of the ss constants; a value outside 0..2 is stored as is.
	 */
	public void setSearchScope(int searchScope) throws ElvoVoException {
		ldapCore.searchScope = searchScope;
	}


	
	/**
	 * Size and time limits both default to 0 in the constructor and are plain field writes.
	 */
	public int getSearchSizeLimit() { return ldapCore.sizeLimit; }
	public void setSearchSizeLimit(int searchSizeLimit) throws ElvoVoException {
		ldapCore.sizeLimit = searchSizeLimit;
	}


	
	public int getSearchTimeLimit() { return ldapCore.timeLimit; }
	public void setSearchTimeLimit(int searchTimeLimit) throws ElvoVoException {
		ldapCore.timeLimit = searchTimeLimit;
	}


	
	/**
	 * ServerName is the connector's remoteHost; ServerPort is its remotePort.
	 */
	public String getServerName() { return ldapCore.remoteHost; }
	public void setServerName(String serverName) throws ElvoVoException {
		try {
			
			ldapCore.setRemoteHost(serverName);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	public int getServerPort() { return ldapCore.remotePort; }
	public void setServerPort(int serverPort) throws ElvoVoException {
		try {
			
			ldapCore.setRemotePort(serverPort);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	public String getSortAttributes() { return ldapCore.sortKeys; }
	/**
	 * The sort list is stored as one String; how it is split is left to the connector.
	 */
	public void setSortAttributes(String sortAttrList) throws ElvoVoException {
		try {
			
			ldapCore.setSortKeys(sortAttrList);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	public byte[] getSSLAcceptServerCert() { return ldapCore.getSSLAcceptServerCert(); }
	/**
	 * Holds the certificate the connector will accept from the server; the String and slice
	 * overloads further down feed the same connector property.
	 */
	public void setSSLAcceptServerCert(byte[] SSLAcceptServerCert) throws ElvoVoException {

		try {
			ldapCore.setSSLAcceptServerCert(SSLAcceptServerCert);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}

	}
	

	
	public byte[] getSSLCertEncoded() { return ldapCore.getSSLCertEncoded(); }
	public void setSSLCertEncoded(byte[] SSLCertEncoded) throws ElvoVoException {
		try {
			ldapCore.setSSLCertEncoded(SSLCertEncoded);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	/**
	 * Defaults to the bytes of "MY" from the constructor.
	 */
	public byte[] getSSLCertStore() { return ldapCore.getSSLCertStore(); }
	public void setSSLCertStore(byte[] SSLCertStore) throws ElvoVoException {
		try {
			ldapCore.setSSLCertStore(SSLCertStore);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	public String getSSLCertStorePassword() { return ldapCore.getSSLCertStorePassword(); }
	public void setSSLCertStorePassword(String SSLCertStorePassword) throws ElvoVoException {
		try {
			ldapCore.setSSLCertStorePassword(SSLCertStorePassword);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	/**
	 * Expects one of the sst constants.
	 */
	public int getSSLCertStoreType() { return ldapCore.getSSLCertStoreType(); }
	public void setSSLCertStoreType(int SSLCertStoreType) throws ElvoVoException {
		try {
			ldapCore.setSSLCertStoreType(SSLCertStoreType);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	public String getSSLCertSubject() { return ldapCore.getSSLCertSubject(); }
	public void setSSLCertSubject(String SSLCertSubject) throws ElvoVoException {
		try {
			ldapCore.setSSLCertSubject(SSLCertSubject);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	/**
	 * SSLServerCert and SSLServerCertStatus are read-only, reported by the connector.
	 */
	public byte[] getSSLServerCert() { return ldapCore.getSSLServerCert(); }

	
	public String getSSLServerCertStatus() { return ldapCore.getSSLServerCertStatus(); }

	
	/**
	 * Read through the FirewallSettings view, but written through the connector's setSSLStartMode.
	 */
	public int getSSLStartMode() { return ((FirewallSettings) ldapCore).sslStartMode; }
	public void setSSLStartMode(int SSLStartMode) throws ElvoVoException {
		try {
			
			ldapCore.setSSLStartMode(SSLStartMode);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	public int getTimeout() { return ldapCore.getTimeout(); }
	/**
	 * Calls the connector's setTimeout with no catch block.
	 */
	public void setTimeout(int timeout) throws ElvoVoException {
		ldapCore.setTimeout(timeout);
	}
	


	
	/**
	 * Copies len bytes starting at off into the value slot. For example, off 2 and len 3 over a
	 * 10-byte array passes bytes 2..4.
	 */
	public void setAttrValue(int attrIndex, byte[] attrValue, int off, int len) throws ElvoVoException {
		try {
			ldapCore.setAttributeValueRange(attrIndex, attrValue, off, len);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}
	
	/**
	 * Converts with the platform default charset; a null attrValue throws NullPointerException
	 * before the connector is called.
	 */
	public void setAttrValue(int attrIndex, String attrValue) throws ElvoVoException {
		try {
			
			ldapCore.setAttributeValue(attrIndex, attrValue.getBytes());	
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	
	/**
	 * Slice form: only attrValue[off .. off+len-1] reaches the connector.
	 */
	public void setSSLAcceptServerCert(byte[] SSLAcceptServerCert, int off, int len) throws ElvoVoException {
		try { 
			
			ldapCore.setSSLAcceptServerCert(SSLAcceptServerCert, off, len);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}
	
	/**
	 * The String form encodes with the platform default charset, and a null argument fails on
	 * getBytes.
	 */
	public void setSSLAcceptServerCert(String SSLAcceptServerCert) throws ElvoVoException {
		try {
			ldapCore.setSSLAcceptServerCert(SSLAcceptServerCert.getBytes());
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	
	/**
	 * Slice form of SSLCertEncoded, handled by the connector's three-argument setter.
	 */
	public void setSSLCertEncoded(byte[] SSLCertEncoded, int off, int len) throws ElvoVoException {
		try {	
			
			ldapCore.setSSLCertEncoded(SSLCertEncoded, off, len);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}
	
	/**
	 * The String form uses the platform default charset.
	 */
	public void setSSLCertEncoded(String SSLCertEncoded) throws ElvoVoException {
		try {
			ldapCore.setSSLCertEncoded(SSLCertEncoded.getBytes());
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	
	/**
	 * Slice form of SSLCertStore.
	 */
	public void setSSLCertStore(byte[] SSLCertStore, int off, int len) throws ElvoVoException {
		try {	
			
			ldapCore.setSSLCertStore(SSLCertStore, off, len);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}
	
	/**
	 * For example, setSSLCertStore("MY") gives the same bytes as the constructor default.
	 */
	public void setSSLCertStore(String SSLCertStore) throws ElvoVoException {
		try {
			ldapCore.setSSLCertStore(SSLCertStore.getBytes());
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	


	// The following are all the methods for this class
	
	public String config(String optionName) throws ElvoVoException { 
		// Hands the option name to the connector's processOption and returns its String reply.
		try {
			return ldapCore.processOption(optionName);
			
		} catch (ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	
	/**
	 * Takes a message id, such as one read from getMessageId before the request was sent.
	 */
	public void abandon(int messageId) throws ElvoVoException { 
		try {
			
			
			ldapCore.abandon(messageId);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	/**
	 * Uses the DN and the indexed attribute list already set on the connector; the same holds for
	 * modify.
	 */
	public void add() throws ElvoVoException { 
		try {
			
			
			ldapCore.add();
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	/**
	 * Bind and the other operations take their server, DN and password from connector state set
	 * earlier through the properties.
	 */
	public void bind() throws ElvoVoException { 
		try {
			
			
			ldapCore.bind();
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	public void compare() throws ElvoVoException { 
		try {
			
			
			ldapCore.compare();
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	public void delete() throws ElvoVoException { 
		try {
			
			
			ldapCore.delete();
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	/**
	 * Lets the connector process pending work, which can invoke any of the fire methods on this
	 * thread.
	 */
	public void doEvents() throws ElvoVoException { 
		try {
			
			
			ldapCore.doEvents();
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	/**
	 * Passes the request name and raw value unchanged; the answer comes back through
	 * fireExtendedResponse.
	 */
	public void extendedRequest(String requestName, byte[] requestValue) throws ElvoVoException { 
		try {
			
			
			ldapCore.extended(requestName, requestValue);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	/**
	 * Calls the connector's cancel with no catch block.
	 */
	public void interrupt() throws ElvoVoException { 
		ldapCore.cancel();
	}


	
	public void modify() throws ElvoVoException { 
		try {
			
			
			ldapCore.modify();
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	/**
	 * modifyRDN maps to the connector's rename, with DN giving the entry being renamed.
	 */
	public void modifyRDN(String newRdn) throws ElvoVoException { 
		try {
			
			
			ldapCore.rename(newRdn);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	
	/**
	 * Only the filter is passed here. Scope, limits, ReturnValues, page size and sort keys live in
	 * connector fields set through the properties above.
	 */
	public void search(String searchFilter) throws ElvoVoException { 
		try {
			
			
			ldapCore.search(searchFilter);
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}


	
	
	public void unbind() throws ElvoVoException { 
		try {
			
			
			ldapCore.unbind();
		} catch(ConnException e) {
			throw new ElvoVoException(e);
		}
	}

	
	// The following are serialization hooks, event dispatchers and listener registration

	public void writeObject(ObjectOutputStream oos) throws IOException {
		
	}
	
	public void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		
		
	}
	
	
	
	
	
	/**
	 * A single listener slot. Transient, so it is not kept when the object is serialized. While it
	 * is null, every fire method returns at once and the event is dropped.
	 */
	private transient LdapsEventListener eventListener = null;

	
	
	/**
	 * Each fire method follows this pattern: return if no listener, build the event with this
	 * wrapper as source, copy the arguments in, call the listener, and swallow any Throwable so a
	 * failing listener never propagates back into the connector.
	 */
	public void fireConnected(int statusCode, String description) {
		if (eventListener == null) return;
		
		LdapsConnectedEvent e = new LdapsConnectedEvent(this);
		e.statusCode = statusCode;
		e.description = description;
		
		try {
			eventListener.connected(e);
		} catch(Throwable e2) {}
	}

	
	/**
	 * connectionEvent is passed through as the connector's text, not mapped to a code.
	 */
	public void fireConnectionStatus(String connectionEvent, int statusCode, String description) {
		if (eventListener == null) return;
		
		LdapsConnectionStatusEvent e = new LdapsConnectionStatusEvent(this);
		e.connectionEvent = connectionEvent;
		e.statusCode = statusCode;
		e.description = description;
		
		try {
			eventListener.connectionStatus(e);
		} catch(Throwable e2) {}
	}

	
	public void fireDisconnected(int statusCode, String description) {
		if (eventListener == null) return;
		
		LdapsDisconnectedEvent e = new LdapsDisconnectedEvent(this);
		e.statusCode = statusCode;
		e.description = description;
		
		try {
			eventListener.disconnected(e);
		} catch(Throwable e2) {}
	}

	
	/**
	 * The error arrives as an event with its code and description rather than as an exception.
	 */
	public void fireError(int errorCode, String description) {
		if (eventListener == null) return;
		
		LdapsErrorEvent e = new LdapsErrorEvent(this);
		e.errorCode = errorCode;
		e.description = description;
		
		try {
			eventListener.error(e);
		} catch(Throwable e2) {}
	}

	
	/**
	 * responseValue is placed on the event as the same array reference the connector passed.
	 */
	public void fireExtendedResponse(int messageId, String DN, int resultCode, String description, String responseName, byte[] responseValue) {
		if (eventListener == null) return;
		
		LdapsExtendedResponseEvent e = new LdapsExtendedResponseEvent(this);
		e.messageId = messageId;
		e.DN = DN;
		e.resultCode = resultCode;
		e.description = description;
		e.responseName = responseName;
		e.responseValue = responseValue;
		
		try {
			eventListener.extendedResponse(e);
		} catch(Throwable e2) {}
	}

	
	public void fireResult(int messageId, String DN, int resultCode, String description) {
		if (eventListener == null) return;
		
		LdapsResultEvent e = new LdapsResultEvent(this);
		e.messageId = messageId;
		e.DN = DN;
		e.resultCode = resultCode;
		e.description = description;
		
		try {
			eventListener.result(e);
		} catch(Throwable e2) {}
	}

	
	/**
	 * Marks the end of a search started by search.
	 */
	public void fireSearchComplete(int messageId, String DN, int resultCode, String description) {
		if (eventListener == null) return;
		
		LdapsSearchCompleteEvent e = new LdapsSearchCompleteEvent(this);
		e.messageId = messageId;
		e.DN = DN;
		e.resultCode = resultCode;
		e.description = description;
		
		try {
			eventListener.searchComplete(e);
		} catch(Throwable e2) {}
	}

	
	/**
	 * cancel is a one-element in/out array. Its current value seeds cancelSearch, and whatever the
	 * listener leaves there is copied back for the connector to read. For example, false in and
	 * set to true by the listener gives cancel[0] true. The copy-back also runs if the listener
	 * throws after setting it. With no listener, cancel is not touched.
	 */
	public void fireSearchPage(int messageId, String DN, int resultCode, String description, boolean[] cancel) {
		if (eventListener == null) return;
		
		LdapsSearchPageEvent e = new LdapsSearchPageEvent(this);
		e.messageId = messageId;
		e.DN = DN;
		e.resultCode = resultCode;
		e.description = description;
		e.cancelSearch = cancel[0];
		
		try {
			eventListener.searchPage(e);
		} catch(Throwable e2) {}
		
		cancel[0] = e.cancelSearch;
	}

	
	/**
	 * Raised per entry found, carrying only its message id and DN.
	 */
	public void fireSearchResult(int messageId, String DN) {
		if (eventListener == null) return;
		
		LdapsSearchResultEvent e = new LdapsSearchResultEvent(this);
		e.messageId = messageId;
		e.DN = DN;
		
		try {
			eventListener.searchResult(e);
		} catch(Throwable e2) {}
	}

	/**
	 * accept works like cancel in fireSearchPage, with one difference: if the listener throws,
	 * e.accept is reset to the incoming value, so a partial change is discarded. For example,
	 * false in, set to true, then an exception leaves accept[0] false. With no listener, accept[0]
	 * keeps its incoming value.
	 */
	public void fireSSLServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept) {
		if (eventListener == null) return;
		
		LdapsSSLServerAuthenticationEvent e = new LdapsSSLServerAuthenticationEvent(this);
		e.certEncoded = certEncoded;
		e.certSubject = certSubject;
		e.certIssuer = certIssuer;
		e.status = status;
		e.accept = accept[0];
		
		try {
			eventListener.SSLServerAuthentication(e);
		} catch(Throwable e2) { e.accept = accept[0]; }
		
		accept[0] = e.accept;
	}

	
	/**
	 * Passes the connector's SSL status text through unchanged.
	 */
	public void fireSSLStatus(String message) {
		if (eventListener == null) return;
		
		LdapsSSLStatusEvent e = new LdapsSSLStatusEvent(this);
		e.message = message;
		
		try {
			eventListener.SSLStatus(e);
		} catch(Throwable e2) {}
	}

	
	
	/**
	 * Stores l in the single slot, replacing any listener already registered; nothing shown here
	 * throws TooManyListenersException.
	 */
	public synchronized void addLdapsEventListener(LdapsEventListener l) throws TooManyListenersException {
		eventListener = l;
	}
	
	public synchronized void removeLdapsEventListener(LdapsEventListener l) {
		eventListener = null;
	}
	
}
