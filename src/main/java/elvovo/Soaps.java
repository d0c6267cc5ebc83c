/*
 * Exposes a SOAP-over-SSL client as a bean-style component. Each property getter and setter
 * forwards to one SslSoapClient created in the constructor: getters either read its fields
 * directly (some through HttpClientBase or FirewallSettings casts) or call its accessor methods.
 * Calls wrapped in try/catch rethrow ConnException as ElvoVoException. The constructor checks the
 * runtime key first, then builds the client and loads defaults while the client's initializing
 * flag is set. In the other direction, the client calls the fire methods, which wrap their
 * arguments in a Soaps*Event, hand it to the single registered SoapsEventListener and discard
 * anything the listener throws; redirect and server-certificate events pass a yes/no decision back
 * through a one-element boolean array.
 */
package elvovo;

import ValleMex.FirewallSettings;
import ValleMex.LicenseChecker;
import ValleMex.HttpClientBase;
import ValleMex.ConnException;
import ValleMex.HttpListener;
import ValleMex.SoapClient;
import ValleMex.SslSoapClient;
import ValleMex.ComponentState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Wrapper that forwards every property and method to one SoapClient and turns its ConnException
 * into ElvoVoException. The client calls back into this class through the HttpListener fire
 * methods, and those are relayed to a single listener.
 */
public class Soaps implements HttpListener, Serializable {

  private transient String pendingText = null;
  /**
   * authBasic equals the 0 the constructor passes to setAuthScheme, so basic is the starting
   * scheme.
   */
  public static final int authBasic = 0;
  public static final int authDigest = 1;
  /**
   * fwNone equals the 0 the constructor passes to setFirewallType, so no firewall type is set
   * until a caller changes it.
   */
  public static final int fwNone = 0;
  public static final int fwTunnel = 1;
  public static final int fwSOCKS4 = 2;
  public static final int fwSOCKS5 = 3;
  /**
   * frNever equals the 0 the constructor writes to followRedirects; setFollowRedirects stores
   * whatever int it is given, so only these three values match a named constant.
   */
  public static final int frNever = 0;
  public static final int frAlways = 1;
  public static final int frSameScheme = 2;
  /**
   * sstUser equals the 0 the constructor passes to setSSLCertStoreType, paired there with the
   * store name MY.
   */
  public static final int sstUser = 0;
  public static final int sstMachine = 1;
  public static final int sstPFXFile = 2;
  public static final int sstPFXBlob = 3;
  public static final int sstPEMKey = 4;
  /**
   * These are the named values for the int held in the client's valueFormat field, which
   * getValueFormat and setValueFormat read and write directly.
   */
  public static final int vfText = 0;
  public static final int vfXML = 1;
  public static final int vfFullXML = 2;

  /**
   * Builds the text from a fixed prefix plus EditionInfo.getEditionName(); String.valueOf on a
   * String that is already concatenated returns that same text.
   */
  public String getAbout() { return String.valueOf("IP*Works! SSL V6 Java " + EditionInfo.getEditionName() + " Edition - www.vendor.example"); }

  /**
   * The argument is ignored, so About can be read but never changed.
   */
  public void setAbout(String value) { }

  /**
   * Delegates with a null runtime key, which reaches LicenseChecker.checkLicense unchanged.
   */
  public Soaps() {
    this((String) null);
  }

  /**
   * Builds the delegate and loads its defaults; every other method dereferences soapClient, so
   * they all rely on this constructor having run to the point where the client exists.
   */
  public Soaps(String rtKey) {
    // Runs before the client is created, so if the check throws, the exception leaves the
    // constructor and no SslSoapClient is built.
    LicenseChecker.checkLicense(55, rtKey);

    try {
      // This object is passed twice, which is how the client reaches the HttpListener fire methods
      // further down.
      soapClient = new SslSoapClient(this, this);

      // defaults are applied while the component is flagged as initializing
      ((ComponentState) soapClient).initializing = true;
        
      // The client is enabled only when the edition code equals 74. If any default setter below
      // throws ConnException, the empty catch skips the remaining defaults; the initializing flag
      // is still cleared afterwards, because that statement sits after the try block.
      soapClient.setEnabled(EditionInfo.getEditionCode() == 74);
        
      soapClient.setAccept("");
        
      soapClient.setSoapAction("");
        
      soapClient.setAuthScheme(0);
        
      soapClient.setFirewallHost("");
        
      soapClient.setFirewallPassword("");
        
      soapClient.setFirewallPort(0);
        
      soapClient.setFirewallType(0);
        
      soapClient.setFirewallUser("");
        
      // followRedirects and proxyPort are assigned as fields, not through setters, so any checks a
      // setter might make are skipped for these two defaults.
      soapClient.followRedirects = 0;
        
      soapClient.setMethodName("");
        
      soapClient.setMethodUri("");
        
      soapClient.setPassword("");
        
      // The proxy port starts at 80, while the firewall port above starts at 0.
      soapClient.proxyPort = 80;
        
      soapClient.setProxyServer("");
        
      // The encoding style starts as the standard SOAP 1.1 encoding namespace URI rather than
      // empty.
      soapClient.setEncodingStyle("http://schemas.xmlsoap.org/soap/encoding/");
        
      // The store name is given as bytes; String.getBytes() uses the platform default charset.
      soapClient.setSSLCertStore("MY".getBytes());
        
      soapClient.setSSLCertStorePassword("");
        
      soapClient.setSSLCertStoreType(0);
        
      soapClient.setSSLCertSubject("");
        
      // The timeout starts at 60; every other string default here is the empty string.
      soapClient.setTimeout(60);
        
      soapClient.setURL("");
        
      soapClient.setUser("");
        
      soapClient.setXPath("");
        
    } catch (ConnException e) {
      
    }
    ((ComponentState) soapClient).initializing = false;

  }

  public String getAccept() {
    // Reads the accept field through the HttpClientBase view of the client; the setter below goes
    // through setAccept.
    return ((HttpClientBase) soapClient).accept;
    
  }
  /**
   * This setter has no try/catch, so it does not wrap ConnException the way setActionURI below
   * does.
   */
  public void setAccept(String accept) throws ElvoVoException{
      
    soapClient.setAccept(accept);
      
  }

  public String getActionURI() {
    // ActionURI maps to the client's soapAction field.
    return soapClient.soapAction;
    
  }
  public void setActionURI(String actionURI) throws ElvoVoException{
    try {
      
      soapClient.setSoapAction(actionURI);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getAuthorization() {
    // Authorization is read and written through client methods, with no ConnException wrapping in
    // either direction.
    return soapClient.getAuthorization();
    
  }
  public void setAuthorization(String authorization) throws ElvoVoException{
      
    soapClient.setAuthorization(authorization);
      
  }

  public int getAuthScheme() {
    // Returns the raw int, to be compared with authBasic or authDigest.
    return soapClient.authScheme;
    
  }
  public void setAuthScheme(int authScheme) throws ElvoVoException{
      
    soapClient.setAuthScheme(authScheme);
      
  }

  public boolean isConnected() {
    return soapClient.isConnected();
    
  }
  /**
   * Opening or closing the connection goes through the client; a ConnException here comes back as
   * ElvoVoException.
   */
  public void setConnected(boolean connected) throws ElvoVoException{
    try {
      
      soapClient.setConnected(connected);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getContentType() {
    return soapClient.contentType;
    
  }
  public void setContentType(String contentType) throws ElvoVoException{
      
    soapClient.setContentType(contentType);
      
  }

  public int getCookieCount() {
    return soapClient.getCookieCount();
    
  }
  /**
   * Sets how many cookie slots the client holds; the indexed cookie accessors below take
   * fieldIndex into those slots and wrap any ConnException.
   */
  public void setCookieCount(int cookieCount) throws ElvoVoException{
    try {
      
      soapClient.setCookieCount(cookieCount);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getCookieName(int fieldIndex) throws ElvoVoException{
    try {
      
      return soapClient.getCookieName(fieldIndex);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  public void setCookieName(int fieldIndex, String cookieName) throws ElvoVoException{
    try {
      
      soapClient.setCookieName(fieldIndex, cookieName);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getCookieValue(int fieldIndex) throws ElvoVoException{
    try {
      
      return soapClient.getCookieValue(fieldIndex);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  public void setCookieValue(int fieldIndex, String cookieValue) throws ElvoVoException{
    try {
      
      soapClient.setCookieValue(fieldIndex, cookieValue);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * FaultActor, FaultCode and FaultString have no setters in this class; each reads straight from
   * the client.
   */
  public String getFaultActor() {
    return soapClient.getFaultActor();
    
  }

  public String getFaultCode() {
    return soapClient.getFaultCode();
    
  }

  public String getFaultString() {
    return soapClient.getFaultString();
    
  }

  public String getFirewallHost() {
    // The firewall getters read FirewallSettings fields directly, while the matching setters go
    // through client methods that can throw ConnException.
    return ((FirewallSettings) soapClient).firewallHost;
    
  }
  public void setFirewallHost(String firewallHost) throws ElvoVoException{
    try {
      
      soapClient.setFirewallHost(firewallHost);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getFirewallPassword() {
    return ((FirewallSettings) soapClient).firewallPassword;
    
  }
  public void setFirewallPassword(String firewallPassword) throws ElvoVoException{
    try {
      
      soapClient.setFirewallPassword(firewallPassword);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getFirewallPort() {
    return ((FirewallSettings) soapClient).firewallPort;
    
  }
  public void setFirewallPort(int firewallPort) throws ElvoVoException{
    try {
      
      soapClient.setFirewallPort(firewallPort);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getFirewallType() {
    return ((FirewallSettings) soapClient).firewallType;
    
  }
  public void setFirewallType(int firewallType) throws ElvoVoException{
    try {
      
      soapClient.setFirewallType(firewallType);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getFirewallUser() {
    return ((FirewallSettings) soapClient).firewallUser;
    
  }
  public void setFirewallUser(String firewallUser) throws ElvoVoException{
    try {
      
      soapClient.setFirewallUser(firewallUser);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getFollowRedirects() {
    // Returns the raw int, to be compared with frNever, frAlways or frSameScheme.
    return soapClient.followRedirects;
    
  }
  public void setFollowRedirects(int followRedirects) throws ElvoVoException{
      
    // Writes the field directly, so this method stores any int, including ones that match no fr
    // constant.
    soapClient.followRedirects = followRedirects;
      
  }

  public String getOtherHeaders() {
    return soapClient.getOtherHeaders();
    
  }
  public void setOtherHeaders(String otherHeaders) throws ElvoVoException{
      
    soapClient.setOtherHeaders(otherHeaders);
      
  }

  /**
   * Idle is read-only here; there is no setter.
   */
  public boolean isIdle() {
    return soapClient.isIdle();
    
  }

  public String getLocalHost() {
    return soapClient.getLocalHost();
    
  }
  public void setLocalHost(String localHost) throws ElvoVoException{
    try {
      
      soapClient.setLocalHost(localHost);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getMethod() {
    // Method maps to the client's methodName field, and MethodURI below maps to methodUri.
    return soapClient.methodName;
    
  }
  public void setMethod(String method) throws ElvoVoException{
    try {
      
      soapClient.setMethodName(method);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getMethodURI() {
    return soapClient.methodUri;
    
  }
  public void setMethodURI(String methodURI) throws ElvoVoException{
    try {
      
      soapClient.setMethodUri(methodURI);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getNamespaceCount() {
    return soapClient.getNamespaceCount();
    
  }
  public void setNamespaceCount(int namespaceCount) throws ElvoVoException{
      
    // No try/catch here, unlike the indexed namespace and prefix accessors, which wrap
    // ConnException.
    soapClient.setNamespaceCount(namespaceCount);
      
  }

  public String getNamespaces(int namespacesIndex) throws ElvoVoException{
    try {
      
      // Namespaces and Prefixes below share an index: entry i here is the client's namespace URI
      // and entry i in getPrefixes is its namespace prefix.
      return soapClient.getNamespaceUri(namespacesIndex);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  public void setNamespaces(int namespacesIndex, String namespaces) throws ElvoVoException{
    try {
      
      soapClient.setNamespaceUri(namespacesIndex, namespaces);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getParamAttr(int paramIndex) throws ElvoVoException{
    try {
      
      // The Param properties map onto the client's element list: ParamAttr, ParamName and
      // ParamValue index the same elements that ParamCount sizes.
      return soapClient.getElementAttributes(paramIndex);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  public void setParamAttr(int paramIndex, String paramAttr) throws ElvoVoException{
    try {
      
      soapClient.setElementAttributes(paramIndex, paramAttr);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getParamCount() {
    return soapClient.getElementCount();
    
  }
  public void setParamCount(int paramCount) throws ElvoVoException{
    try {
      
      soapClient.setElementCount(paramCount);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getParamName(int paramIndex) throws ElvoVoException{
    try {
      
      return soapClient.getElementName(paramIndex);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  public void setParamName(int paramIndex, String paramName) throws ElvoVoException{
    try {
      
      soapClient.setElementName(paramIndex, paramName);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getParamValue(int paramIndex) throws ElvoVoException{
    try {
      
      return soapClient.getElementValue(paramIndex);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  public void setParamValue(int paramIndex, String paramValue) throws ElvoVoException{
    try {
      
      soapClient.setElementValue(paramIndex, paramValue);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getPassword() {
    return ((HttpClientBase) soapClient).password;
    
  }
  public void setPassword(String password) throws ElvoVoException{
      
    soapClient.setPassword(password);
      
  }

  public String getPragma() {
    return ((HttpClientBase) soapClient).pragma;
    
  }
  public void setPragma(String pragma) throws ElvoVoException{
      
    soapClient.setPragma(pragma);
      
  }

  public String getPrefixes(int prefixesIndex) throws ElvoVoException{
    try {
      
      return soapClient.getNamespacePrefix(prefixesIndex);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  public void setPrefixes(int prefixesIndex, String prefixes) throws ElvoVoException{
    try {
      
      soapClient.setNamespacePrefix(prefixesIndex, prefixes);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getProxyAuthorization() {
    // The proxy authorization, port and server getters read client fields; only setProxyPort
    // writes a field directly.
    return soapClient.proxyAuthorization;
    
  }
  public void setProxyAuthorization(String proxyAuthorization) throws ElvoVoException{
      
    soapClient.setProxyAuthorization(proxyAuthorization);
      
  }

  public int getProxyPort() {
    return soapClient.proxyPort;
    
  }
  public void setProxyPort(int proxyPort) throws ElvoVoException{
      
    // Direct field write, so this method stores any int without going through a client setter.
    soapClient.proxyPort = proxyPort;
      
  }

  public String getProxyServer() {
    return soapClient.proxyServer;
    
  }
  public void setProxyServer(String proxyServer) throws ElvoVoException{
      
    soapClient.setProxyServer(proxyServer);
      
  }

  public String getReferer() {
    return ((HttpClientBase) soapClient).referer;
    
  }
  public void setReferer(String referer) throws ElvoVoException{
      
    soapClient.setReferer(referer);
      
  }

  public String getReturnValue() {
    // Read-only: returns the client's first value via getFirstValue, not a value looked up by
    // name.
    return soapClient.getFirstValue();
    
  }

  public String getSOAPEncoding() {
    return soapClient.encodingStyle;
    
  }
  public void setSOAPEncoding(String sOAPEncoding) throws ElvoVoException{
    try {
      
      soapClient.setEncodingStyle(sOAPEncoding);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getSOAPHeader() {
    // SOAPHeader reads the headerXml field but writes through setHeader.
    return soapClient.headerXml;
    
  }
  public void setSOAPHeader(String sOAPHeader) throws ElvoVoException{
    try {
      
      soapClient.setHeader(sOAPHeader);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getSOAPPacket() {
    // The getter and setter reach different data: reading returns the client's response text,
    // writing sets the request XML, so a packet just written is not what this getter returns.
    return soapClient.getResponseText();
    
  }
  public void setSOAPPacket(String sOAPPacket) throws ElvoVoException{
    try {
      
      soapClient.setRequestXml(sOAPPacket);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public byte[] getSSLAcceptServerCert() {
    // The SSL byte-array getters return whatever array the client hands back; the setters below
    // also have offset/length and String overloads.
    return soapClient.getSSLAcceptServerCert();
    
  }
  public void setSSLAcceptServerCert(byte[] sSLAcceptServerCert) throws ElvoVoException{
    try {
      
      soapClient.setSSLAcceptServerCert(sSLAcceptServerCert);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public byte[] getSSLCertEncoded() {
    return soapClient.getSSLCertEncoded();
    
  }
  public void setSSLCertEncoded(byte[] sSLCertEncoded) throws ElvoVoException{
    try {
      
      soapClient.setSSLCertEncoded(sSLCertEncoded);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public byte[] getSSLCertStore() {
    return soapClient.getSSLCertStore();
    
  }
  public void setSSLCertStore(byte[] sSLCertStore) throws ElvoVoException{
    try {
      
      soapClient.setSSLCertStore(sSLCertStore);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getSSLCertStorePassword() {
    return soapClient.getSSLCertStorePassword();
    
  }
  public void setSSLCertStorePassword(String sSLCertStorePassword) throws ElvoVoException{
    try {
      
      soapClient.setSSLCertStorePassword(sSLCertStorePassword);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getSSLCertStoreType() {
    return soapClient.getSSLCertStoreType();
    
  }
  public void setSSLCertStoreType(int sSLCertStoreType) throws ElvoVoException{
    try {
      
      soapClient.setSSLCertStoreType(sSLCertStoreType);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getSSLCertSubject() {
    return soapClient.getSSLCertSubject();
    
  }
  public void setSSLCertSubject(String sSLCertSubject) throws ElvoVoException{
    try {
      
      soapClient.setSSLCertSubject(sSLCertSubject);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * SSLServerCert and SSLServerCertStatus are read-only in this class.
   */
  public byte[] getSSLServerCert() {
    return soapClient.getSSLServerCert();
    
  }

  public String getSSLServerCertStatus() {
    return soapClient.getSSLServerCertStatus();
    
  }

  public String getStatusLine() {
    return ((HttpClientBase) soapClient).statusLine;
    
  }

  /**
   * Timeout is read and written through client methods; the constructor sets it to 60.
   */
  public int getTimeout() {
    return soapClient.getTimeout();
    
  }
  public void setTimeout(int timeout) throws ElvoVoException{
      
    soapClient.setTimeout(timeout);
      
  }

  public String getURL() {
    // Reads the url field directly but writes through setURL, without wrapping ConnException.
    return soapClient.url;
    
  }
  public void setURL(String URL) throws ElvoVoException{
      
    soapClient.setURL(URL);
      
  }

  public String getUser() {
    return ((HttpClientBase) soapClient).user;
    
  }
  public void setUser(String user) throws ElvoVoException{
      
    soapClient.setUser(user);
      
  }

  public int getValueFormat() {
    // Returns the raw int, to be compared with vfText, vfXML or vfFullXML.
    return soapClient.valueFormat;
    
  }
  public void setValueFormat(int valueFormat) throws ElvoVoException{
      
    // Direct field write: this method accepts any int.
    soapClient.valueFormat = valueFormat;
      
  }

  public int getXAttrCount() {
    // Comes from getNodeCount; the indexed XAttr getters below pass their index straight to client
    // node methods with no try/catch around them.
    return soapClient.getNodeCount();
    
  }

  public String getXAttrName(int XAttrIndex) throws ElvoVoException{
      
    return soapClient.getNodeAttributeName(XAttrIndex);
      
  }

  public String getXAttrNamespace(int XAttrIndex) throws ElvoVoException{
      
    return soapClient.getNodeName(XAttrIndex);
      
  }

  public String getXAttrPrefix(int XAttrIndex) throws ElvoVoException{
      
    return soapClient.getNodeValue(XAttrIndex);
      
  }

  public String getXAttrValue(int XAttrIndex) throws ElvoVoException{
      
    return soapClient.getNodeAttributeValue(XAttrIndex);
      
  }

  public int getXChildren() {
    // These X getters read from the client's current node, which the XPath setter and
    // value(String) select.
    return soapClient.getChildNodeCount();
    
  }

  public String getXElement() {
    return soapClient.getCurrentNodeName();
    
  }

  public String getXNamespace() {
    return soapClient.getNodeNamespace();
    
  }

  public String getXParent() {
    return soapClient.getNodeNamespaceUri();
    
  }

  public String getXPath() {
    // XPath is read back from the client, so after value(String) it reports the path that call
    // set.
    return soapClient.getXPath();
    
  }
  public void setXPath(String XPath) throws ElvoVoException{
    try {
      
      soapClient.setXPath(XPath);
      
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getXPrefix() {
    return soapClient.getDocumentText();
    
  }

  public String getXText() {
    return soapClient.getCurrentNodeText();
    
  }

  /**
   * Passes the array, offset and length unchanged to the client's three-argument setter.
   */
  public void setSSLAcceptServerCert(byte[] value, int offset, int length) throws ElvoVoException {
    try {
    
      soapClient.setSSLAcceptServerCert(value, offset, length);
    
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Converts the String with getBytes(), the platform default charset, then calls the one-argument
   * byte[] setter; a null value throws NullPointerException here, before the client is called.
   */
  public void setSSLAcceptServerCert(String value) throws ElvoVoException {
    try {
    
      soapClient.setSSLAcceptServerCert(value.getBytes());
    
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Same slice form as setSSLAcceptServerCert, passed unchanged to the client.
   */
  public void setSSLCertEncoded(byte[] value, int offset, int length) throws ElvoVoException {
    try {
    
      soapClient.setSSLCertEncoded(value, offset, length);
    
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Same String conversion as setSSLAcceptServerCert: platform default charset, and a null value
   * throws before the client is reached.
   */
  public void setSSLCertEncoded(String value) throws ElvoVoException {
    try {
    
      soapClient.setSSLCertEncoded(value.getBytes());
    
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Same slice form, passed unchanged to the client's certificate-store setter.
   */
  public void setSSLCertStore(byte[] value, int offset, int length) throws ElvoVoException {
    try {
    
      soapClient.setSSLCertStore(value, offset, length);
    
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * The String form converts the store name to bytes the same way the constructor converts MY.
   */
  public void setSSLCertStore(String value) throws ElvoVoException {
    try {
    
      soapClient.setSSLCertStore(value.getBytes());
    
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Hands the whole configuration string to processOption and returns the client's reply
   * unchanged.
   */
  public String config(String configurationString) throws ElvoVoException {
    try {
    
      return soapClient.processOption(configurationString);
    
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * AddCookie, AddNamespace and AddParam each pass their pair of arguments to the client's
   * matching add method in the same order.
   */
  public void addCookie(String cookieName, String cookieValue) throws ElvoVoException {
    try {
    
      soapClient.addCookie(cookieName, cookieValue);
    
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void addNamespace(String prefix, String namespaceStr) throws ElvoVoException {
    try {
    
      soapClient.addNamespace(prefix, namespaceStr);
    
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Param operations land on the client's element list, the same list that ParamCount and the
   * indexed Param accessors read.
   */
  public void addParam(String paramDatatype, String paramData) throws ElvoVoException {
    try {
    
      soapClient.addElement(paramDatatype, paramData);
    
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Maps to the client's buildRequest; sendPacket and evalPacket below map to sendRequest and
   * receiveResponse.
   */
  public void buildPacket() throws ElvoVoException {
    try {
    
      soapClient.buildRequest();
    
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Runs the client's own doEvents; any ConnException it raises is rethrown wrapped.
   */
  public void doEvents() throws ElvoVoException {
    try {
    
      soapClient.doEvents();
    
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void evalPacket() throws ElvoVoException {
    try {
    
      soapClient.receiveResponse();
    
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void interrupt() throws ElvoVoException {
    try {
    
      soapClient.interrupt();
    
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Maps to resetRequest on the client.
   */
  public void reset() throws ElvoVoException {
    try {
    
      soapClient.resetRequest();
    
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void sendPacket() throws ElvoVoException {
    try {
    
      soapClient.sendRequest();
    
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * This method calls invoke, while sendPacket above calls the client's sendRequest; the two
   * similar names reach different client calls.
   */
  public void sendRequest() throws ElvoVoException {
    try {
    
      soapClient.invoke();
    
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * The order of the two calls matters: setXPath selects the node first, so getCurrentNodeText
   * reads that node. The path stays set afterwards, so getXPath, getXText and the other X getters
   * then refer to the same node.
   */
  public String value(String XPath) throws ElvoVoException {
    try {
    
      soapClient.setXPath(XPath);
      return soapClient.getCurrentNodeText();
    
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void writeObject(ObjectOutputStream out) throws IOException {
  }

  public void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
  }

  /**
   * Does nothing when no listener is registered. Each call builds a new event, and any Throwable
   * from the listener is swallowed, so it never propagates back into the client that called this
   * method.
   */
  public void fireConnected(int statusCode, String description) {
    if (eventListener != null) {
      SoapsConnectedEvent e = new SoapsConnectedEvent((Soaps) this);
      e.statusCode = statusCode;
      e.description = description;
      try {
        eventListener.connected(e);
      } catch (Throwable child) {
      }

    }
  }

  /**
   * Same pattern as fireConnected, with the connection event text added to the event.
   */
  public void fireConnectionStatus(String connectionEvent, int statusCode, String description) {
    if (eventListener != null) {
      SoapsConnectionStatusEvent e = new SoapsConnectionStatusEvent((Soaps) this);
      e.connectionEvent = connectionEvent;
      e.statusCode = statusCode;
      e.description = description;
      try {
        eventListener.connectionStatus(e);
      } catch (Throwable child) {
      }

    }
  }

  /**
   * Same pattern: a new event per call, and listener failures are discarded.
   */
  public void fireDisconnected(int statusCode, String description) {
    if (eventListener != null) {
      SoapsDisconnectedEvent e = new SoapsDisconnectedEvent((Soaps) this);
      e.statusCode = statusCode;
      e.description = description;
      try {
        eventListener.disconnected(e);
      } catch (Throwable child) {
      }

    }
  }

  /**
   * Carries no data beyond its source; a throwing listener is ignored.
   */
  public void fireEndTransfer() {
    if (eventListener != null) {
      SoapsEndTransferEvent e = new SoapsEndTransferEvent((Soaps) this);
      try {
        eventListener.endTransfer(e);
      } catch (Throwable child) {
      }

    }
  }

  /**
   * Passes the client's error code and description to the listener; like the other fire methods,
   * it never throws back to the client.
   */
  public void fireError(int errorCode, String description) {
    if (eventListener != null) {
      SoapsErrorEvent e = new SoapsErrorEvent((Soaps) this);
      e.errorCode = errorCode;
      e.description = description;
      try {
        eventListener.error(e);
      } catch (Throwable child) {
      }

    }
  }

  /**
   * Called once per header field, with one event each.
   */
  public void fireHeader(String field, String value) {
    if (eventListener != null) {
      SoapsHeaderEvent e = new SoapsHeaderEvent((Soaps) this);
      e.field = field;
      e.value = value;
      try {
        eventListener.header(e);
      } catch (Throwable child) {
      }

    }
  }

  /**
   * The array is an in/out value. Element 0 seeds e.accept, and whatever the listener leaves there
   * is copied back: for example, true goes in, the listener sets false, and the caller sees false.
   * If the listener throws, any change it made first is still copied back. With no listener, the
   * array is left untouched.
   */
  public void fireRedirect(String location, boolean[] accept) {
    if (eventListener != null) {
      SoapsRedirectEvent e = new SoapsRedirectEvent((Soaps) this);
      e.location = location;
      e.accept = accept[0];
      try {
        eventListener.redirect(e);
      } catch (Throwable child) {
      }

      accept[0] = e.accept;
    }
  }

  /**
   * All six cookie attributes are copied onto the event, and listener failures are discarded.
   */
  public void fireSetCookie(String name, String value, String expires, String domain, String path, boolean secure) {
    if (eventListener != null) {
      SoapsSetCookieEvent e = new SoapsSetCookieEvent((Soaps) this);
      e.name = name;
      e.value = value;
      e.expires = expires;
      e.domain = domain;
      e.path = path;
      e.secure = secure;
      try {
        eventListener.setCookie(e);
      } catch (Throwable child) {
      }

    }
  }

  /**
   * Uses the same in/out array as fireRedirect, with one difference: if the listener throws, the
   * catch restores e.accept from accept[0], so a failing listener cannot change the caller's
   * original decision.
   */
  public void fireSSLServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept) {
    if (eventListener != null) {
      SoapsSSLServerAuthenticationEvent e = new SoapsSSLServerAuthenticationEvent((Soaps) this);
      e.certEncoded = certEncoded;
      e.certSubject = certSubject;
      e.certIssuer = certIssuer;
      e.status = status;
      e.accept = accept[0];
      try {
        eventListener.SSLServerAuthentication(e);
      } catch (Throwable child) {
        e.accept = accept[0];
      }

      accept[0] = e.accept;
    }
  }

  /**
   * Relays the SSL status text; listener failures are discarded.
   */
  public void fireSSLStatus(String message) {
    if (eventListener != null) {
      SoapsSSLStatusEvent e = new SoapsSSLStatusEvent((Soaps) this);
      e.message = message;
      try {
        eventListener.SSLStatus(e);
      } catch (Throwable child) {
      }

    }
  }

  /**
   * Carries no data beyond its source, like fireEndTransfer.
   */
  public void fireStartTransfer() {
    if (eventListener != null) {
      SoapsStartTransferEvent e = new SoapsStartTransferEvent((Soaps) this);
      try {
        eventListener.startTransfer(e);
      } catch (Throwable child) {
      }

    }
  }

  /**
   * Carries the HTTP version, status code and description of a status line.
   */
  public void fireStatus(String HTTPVersion, int statusCode, String description) {
    if (eventListener != null) {
      SoapsStatusEvent e = new SoapsStatusEvent((Soaps) this);
      e.HTTPVersion = HTTPVersion;
      e.statusCode = statusCode;
      e.description = description;
      try {
        eventListener.status(e);
      } catch (Throwable child) {
      }

    }
  }

  /**
   * bytesTransferred is a long, so counts beyond the int range are passed through.
   */
  public void fireTransfer(long bytesTransferred) {
    if (eventListener != null) {
      SoapsTransferEvent e = new SoapsTransferEvent((Soaps) this);
      e.bytesTransferred = bytesTransferred;
      try {
        eventListener.transfer(e);
      } catch (Throwable child) {
      }

    }
  }

  /**
   * The single delegate, set once in the constructor. It is not transient, unlike eventListener
   * and pendingText.
   */
  private SoapClient soapClient = null;
  /**
   * Holds at most one listener; every fire method checks it for null before building an event.
   */
  private transient SoapsEventListener eventListener = null;

  /**
   * Adds a event listener.
   */
  public synchronized void addSoapsEventListener(SoapsEventListener l) throws TooManyListenersException {
    // Replaces any listener already registered instead of adding to a list; this body never throws
    // the declared TooManyListenersException.
    this.eventListener = l;
  }

  /**
   * Removes a event listener.
   */
  public synchronized void removeSoapsEventListener(SoapsEventListener l)  {
    // Clears the listener whatever l is; the argument is never compared with the registered
    // listener.
    this.eventListener = null;
  }

}
