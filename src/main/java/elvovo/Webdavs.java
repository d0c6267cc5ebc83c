/*
 * Wraps a secure WebDAV client in a facade of properties and methods, in which each getter reads a
 * field or getter on the single client instance and each setter or operation forwards to it. The
 * client's ConnException is rethrown as ElvoVoException. The constructor hands this same object to
 * the client twice, as its DAV event sink and its SSL event sink, so the client calls back into
 * the fire methods below. Each fire method builds an event object, passes it to the one registered
 * listener and drops whatever that listener throws. Two of the fire methods take a one-element
 * boolean array, so the listener's accept decision flows back to the client.
 */
package elvovo;

import ValleMex.ComponentState;
import ValleMex.ConnException;
import ValleMex.DavEventListener;
import ValleMex.HttpClientBase;
import ValleMex.FirewallSettings;
import ValleMex.LicenseChecker;
import ValleMex.SecureDavClient;
import ValleMex.SslListener;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Both listener interfaces are implemented here because the client built in the constructor calls
 * back into this instance. The listener and cachedText fields are transient, so default
 * serialization does not write them.
 */
public class Webdavs implements DavEventListener, SslListener, Serializable
{
  private transient String cachedText = null;

  /**
   * Values for setAuthScheme. The constructor starts the client at authBasic, which is 0.
   */
  public static final int authBasic = 0;
  public static final int authDigest = 1;

  /**
   * Values for setDepth. They are written straight into the client's depth field with no range
   * check, so any int passes through as given.
   */
  public static final int dpUnspecified = 0;
  public static final int dpResourceOnly = 1;
  public static final int dpImmediateChildren = 2;
  public static final int dpInfinity = 3;

  /**
   * Values for setFirewallType. The constructor starts at fwNone, with an empty host, user and
   * password and a port of 0.
   */
  public static final int fwNone = 0;
  public static final int fwTunnel = 1;
  public static final int fwSOCKS4 = 2;
  public static final int fwSOCKS5 = 3;

  /**
   * Values for setFollowRedirects, which is stored directly in the client's followRedirects field.
   * The constructor starts at frNever.
   */
  public static final int frNever = 0;
  public static final int frAlways = 1;
  public static final int frSameScheme = 2;

  /**
   * Operation codes for setPropertyOperation, set per property index in the client's property
   * list.
   */
  public static final int opGet = 0;
  public static final int opSet = 1;
  public static final int opDelete = 2;

  /**
   * Values for setSSLCertStoreType. The constructor starts at sstUser and pairs it with a store
   * given as the bytes of the string MY.
   */
  public static final int sstUser = 0;
  public static final int sstMachine = 1;
  public static final int sstPFXFile = 2;
  public static final int sstPFXBlob = 3;
  public static final int sstPEMKey = 4;

  /**
   * Every property and method below delegates to this client. Most setters wrap the client's
   * ConnException in ElvoVoException, so callers only ever see the public exception type.
   */
  private SecureDavClient client;

  /**
   * Single listener slot. Every fire method checks it for null first and does nothing at all when
   * no listener is registered, not even building the event.
   */
  private transient WebdavsEventListener eventListener = null;

  /**
   * Delegates with a null key, so LicenseChecker receives null from this constructor.
   */
  public Webdavs()
  {
    this(null);
  }

  public Webdavs(String key)
  {
    // Called first, before any client exists, with 61 and the key exactly as the caller passed it.
    LicenseChecker.checkLicense(61, key);

    client = null;
    // All defaults are applied inside one try. The client is flagged as initializing before the
    // first setter, and that flag is cleared after the block whether or not a setter threw
    // ConnException.
    try {
      // Passes this object for both listener parameters, so every event the client raises arrives
      // in one of the fire methods of this class.
      client = new SecureDavClient(this, this);
      ((ComponentState)client).initializing = true;


    // The client is enabled only when the edition code equals 74. For any other code it is
    // constructed disabled.
    client.setEnabled(EditionInfo.getEditionCode() == 74);
    // From here on, most string properties are set to empty and most numeric ones to 0 or the
    // first constant of their group. The exceptions are the certificate store bytes and the
    // request timeout.
    client.setAccept("");
    client.setAuthScheme(authBasic);
    client.depth = dpUnspecified;
    client.setFirewallHost("");
    client.setFirewallPassword("");
    client.setFirewallPort(0);
    client.setFirewallType(fwNone);
    client.setFirewallUser("");
    client.followRedirects = frNever;
    client.setLocalFile("");
    client.setLockOwner("");
    client.setLockScope("");
    client.setLockTimeout(0);
    client.setLockToken("");
    client.setLockType("");
    client.setPassword("");
    // This is the only byte-array default. It is produced with String.getBytes, which uses the
    // platform default charset.
    client.setSSLCertStore("MY".getBytes());
    client.setSSLCertStorePassword("");
    client.setSSLCertStoreType(sstUser);
    client.setSSLCertSubject("");
    // The request timeout defaults to 60, unlike the lock timeout above, which defaults to 0. The
    // two are separate settings: getTimeout and setTimeout map to the request timeout, and
    // getLockTimeout and setLockTimeout map to the client's lock timeout.
    client.setTimeout(60);
    client.setUser("");
    }
    catch (ConnException _e) { }

    ((ComponentState)client).initializing = false;
  }

  /**
   * Built fresh on each call by joining a fixed text with the edition name, so it reflects the
   * edition at call time.
   */
  public String getAbout(){ 
    return "IP*Works! SSL V6 Java " + EditionInfo.getEditionName() + " Edition - www.vendor.example" ;}

  /**
   * Ignores its argument, so getAbout returns the same text whatever is passed here.
   */
  public void setAbout(String value){  }


  /**
   * Reads the accept field directly through the HttpClientBase view of the client. getPassword,
   * getUser and getStatusLine read their fields the same way.
   */
  public String getAccept()
  {
    return ((HttpClientBase)client).accept;
  }

  public void setAccept(String value) throws ElvoVoException
  {
    try {
      // Never runs: it lets the catch compile where the client's setter throws nothing, as in
      // the other setters with this line.
      if (false) throw (ConnException) null;
      client.setAccept(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public int getAuthScheme()
  {
    // This is a direct field read, so it returns whatever setAuthScheme last stored, or authBasic
    // before any call.
    return client.authScheme;
  }

  public void setAuthScheme(int value) throws ElvoVoException
  {
    try {
      if (false) throw (ConnException) null;
      client.setAuthScheme(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * The count comes from the client's cookie list. The indexed cookie getters and setters below
   * address that same list.
   */
  public int getCookieCount()
  {
    return client.getCookieCount();
  }

  /**
   * The new count is passed straight to the client. If the client rejects it with a ConnException,
   * that exception arrives here wrapped as ElvoVoException.
   */
  public void setCookieCount(int value) throws ElvoVoException
  {
    try {
      client.setCookieCount(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * The indexed getters and setters pass the index straight through. Range checking is left to the
   * client, and its errors come back as ElvoVoException.
   */
  public String getCookieName(int cookieindex) throws ElvoVoException
  {
    try {
      return client.getCookieName(cookieindex);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public void setCookieName(int cookieindex, String value) throws ElvoVoException
  {
    try {
      client.setCookieName(cookieindex, value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public String getCookieValue(int cookieindex) throws ElvoVoException
  {
    try {
      return client.getCookieValue(cookieindex);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public void setCookieValue(int cookieindex, String value) throws ElvoVoException
  {
    try {
      client.setCookieValue(cookieindex, value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * This is a direct field read of the value setDepth wrote, or dpUnspecified after construction.
   */
  public int getDepth()
  {
    return client.depth;
  }

  public void setDepth(int value) throws ElvoVoException
  {
    try {
      if (false) throw (ConnException) null;
      // Writes the client field directly, so the client runs no setter logic. Any int, including
      // one outside dpUnspecified to dpInfinity, is stored and later read back unchanged by
      // getDepth.
      client.depth = value;
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public String getFirewallHost()
  {
    // Each of the firewall getters reads a field through the FirewallSettings view of the client,
    // while each of the firewall setters goes through the client's setter method.
    return ((FirewallSettings)client).firewallHost;
  }

  public void setFirewallHost(String value) throws ElvoVoException
  {
    try {
      client.setFirewallHost(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public String getFirewallPassword()
  {
    return ((FirewallSettings)client).firewallPassword;
  }

  public void setFirewallPassword(String value) throws ElvoVoException
  {
    try {
      client.setFirewallPassword(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public int getFirewallPort()
  {
    return ((FirewallSettings)client).firewallPort;
  }

  /**
   * The port passes through with no range check here. Any ConnException the client raises for it
   * comes back wrapped.
   */
  public void setFirewallPort(int value) throws ElvoVoException
  {
    try {
      client.setFirewallPort(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public int getFirewallType()
  {
    return ((FirewallSettings)client).firewallType;
  }

  public void setFirewallType(int value) throws ElvoVoException
  {
    try {
      client.setFirewallType(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public String getFirewallUser()
  {
    return ((FirewallSettings)client).firewallUser;
  }

  public void setFirewallUser(String value) throws ElvoVoException
  {
    try {
      client.setFirewallUser(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public int getFollowRedirects()
  {
    return client.followRedirects;
  }

  public void setFollowRedirects(int value) throws ElvoVoException
  {
    try {
      if (false) throw (ConnException) null;
      // Same direct field write as setDepth. The value is not checked against frNever, frAlways or
      // frSameScheme.
      client.followRedirects = value;
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Reports the client's own idle state. Nothing in this class tracks whether an operation is
   * running.
   */
  public boolean isIdle()
  {
    return client.isIdle();
  }

  public String getLocalFile()
  {
    return client.getLocalFile();
  }

  /**
   * Sets the client's local file path. The operations below take only URIs and rely on this and
   * the other client settings already in place.
   */
  public void setLocalFile(String value) throws ElvoVoException
  {
    try {
      if (false) throw (ConnException) null;
      client.setLocalFile(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public String getLockOwner()
  {
    return client.lockOwner;
  }

  public void setLockOwner(String value) throws ElvoVoException
  {
    try {
      if (false) throw (ConnException) null;
      client.setLockOwner(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public String getLockScope()
  {
    return client.lockScope;
  }

  public void setLockScope(String value) throws ElvoVoException
  {
    try {
      if (false) throw (ConnException) null;
      client.setLockScope(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public int getLockTimeout()
  {
    return client.getLockTimeout();
  }

  public void setLockTimeout(int value) throws ElvoVoException
  {
    try {
      if (false) throw (ConnException) null;
      client.setLockTimeout(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * The plural property name maps to the client's singular lockToken field, and the setter below
   * calls setLockToken.
   */
  public String getLockTokens()
  {
    return client.lockToken;
  }

  public void setLockTokens(String value) throws ElvoVoException
  {
    try {
      if (false) throw (ConnException) null;
      client.setLockToken(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public String getLockType()
  {
    return client.lockType;
  }

  public void setLockType(String value) throws ElvoVoException
  {
    try {
      if (false) throw (ConnException) null;
      client.setLockType(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * The count comes from the client's namespace list. The prefix and URI accessors below index
   * into that list.
   */
  public int getNamespaceCount()
  {
    return client.getNamespaceCount();
  }

  public void setNamespaceCount(int value) throws ElvoVoException
  {
    try {
      client.setNamespaceCount(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * The prefix is read at the given index, and getNamespaces reads the URI at that same index, so
   * one namespaceindex addresses a prefix and URI pair.
   */
  public String getNamespacePrefixes(int namespaceindex) throws ElvoVoException
  {
    try {
      return client.getNamespacePrefix(namespaceindex);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public void setNamespacePrefixes(int namespaceindex, String value) throws ElvoVoException
  {
    try {
      client.setNamespacePrefix(namespaceindex, value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public String getNamespaces(int namespaceindex) throws ElvoVoException
  {
    try {
      return client.getNamespaceUri(namespaceindex);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public void setNamespaces(int namespaceindex, String value) throws ElvoVoException
  {
    try {
      client.setNamespaceUri(namespaceindex, value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public String getOtherHeaders()
  {
    return client.getUrl();
  }

  public void setOtherHeaders(String value) throws ElvoVoException
  {
    try {
      if (false) throw (ConnException) null;
      client.setUrl(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public String getPassword()
  {
    return ((HttpClientBase)client).password;
  }

  public void setPassword(String value) throws ElvoVoException
  {
    try {
      if (false) throw (ConnException) null;
      client.setPassword(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * The count comes from the client's property list. This is the list that the indexed property
   * accessors, getProperty by name and setProperty all work on.
   */
  public int getPropertyCount()
  {
    return client.getPropertyCount();
  }

  public void setPropertyCount(int value) throws ElvoVoException
  {
    try {
      client.setPropertyCount(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public String getPropertyName(int propertyindex) throws ElvoVoException
  {
    try {
      return client.getPropertyName(propertyindex);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public void setPropertyName(int propertyindex, String value) throws ElvoVoException
  {
    try {
      client.setPropertyName(propertyindex, value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Returns one of the opGet, opSet or opDelete codes as the client stores it for that index. Any
   * conversion or range check happens in the client.
   */
  public int getPropertyOperation(int propertyindex) throws ElvoVoException
  {
    try {
      return client.getPropertyOp(propertyindex);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public void setPropertyOperation(int propertyindex, int value) throws ElvoVoException
  {
    try {
      client.setPropertyOp(propertyindex, value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Read-only, since no setter exists for the status, which the client fills in itself.
   */
  public String getPropertyStatus(int propertyindex) throws ElvoVoException
  {
    try {
      return client.getPropertyStatus(propertyindex);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public String getPropertyValue(int propertyindex) throws ElvoVoException
  {
    try {
      return client.getPropertyValue(propertyindex);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public void setPropertyValue(int propertyindex, String value) throws ElvoVoException
  {
    try {
      client.setPropertyValue(propertyindex, value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Returns whatever array the client's getter gives back. This wrapper neither copies nor
   * inspects it.
   */
  public byte[] getSSLAcceptServerCert()
  {
    return client.getSSLAcceptServerCert();
  }

  public void setSSLAcceptServerCert(byte[] value) throws ElvoVoException
  {
    try {
      client.setSSLAcceptServerCert(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public byte[] getSSLCertEncoded()
  {
    return client.getSSLCertEncoded();
  }

  public void setSSLCertEncoded(byte[] value) throws ElvoVoException
  {
    try {
      client.setSSLCertEncoded(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Returns the store bytes the client holds, which after construction come from the MY default.
   */
  public byte[] getSSLCertStore()
  {
    return client.getSSLCertStore();
  }

  public void setSSLCertStore(byte[] value) throws ElvoVoException
  {
    try {
      client.setSSLCertStore(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public String getSSLCertStorePassword()
  {
    return client.getSSLCertStorePassword();
  }

  public void setSSLCertStorePassword(String value) throws ElvoVoException
  {
    try {
      client.setSSLCertStorePassword(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public int getSSLCertStoreType()
  {
    return client.getSSLCertStoreType();
  }

  public void setSSLCertStoreType(int value) throws ElvoVoException
  {
    try {
      client.setSSLCertStoreType(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public String getSSLCertSubject()
  {
    return client.getSSLCertSubject();
  }

  public void setSSLCertSubject(String value) throws ElvoVoException
  {
    try {
      client.setSSLCertSubject(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Read-only, with no matching setter. It returns the server certificate as the client reports
   * it.
   */
  public byte[] getSSLServerCert()
  {
    return client.getSSLServerCert();
  }

  public String getSSLServerCertStatus()
  {
    return client.getSSLServerCertStatus();
  }

  /**
   * Reads the client's statusLine field directly through the HttpClientBase view.
   */
  public String getStatusLine()
  {
    return ((HttpClientBase)client).statusLine;
  }

  public int getTimeout()
  {
    return client.getTimeout();
  }

  public void setTimeout(int value) throws ElvoVoException
  {
    try {
      if (false) throw (ConnException) null;
      client.setTimeout(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Read-only results of the last transfer, taken from the client on each call.
   */
  public byte[] getTransferredData()
  {
    return client.getTransferredData();
  }

  /**
   * Read-only, like getTransferredData. It returns the header text the client recorded for the
   * last transfer.
   */
  public String getTransferredHeaders()
  {
    return client.getTransferredHeaders();
  }

  public String getUser()
  {
    return ((HttpClientBase)client).user;
  }

  public void setUser(String value) throws ElvoVoException
  {
    try {
      if (false) throw (ConnException) null;
      client.setUser(value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Forwards the array to the client's overload together with count and offset, in that order, so
   * callers must pass the count before the offset.
   */
  public void setSSLAcceptServerCert(byte[] value, int count, int voffset) throws ElvoVoException
  {
    try {
      client.setSSLAcceptServerCert(value, count, voffset);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Converts the string with String.getBytes, which uses the platform default charset. A null
   * value throws NullPointerException, which passes through unwrapped because only ConnException
   * is caught.
   */
  public void setSSLAcceptServerCert(String value) throws ElvoVoException
  {
    try {
      client.setSSLAcceptServerCert(value.getBytes());
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public void setSSLCertEncoded(byte[] value, int count, int voffset) throws ElvoVoException
  {
    try {
      client.setSSLCertEncoded(value, count, voffset);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Uses the same String.getBytes conversion as the string overload of setSSLAcceptServerCert,
   * with the same behaviour on null.
   */
  public void setSSLCertEncoded(String value) throws ElvoVoException
  {
    try {
      client.setSSLCertEncoded(value.getBytes());
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public void setSSLCertStore(byte[] value, int count, int voffset) throws ElvoVoException
  {
    try {
      client.setSSLCertStore(value, count, voffset);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Uses the same String.getBytes conversion. For example, passing MY here gives the same bytes
   * the constructor stores by default.
   */
  public void setSSLCertStore(String value) throws ElvoVoException
  {
    try {
      client.setSSLCertStore(value.getBytes());
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }




  
  /**
   * Passes a raw configuration string to the client and returns its reply unchanged. Any failure
   * surfaces as ElvoVoException.
   */
  public String config(String configurationString) throws ElvoVoException
  {
    try {
      return client.processOption(configurationString);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Forwards the name and value to the client's addCookie. The resulting cookie is then visible
   * through getCookieCount and the indexed cookie getters.
   */
  public void addCookie(String name, String value) throws ElvoVoException
  {
    try {
      client.addCookie(name, value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Forwards the prefix and URI to the client's addNamespace. The pair then shows up through
   * getNamespaceCount and the indexed namespace getters.
   */
  public void addNamespace(String prefix, String namespace) throws ElvoVoException
  {
    try {
      client.addNamespace(prefix, namespace);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Forwards both URIs to the client's copy operation. Depth and lock settings are whatever is
   * already set on the client.
   */
  public void copyResource(String sourceURI, String destinationURI) throws ElvoVoException
  {
    try {
      client.copy(sourceURI, destinationURI);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public void deleteResource(String resourceURI) throws ElvoVoException
  {
    try {
      client.delete(resourceURI);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Forwards to the client's doEvents. Any callbacks that result reach the fire methods in this
   * class.
   */
  public void doEvents() throws ElvoVoException
  {
    try {
      client.doEvents();
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Uses the client's propfindAll, while findPropertyNames below uses propfindNames. The two
   * differ only in which client request method they call.
   */
  public void findProperties(String resourceURI) throws ElvoVoException
  {
    try {
      client.propfindAll(resourceURI);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public void findPropertyNames(String resourceURI) throws ElvoVoException
  {
    try {
      client.propfindNames(resourceURI);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Looks a value up by property name, not by index, in the client's property list. A missing name
   * is handled by the client, and any ConnException comes back wrapped.
   */
  public String getProperty(String name) throws ElvoVoException
  {
    try {
      return client.getPropertyValueByName(name);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Forwards only the URI to the client's get. The local file and the other settings come from
   * client state set beforehand.
   */
  public void getResource(String resourceURI) throws ElvoVoException
  {
    try {
      client.get(resourceURI);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Forwards an interrupt request to the client. Any failure comes back wrapped as
   * ElvoVoException.
   */
  public void interrupt() throws ElvoVoException
  {
    try {
      client.interrupt();
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Uses the client's propfindWithoutBody. The entries it returns reach the caller through
   * fireDirList.
   */
  public void listDirectory(String directoryURI) throws ElvoVoException
  {
    try {
      client.propfindWithoutBody(directoryURI);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Takes only the URI. The lock owner, scope, type and timeout come from the values already set
   * on the client.
   */
  public void lockResource(String resourceURI) throws ElvoVoException
  {
    try {
      client.lock(resourceURI);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public void makeDirectory(String directoryURI) throws ElvoVoException
  {
    try {
      client.makeCollection(directoryURI);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public void moveResource(String sourceURI, String destinationURI) throws ElvoVoException
  {
    try {
      client.move(sourceURI, destinationURI);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Takes only the URI, so whatever the request sends from the property list must be set on the
   * client before this call.
   */
  public void patchProperties(String resourceURI) throws ElvoVoException
  {
    try {
      client.proppatch(resourceURI);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  public void postToResource(String resourceURI, byte[] content) throws ElvoVoException
  {
    try {
      client.retrieve(resourceURI, content);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Passes null as the client's second argument, so this call itself hands the client no content
   * bytes.
   */
  public void putResource(String resourceURI) throws ElvoVoException
  {
    try {
      client.put(resourceURI, null);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Forwards to the client's resetState. Nothing in this wrapper is cleared, so the registered
   * listener stays in place.
   */
  public void reset() throws ElvoVoException
  {
    try {
      client.resetState();
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Sets a value by property name on the client's property list, in contrast with
   * setPropertyValue, which works by index.
   */
  public void setProperty(String name, String value) throws ElvoVoException
  {
    try {
      client.setProperty(name, value);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }

  /**
   * Forwards only the URI. The lock token the request uses comes from what setLockTokens stored on
   * the client.
   */
  public void unLockResource(String resourceURI) throws ElvoVoException
  {
    try {
      client.unlock(resourceURI);
    }
    catch (ConnException _e) {
      throw new ElvoVoException(_e);
    }
  }


  public void writeObject(ObjectOutputStream out) throws IOException {
  }

  public void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
  }
  
  /**
   * Called by the client as its event sink. Any Throwable the listener raises, Errors included, is
   * caught and dropped, so it never travels back into the client; the other fire methods here
   * share this handling.
   */
  public void fireConnected(int statusCode, String description)
  {
    if (eventListener != null) {
      WebdavsConnectedEvent e = new WebdavsConnectedEvent(this);
      e.statusCode = statusCode;
      e.description = description;
      try {
        eventListener.connected(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * Forwards the client's connection event text, status code and description unchanged in one
   * event.
   */
  public void fireConnectionStatus(String connectionEvent, int statusCode, String description)
  {
    if (eventListener != null) {
      WebdavsConnectionStatusEvent e = new WebdavsConnectionStatusEvent(this);
      e.connectionEvent = connectionEvent;
      e.statusCode = statusCode;
      e.description = description;
      try {
        eventListener.connectionStatus(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * The content length and last-modified values arrive as strings and are passed on as they are,
   * without parsing.
   */
  public void fireDirList(String resourceURI, String displayName, String contentLanguage, String contentLength, String contentType, String lastModified)
  {
    if (eventListener != null) {
      WebdavsDirListEvent e = new WebdavsDirListEvent(this);
      e.resourceURI = resourceURI;
      e.displayName = displayName;
      e.contentLanguage = contentLanguage;
      e.contentLength = contentLength;
      e.contentType = contentType;
      e.lastModified = lastModified;
      try {
        eventListener.dirList(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * Mirrors fireConnected, carrying a status code and a description.
   */
  public void fireDisconnected(int statusCode, String description)
  {
    if (eventListener != null) {
      WebdavsDisconnectedEvent e = new WebdavsDisconnectedEvent(this);
      e.statusCode = statusCode;
      e.description = description;
      try {
        eventListener.disconnected(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * Carries no data. The listener learns only that a transfer ended, with the event's source set
   * to this object.
   */
  public void fireEndTransfer()
  {
    if (eventListener != null) {
      WebdavsEndTransferEvent e = new WebdavsEndTransferEvent(this);
      try {
        eventListener.endTransfer(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * Reports an error through the listener only. Because exceptions are swallowed, a failing error
   * handler cannot reach the client.
   */
  public void fireError(int errorCode, String description)
  {
    if (eventListener != null) {
      WebdavsErrorEvent e = new WebdavsErrorEvent(this);
      e.errorCode = errorCode;
      e.description = description;
      try {
        eventListener.error(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * Raised for each field and value pair the client passes in.
   */
  public void fireHeader(String field, String value)
  {
    if (eventListener != null) {
      WebdavsHeaderEvent e = new WebdavsHeaderEvent(this);
      e.field = field;
      e.value = value;
      try {
        eventListener.header(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * accept works as an in-out parameter. Element 0 seeds e.accept, and the listener's final value
   * is written back for the client to read; for example, if the client passes {false} and the
   * listener sets e.accept to true, the array becomes {true}.
   */
  public void fireRedirect(String location, boolean[] accept)
  {
    if (eventListener != null) {
      WebdavsRedirectEvent e = new WebdavsRedirectEvent(this);
      e.location = location;
      e.accept = accept[0];
      try {
        eventListener.redirect(e);
      }
      catch (Throwable t) { }
      // This write-back also runs after the listener throws, so any change it made to e.accept
      // before throwing is kept.
      accept[0] = e.accept;
    }
  }

  /**
   * Passes the properties of one resource as a single string, exactly as the client supplies them.
   */
  public void fireResourceProperties(String resourceURI, String resourceProperties)
  {
    if (eventListener != null) {
      WebdavsResourcePropertiesEvent e = new WebdavsResourcePropertiesEvent(this);
      e.resourceURI = resourceURI;
      e.resourceProperties = resourceProperties;
      try {
        eventListener.resourceProperties(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * Passes every cookie attribute as the client supplies it, including the secure flag as a
   * boolean.
   */
  public void fireSetCookie(String name, String value, String expires, String domain, String path, boolean secure)
  {
    if (eventListener != null) {
      WebdavsSetCookieEvent e = new WebdavsSetCookieEvent(this);
      e.name = name;
      e.value = value;
      e.expires = expires;
      e.domain = domain;
      e.path = path;
      e.secure = secure;
      try {
        eventListener.setCookie(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * Element 0 both seeds e.accept and receives the final decision. When no listener is registered
   * the array is left untouched, so the client keeps its own value.
   */
  public void fireSSLServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept)
  {
    if (eventListener != null) {
      WebdavsSSLServerAuthenticationEvent e = new WebdavsSSLServerAuthenticationEvent(this);
      e.certEncoded = certEncoded;
      e.certSubject = certSubject;
      e.certIssuer = certIssuer;
      e.status = status;
      e.accept = accept[0];
      try {
        eventListener.SSLServerAuthentication(e);
      }
      catch (Throwable t) { e.accept = accept[0]; }
      // If the listener threw, the value copied in before the call becomes the verdict again.
      accept[0] = e.accept;
    }
  }

  /**
   * Passes one status message through to the listener.
   */
  public void fireSSLStatus(String message)
  {
    if (eventListener != null) {
      WebdavsSSLStatusEvent e = new WebdavsSSLStatusEvent(this);
      e.message = message;
      try {
        eventListener.SSLStatus(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * Carries no data, like fireEndTransfer, and marks the start of a transfer.
   */
  public void fireStartTransfer()
  {
    if (eventListener != null) {
      WebdavsStartTransferEvent e = new WebdavsStartTransferEvent(this);
      try {
        eventListener.startTransfer(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * Carries the HTTP version, status code and description exactly as the client passes them.
   */
  public void fireStatus(String HTTPVersion, int statusCode, String description)
  {
    if (eventListener != null) {
      WebdavsStatusEvent e = new WebdavsStatusEvent(this);
      e.HTTPVersion = HTTPVersion;
      e.statusCode = statusCode;
      e.description = description;
      try {
        eventListener.status(e);
      }
      catch (Throwable t) { }
    }
  }

  /**
   * bytesTransferred is a long, and the text array is handed to the listener as the same reference
   * the client passed.
   */
  public void fireTransfer(long bytesTransferred, byte[] text)
  {
    if (eventListener != null) {
      WebdavsTransferEvent e = new WebdavsTransferEvent(this);
      e.bytesTransferred = bytesTransferred;
      e.text = text;
      try {
        eventListener.transfer(e);
      }
      catch (Throwable t) { }
    }
  }


  /**
   * Stores l in the single slot and replaces any listener already registered, without adding to a
   * list.
   */
  public synchronized void addWebdavsEventListener(WebdavsEventListener l)
    throws TooManyListenersException
  {
    eventListener = l;
  }

  /**
   * Clears the slot without comparing l to the stored listener, so the current listener is removed
   * whichever one is passed.
   */
  public synchronized void removeWebdavsEventListener(WebdavsEventListener l)
  {
    eventListener = null;
  }

}
