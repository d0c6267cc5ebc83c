/*
 * Wraps a SecurityProvider engine as an HTTP client with SSL, proxy, firewall and cookie settings.
 * Each engine setting is exposed as a getter and setter, and the HTTP verbs are exposed as
 * methods. The constructor runs a license check, creates the engine with this object as both
 * arguments, and loads defaults while the engine's initializing flag is set. Setters that catch
 * ConnException rethrow it wrapped in ElvoVoException, and getters read engine fields or engine
 * getters directly. Events flow the other way: each public fire method builds an event object and
 * hands it to the single registered listener, ignoring anything the listener throws.
 */
package elvovo;

import ValleMex.ComponentState;
import ValleMex.ConnException;
import ValleMex.FirewallSettings;
import ValleMex.ClientEvents;
import ValleMex.LdapSession;
import ValleMex.LicenseChecker;
import ValleMex.HttpClientBase;
import ValleMex.SecurityProvider;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

public class Https implements ClientEvents, Serializable {
  private transient String reserved = null;

  /**
   * The text is rebuilt on every call from a fixed string plus the edition name. setAbout discards
   * its argument, so the value is effectively read-only.
   */
  public String getAbout() { return "IP*Works! SSL V6 Java "+EditionInfo.getEditionName()+" Edition - www.vendor.example"; }
  public void setAbout(String s) { }

  /**
   * Delegates with a null key, so the license check receives null in this path.
   */
  public Https() { this(null); }

  public Https(String k) {
  // Runs before the engine is created. An exception thrown here leaves the object unconstructed.
  LicenseChecker.checkLicense(18, k);
  try {
    // The engine receives this object as both constructor arguments. It keeps a reference back to
    // this wrapper, whose public fire methods forward events to the listener.
    requestEngine = new SecurityProvider(this, this);
    ((ComponentState) requestEngine).initializing = true;

    // The engine is enabled only when the edition code equals 74. Any other code passes false.
    requestEngine.setEnabled(EditionInfo.getEditionCode() == 74);
    requestEngine.setAccept("");
    // Every default taken from this class's constants is the 0 member of its group: authBasic,
    // fwNone, frNever, psAutomatic and sstUser.
    requestEngine.setAuthScheme(authBasic);
    requestEngine.setFirewallHost("");
    requestEngine.setFirewallPassword("");
    requestEngine.setFirewallPort(0);
    requestEngine.setFirewallType(fwNone);
    requestEngine.setFirewallUser("");
    // These three defaults (followRedirects, proxyPort, proxySSL) are assigned straight to engine
    // fields rather than through setters, matching how their public setters below work.
    requestEngine.followRedirects = frNever;
    requestEngine.setLocalFile("");
    requestEngine.setPassword("");
    requestEngine.setProxyPassword("");
    // The proxy port starts at 80 even though no proxy server is set yet.
    requestEngine.proxyPort = 80;
    requestEngine.setProxyServer("");
    requestEngine.proxySSL = psAutomatic;
    requestEngine.setProxyUser("");
    requestEngine.setRange("");
    // The default store is given as bytes, so "MY" is converted with the platform default charset,
    // as the String overloads of the SSL setters also do.
    requestEngine.setSSLCertStore("MY".getBytes());
    requestEngine.setSSLCertStorePassword("");
    requestEngine.setSSLCertStoreType(sstUser);
    requestEngine.setSSLCertSubject("");
    // Timeout starts at 60. setTimeout replaces it at any time without a ConnException wrapper.
    requestEngine.setTimeout(60);
    requestEngine.setURL("");
    requestEngine.setUser("");
  }
  catch(ConnException e) { }
  ((ComponentState) requestEngine).initializing = false;
  }

  /**
   * Although this declaration comes after the constructor, Java runs field initializers before the
   * constructor body. The null here therefore never overwrites the engine created above.
   */
  private SecurityProvider requestEngine = null;

  public void readObject(ObjectInputStream oip)
  throws IOException, ClassNotFoundException {
  }

  public void writeObject(ObjectOutputStream oop)
  throws IOException {
  }
  /**
   * Constants are grouped by prefix: auth for authScheme, fw for firewallType, fr for
   * followRedirects, ps for proxySSL and sst for SSLCertStoreType. Each group numbers from 0
   * upward.
   */
  public static final int authBasic = 0;
  public static final int authDigest = 1;
  public static final int fwNone = 0;

  public static final int fwTunnel = 1;
  public static final int fwSOCKS4 = 2;
  public static final int fwSOCKS5 = 3;
  public static final int frNever = 0;
  public static final int frAlways = 1;
  public static final int frSameScheme = 2;
  public static final int psAutomatic = 0;

  public static final int psAlways = 1;
  public static final int psNever = 2;
  public static final int psTunnel = 3;
  /**
   * The five store types 0 to 4 go through setSSLCertStoreType. Any rejection by the engine
   * arrives as ElvoVoException.
   */
  public static final int sstUser = 0;
  public static final int sstMachine = 1;
  public static final int sstPFXFile = 2;
  public static final int sstPFXBlob = 3;
  public static final int sstPEMKey = 4;

  /**
   * Holds at most one listener. While it is null, every fire method returns without building an
   * event.
   */
  private transient HttpsEventListener eventListener = null;

  /**
   * Several getters cast the engine to ComponentState, HttpClientBase, LdapSession or
   * FirewallSettings to read a field. This relies on SecurityProvider being a subtype of each of
   * them. Otherwise the cast throws ClassCastException.
   */
  public String getAccept() { return ((HttpClientBase) requestEngine).accept; }
  public void setAccept(String s) throws ElvoVoException {
  requestEngine.setAccept(s);
  }

  /**
   * Reads outputFileName through the LdapSession view. The setter writes the same value through
   * setOutputFileName, so the pair stays consistent.
   */
  public String getAttachedFile() { return ((LdapSession) requestEngine).outputFileName; }
  public void setAttachedFile(String s) throws ElvoVoException {
  requestEngine.setOutputFileName(s);
  }

  /**
   * Unlike most getters, this one goes through an engine method rather than a field, so the engine
   * may compute the value.
   */
  public String getAuthorization() { return requestEngine.getAuthorization(); }
  public void setAuthorization(String s) throws ElvoVoException {
  requestEngine.setAuthorization(s);
  }

  /**
   * Returns the raw int, which is compared against authBasic or authDigest.
   */
  public int getAuthScheme() { return requestEngine.authScheme; }
  public void setAuthScheme(int i) throws ElvoVoException {
  requestEngine.setAuthScheme(i);
  }

  /**
   * Changing the connected state can fail at the connection level. The ConnException is rewrapped
   * like every other engine failure, so callers only see ElvoVoException.
   */
  public boolean isConnected() { return requestEngine.isConnected(); }
  public void setConnected(boolean z) throws ElvoVoException {
  try { requestEngine.setConnected(z); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  public String getContentType() { return requestEngine.contentType; }
  public void setContentType(String s) throws ElvoVoException {
  requestEngine.setContentType(s);
  }

  /**
   * The count is read from the engine. Setting it can fail and is wrapped, and it bounds the
   * indexes that the cookie name and value accessors accept.
   */
  public int getCookieCount() { return requestEngine.getCookieCount(); }
  public void setCookieCount(int i) throws ElvoVoException {
  try { requestEngine.setCookieCount(i); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  /**
   * The cookie index is range-checked by the engine. An index outside the current cookie count
   * surfaces as ElvoVoException.
   */
  public String getCookieName(int i) throws ElvoVoException {
  try { return requestEngine.getCookieName(i); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }
  public void setCookieName(int i, String s) throws ElvoVoException {
  try { requestEngine.setCookieName(i, s); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  public String getCookieValue(int i) throws ElvoVoException {
  try { return requestEngine.getCookieValue(i); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }
  public void setCookieValue(int i, String s) throws ElvoVoException {
  try { requestEngine.setCookieValue(i, s); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  /**
   * The firewall getters read fields through the FirewallSettings view. Every firewall setter can
   * raise ConnException, which is rewrapped.
   */
  public String getFirewallHost() { return ((FirewallSettings) requestEngine).firewallHost; }
  public void setFirewallHost(String s) throws ElvoVoException {
  try { requestEngine.setFirewallHost(s); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  public String getFirewallPassword() { return ((FirewallSettings) requestEngine).firewallPassword; }
  public void setFirewallPassword(String s) throws ElvoVoException {
  try { requestEngine.setFirewallPassword(s); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  public int getFirewallPort() { return ((FirewallSettings) requestEngine).firewallPort; }
  public void setFirewallPort(int i) throws ElvoVoException {
  try { requestEngine.setFirewallPort(i); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  public int getFirewallType() { return ((FirewallSettings) requestEngine).firewallType; }
  public void setFirewallType(int i) throws ElvoVoException {
  try { requestEngine.setFirewallType(i); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  public String getFirewallUser() { return ((FirewallSettings) requestEngine).firewallUser; }
  public void setFirewallUser(String s) throws ElvoVoException {
  try { requestEngine.setFirewallUser(s); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  public int getFollowRedirects() { return requestEngine.followRedirects; }
  /**
   * Stored by direct field assignment, so no engine setter runs and nothing is checked. For
   * example, 5 is kept as 5 even though only frNever to frSameScheme are defined.
   */
  public void setFollowRedirects(int followRedirects) throws ElvoVoException {
  requestEngine.followRedirects = followRedirects;
  }

  public String getFrom() { return ((HttpClientBase) requestEngine).from; }
  public void setFrom(String s) throws ElvoVoException {
  requestEngine.setFrom(s);
  }

  /**
   * The method string is read from an engine field. It is set separately from the verb methods
   * further down, which choose their own request.
   */
  public String getHTTPMethod() { return requestEngine.httpMethod; }
  public void setHTTPMethod(String s) throws ElvoVoException {
  requestEngine.setHTTPMethod(s);
  }

  /**
   * Read-only: there is no setter, and the value reflects the engine's current activity.
   */
  public boolean isIdle() { return requestEngine.isIdle(); }

  public String getIfModifiedSince() { return requestEngine.ifModifiedSince; }
  public void setIfModifiedSince(String s) throws ElvoVoException {
  requestEngine.setIfModifiedSince(s);
  }

  /**
   * Reads through the engine getter. The constructor's default is an empty string.
   */
  public String getLocalFile() { return requestEngine.getLocalFile(); }
  public void setLocalFile(String s) throws ElvoVoException {
  requestEngine.setLocalFile(s);
  }

  /**
   * Setting the local host can fail at the connection level, so it is wrapped, unlike setLocalFile
   * just above.
   */
  public String getLocalHost() { return requestEngine.getLocalHost(); }
  public void setLocalHost(String s) throws ElvoVoException {
  try { requestEngine.setLocalHost(s); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  /**
   * Extra headers pass through as a single string. The engine interprets their format.
   */
  public String getOtherHeaders() { return requestEngine.getOtherHeaders(); }
  public void setOtherHeaders(String s) throws ElvoVoException {
  requestEngine.setOtherHeaders(s);
  }

  public String getPassword() { return ((HttpClientBase) requestEngine).password; }
  public void setPassword(String s) throws ElvoVoException {
  requestEngine.setPassword(s);
  }

  /**
   * Returns the engine's own array reference rather than a copy made here. Writing into the
   * returned array changes the engine's post data.
   */
  public byte[] getPostData() { return requestEngine.postData; }
  public void setPostData(byte[] bs) throws ElvoVoException {
  requestEngine.setPostData(bs);
  }

  public String getPragma() { return ((HttpClientBase) requestEngine).pragma; }
  public void setPragma(String s) throws ElvoVoException {
  requestEngine.setPragma(s);
  }

  /**
   * The proxy authorization is stored unwrapped. Proxy password and user changes can throw and are
   * rewrapped.
   */
  public String getProxyAuthorization() { return requestEngine.proxyAuthorization; }
  public void setProxyAuthorization(String s) throws ElvoVoException {
  requestEngine.setProxyAuthorization(s);
  }

  public String getProxyPassword() { return requestEngine.proxyPassword; }
  public void setProxyPassword(String s) throws ElvoVoException {
  try { requestEngine.setProxyPassword(s); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  public int getProxyPort() { return requestEngine.proxyPort; }
  /**
   * Direct field write, as with followRedirects. Any int, including 0 or a negative value, is
   * stored unchanged.
   */
  public void setProxyPort(int proxyPort) throws ElvoVoException {
  requestEngine.proxyPort = proxyPort;
  }

  public String getProxyServer() { return requestEngine.proxyServer; }
  public void setProxyServer(String s) throws ElvoVoException {
  requestEngine.setProxyServer(s);
  }

  public int getProxySSL() { return requestEngine.proxySSL; }
  /**
   * Direct field write with no check against psAutomatic to psTunnel. An out-of-group value such
   * as 7 is kept.
   */
  public void setProxySSL(int proxySSL) throws ElvoVoException {
  requestEngine.proxySSL = proxySSL;
  }

  public String getProxyUser() { return requestEngine.proxyUser; }
  public void setProxyUser(String s) throws ElvoVoException {
  try { requestEngine.setProxyUser(s); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  /**
   * The range string is stored as given. The constructor's default is empty.
   */
  public String getRange() { return requestEngine.range; }
  public void setRange(String s) throws ElvoVoException {
  requestEngine.setRange(s);
  }

  public String getReferer() { return ((HttpClientBase) requestEngine).referer; }
  public void setReferer(String s) throws ElvoVoException {
  requestEngine.setReferer(s);
  }

  /**
   * The accepted server certificate is exchanged as raw bytes. The String and offset overloads
   * further down feed the same engine setter.
   */
  public byte[] getSSLAcceptServerCert() { return requestEngine.getSSLAcceptServerCert(); }
  public void setSSLAcceptServerCert(byte[] bs) throws ElvoVoException {
  try { requestEngine.setSSLAcceptServerCert(bs); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  public byte[] getSSLCertEncoded() { return requestEngine.getSSLCertEncoded(); }
  public void setSSLCertEncoded(byte[] bs) throws ElvoVoException {
  try { requestEngine.setSSLCertEncoded(bs); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  public byte[] getSSLCertStore() { return requestEngine.getSSLCertStore(); }
  public void setSSLCertStore(byte[] bs) throws ElvoVoException {
  try { requestEngine.setSSLCertStore(bs); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  public String getSSLCertStorePassword() { return requestEngine.getSSLCertStorePassword(); }
  public void setSSLCertStorePassword(String s) throws ElvoVoException {
  try { requestEngine.setSSLCertStorePassword(s); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  public int getSSLCertStoreType() { return requestEngine.getSSLCertStoreType(); }
  public void setSSLCertStoreType(int i) throws ElvoVoException {
  try { requestEngine.setSSLCertStoreType(i); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  public String getSSLCertSubject() { return requestEngine.getSSLCertSubject(); }
  public void setSSLCertSubject(String s) throws ElvoVoException {
  try { requestEngine.setSSLCertSubject(s); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  /**
   * Read-only results of a connection: the server certificate and its status string have no
   * setters.
   */
  public byte[] getSSLServerCert() { return requestEngine.getSSLServerCert(); }

  public String getSSLServerCertStatus() { return requestEngine.getSSLServerCertStatus(); }

  /**
   * The status line is read through the HttpClientBase view and has no setter.
   */
  public String getStatusLine() { return ((HttpClientBase) requestEngine).statusLine; }

  public int getTimeout() { return requestEngine.getTimeout(); }
  public void setTimeout(int i) throws ElvoVoException {
  requestEngine.setTimeout(i);
  }

  /**
   * Data and headers gathered by a transfer are read-only here and come from engine getters.
   */
  public byte[] getTransferredData() { return requestEngine.getTransferredData(); }

  public String getTransferredHeaders() { return requestEngine.getTransferredHeaders(); }

  /**
   * The URL is read from an engine field. The parts below (path, port, scheme, server) are read
   * and set individually through the same engine.
   */
  public String getURL() { return requestEngine.url; }
  public void setURL(String s) throws ElvoVoException {
  requestEngine.setURL(s);
  }

  public String getURLPath() { return ((HttpClientBase) requestEngine).urlPath; }
  public void setURLPath(String s) throws ElvoVoException {
  requestEngine.setURLPath(s);
  }

  /**
   * Unlike the other URL parts, the port is read as an int field straight off the engine.
   */
  public int getURLPort() { return requestEngine.urlPort; }
  public void setURLPort(int i) throws ElvoVoException {
  requestEngine.setURLPort(i);
  }

  public String getURLScheme() { return requestEngine.urlScheme; }
  public void setURLScheme(String s) throws ElvoVoException {
  requestEngine.setURLScheme(s);
  }

  public String getURLServer() { return ((HttpClientBase) requestEngine).urlServer; }
  public void setURLServer(String s) throws ElvoVoException {
  requestEngine.setURLServer(s);
  }

  public String getUser() { return ((HttpClientBase) requestEngine).user; }
  public void setUser(String s) throws ElvoVoException {
  requestEngine.setUser(s);
  }

  /**
   * Passes only bs[offset, offset+length) to the engine. The bounds are checked by the engine, not
   * here.
   */
  public void setPostData(byte[] bs, int offset, int length) throws ElvoVoException {
  requestEngine.setPostData(bs, offset, length);
  }

  public void setPostData(String s) throws ElvoVoException {
  // Converts with the platform default charset, so non-ASCII text can produce different bytes on
  // different platforms. Null input throws NullPointerException before the engine is reached.
  requestEngine.setPostData(s.getBytes());
  }

  /**
   * Same slice contract as setPostData(byte[], int, int), but a ConnException here is wrapped.
   */
  public void setSSLAcceptServerCert(byte[] bs, int offset, int length) throws ElvoVoException {
  try { requestEngine.setSSLAcceptServerCert(bs, offset, length); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  /**
   * This string form converts with the platform default charset, like setPostData(String). Null
   * input fails with NullPointerException, not ElvoVoException.
   */
  public void setSSLAcceptServerCert(String s) throws ElvoVoException {
  try { requestEngine.setSSLAcceptServerCert(s.getBytes()); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  public void setSSLCertEncoded(byte[] bs, int offset, int length) throws ElvoVoException {
  try { requestEngine.setSSLCertEncoded(bs, offset, length); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  /**
   * String form for the certificate. Conversion uses the platform default charset, and null fails
   * with NullPointerException.
   */
  public void setSSLCertEncoded(String s) throws ElvoVoException {
  try { requestEngine.setSSLCertEncoded(s.getBytes()); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  public void setSSLCertStore(byte[] bs, int offset, int length) throws ElvoVoException {
  try { requestEngine.setSSLCertStore(bs, offset, length); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  /**
   * String form for the store. With the user store type the bytes name a store, as the "MY"
   * default shows.
   */
  public void setSSLCertStore(String s) throws ElvoVoException {
  try { requestEngine.setSSLCertStore(s.getBytes()); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  /**
   * Hands the option string to the engine's processOption and returns whatever string it produces.
   */
  public String config(String s) throws ElvoVoException {
  try { return requestEngine.processOption(s); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  /**
   * Appends a cookie through the engine. Afterwards the count and per-index accessors reflect it
   * as the engine stores it.
   */
  public void addCookie(String name, String value) throws ElvoVoException {
  try { requestEngine.addCookie(name, value); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  /**
   * Lets the engine process pending work. Any failure is wrapped like the other calls.
   */
  public void doEvents() throws ElvoVoException {
  try { requestEngine.doEvents(); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  /**
   * The verb methods take the URL as an argument. Each engine failure is rethrown as
   * ElvoVoException.
   */
  public void get(String s) throws ElvoVoException {
  try { requestEngine.get(s); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  public void head(String s) throws ElvoVoException {
  try { requestEngine.head(s); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  /**
   * Asks the engine to stop the current operation. A failure while interrupting is wrapped too.
   */
  public void interrupt() throws ElvoVoException {
  try { requestEngine.interrupt(); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  public void post(String s) throws ElvoVoException {
  try { requestEngine.post(s); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  public void put(String s) throws ElvoVoException {
  try { requestEngine.put(s); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  /**
   * Clears headers held by the engine. Which settings count as headers is decided by the engine.
   */
  public void resetHeaders() throws ElvoVoException {
  try { requestEngine.resetHeaders(); }
  catch(ConnException e) { throw new ElvoVoException(e); }
  }

  /**
   * Every fire method follows this pattern: do nothing without a listener, otherwise build a fresh
   * event and copy the arguments in. Any Throwable the listener throws, including Errors, is
   * caught and dropped so it never reaches the engine.
   */
  public void fireConnected(int statusCode, String description) {
  if (eventListener != null) {
    HttpsConnectedEvent event = new HttpsConnectedEvent(this);
    event.statusCode = statusCode;
    event.description = description;
    try { eventListener.connected(event); } catch (Throwable e) { }
  }
  }

  public void fireConnectionStatus(String connectionEvent, int statusCode, String description) {
  if (eventListener != null) {
    HttpsConnectionStatusEvent event = new HttpsConnectionStatusEvent(this);
    event.connectionEvent = connectionEvent;
    event.statusCode = statusCode;
    event.description = description;
    try { eventListener.connectionStatus(event); } catch (Throwable e) { }
  }
  }

  public void fireDisconnected(int statusCode, String description) {
  if (eventListener != null) {
    HttpsDisconnectedEvent event = new HttpsDisconnectedEvent(this);
    event.statusCode = statusCode;
    event.description = description;
    try { eventListener.disconnected(event); } catch (Throwable e) { }
  }
  }

  /**
   * The direction value is passed through untouched, just as it is for start and transfer events.
   */
  public void fireEndTransfer(int direction) {
  if (eventListener != null) {
    HttpsEndTransferEvent event = new HttpsEndTransferEvent(this);
    event.direction = direction;
    try { eventListener.endTransfer(event); } catch (Throwable e) { }
  }
  }

  public void fireError(int errorCode, String description) {
  if (eventListener != null) {
    HttpsErrorEvent event = new HttpsErrorEvent(this);
    event.errorCode = errorCode;
    event.description = description;
    try { eventListener.error(event); } catch (Throwable e) { }
  }
  }

  /**
   * Called once per header field. A fresh event is created for each field and value pair.
   */
  public void fireHeader(String field, String value) {
  if (eventListener != null) {
    HttpsHeaderEvent event = new HttpsHeaderEvent(this);
    event.field = field;
    event.value = value;
    try { eventListener.header(event); } catch (Throwable e) { }
  }
  }

  // accept[0] carries the listener's decision back to the caller
  public void fireRedirect(String location, boolean[] accept) {
  if (eventListener != null) {
    HttpsRedirectEvent event = new HttpsRedirectEvent(this);
    event.location = location;
    // The listener starts from the caller's current decision rather than a fixed default.
    event.accept = accept[0];
    try { eventListener.redirect(event); } catch (Throwable e) { }
    // Copied back even when the listener threw. For example, if accept[0] is false and the
    // listener sets true and then throws, true is returned. With no listener, accept[0] is left
    // untouched.
    accept[0] = event.accept;
  }
  }

  /**
   * All six cookie attributes are copied as given. Null strings pass through unchanged.
   */
  public void fireSetCookie(String name, String value, String expires, String domain, String path, boolean secure) {
  if (eventListener != null) {
    HttpsSetCookieEvent event = new HttpsSetCookieEvent(this);
    event.name = name;
    event.value = value;
    event.expires = expires;
    event.domain = domain;
    event.path = path;
    event.secure = secure;
    try { eventListener.setCookie(event); } catch (Throwable e) { }
  }
  }

  public void fireSSLServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept) {
  if (eventListener != null) {
    HttpsSSLServerAuthenticationEvent event = new HttpsSSLServerAuthenticationEvent(this);
    event.certEncoded = certEncoded;
    event.certSubject = certSubject;
    event.certIssuer = certIssuer;
    event.status = status;
    event.accept = accept[0];
    // On a throw, the decision is reset to the incoming value. For example, if accept[0] is false
    // and the listener sets true and then throws, false is returned, unlike fireRedirect, which
    // keeps true.
    try { eventListener.SSLServerAuthentication(event); } catch (Throwable e) { event.accept = accept[0]; }
    // Returns the listener's decision to the caller through the shared one-element array.
    accept[0] = event.accept;
  }
  }

  public void fireSSLStatus(String message) {
  if (eventListener != null) {
    HttpsSSLStatusEvent event = new HttpsSSLStatusEvent(this);
    event.message = message;
    try { eventListener.SSLStatus(event); } catch (Throwable e) { }
  }
  }

  public void fireStartTransfer(int direction) {
  if (eventListener != null) {
    HttpsStartTransferEvent event = new HttpsStartTransferEvent(this);
    event.direction = direction;
    try { eventListener.startTransfer(event); } catch (Throwable e) { }
  }
  }

  public void fireStatus(String httpVersion, int statusCode, String description) {
  if (eventListener != null) {
    HttpsStatusEvent event = new HttpsStatusEvent(this);
    event.HTTPVersion = httpVersion;
    event.statusCode = statusCode;
    event.description = description;
    try { eventListener.status(event); } catch (Throwable e) { }
  }
  }

  /**
   * The text array is passed by reference. Changes the listener makes to it are visible to the
   * caller that supplied it.
   */
  public void fireTransfer(int direction, long bytesTransferred, byte[] text) {
  if (eventListener != null) {
    HttpsTransferEvent event = new HttpsTransferEvent(this);
    event.direction = direction;
    event.bytesTransferred = bytesTransferred;
    event.text = text;
    try { eventListener.transfer(event); } catch (Throwable e) { }
  }
  }

  /**
   * Replaces any listener already held, so only the most recent registration receives events. The
   * body never throws TooManyListenersException.
   */
  public synchronized void addHttpsEventListener(HttpsEventListener listener) throws TooManyListenersException {
  eventListener = listener;
  }

  public synchronized void removeHttpsEventListener(HttpsEventListener listener) {
  // Clears the slot whichever listener is passed, so removing one that was never added still
  // detaches the current listener.
  eventListener = null;
  }

}

//end of class
