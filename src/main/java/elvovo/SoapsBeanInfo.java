/*
 * Builds what bean builder tools read for the elvovo.Soaps class: an icon for each requested kind,
 * and property descriptors that name each property's getter and setter and its short description,
 * say whether it is hidden, and, for enumerated settings, name the editor class. Classes are
 * resolved by name through class$ and cached in the static fields on first use, so a class that
 * cannot be found surfaces as NoClassDefFoundError. If any descriptor cannot be bound to its
 * methods on the bean class, getPropertyDescriptors prints the trace and returns null, and the
 * Introspector then falls back to its own reflection.
 */
package elvovo;

import java.awt.Image;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Describes the properties of elvovo.Soaps, with their editors and icons, to bean builder
 * tools.
 */
public class SoapsBeanInfo extends SimpleBeanInfo {
  /**
   * Resolved when each instance is built, reusing the shared static soapsClass once an earlier
   * lookup has filled it; if elvovo.Soaps cannot be loaded, construction itself fails with
   * NoClassDefFoundError.
   */
  public Class beanClass = (soapsClass == null? (soapsClass = class$("elvovo.Soaps")) : soapsClass);

  /**
   * Lazily filled Class caches, one for each editor plus the bean class; each stays null until the
   * first descriptor build that needs it, then is reused.
   */
  public static Class aboutEditorClass;
  public static Class soapsClass;
  public static Class authSchemeEditorClass;
  public static Class firewallTypeEditorClass;
  public static Class followRedirectsEditorClass;
  public static Class sslCertStoreTypeEditorClass;
  public static Class valueFormatEditorClass;

  /**
   * Chooses an image by the BeanInfo icon kind; the mono kinds reuse the same colour GIFs as the
   * matching sizes, and any other kind gives null. loadImage also yields null when the resource
   * cannot be read.
   */
  public Image getIcon(int i) {
    switch (i) {
      case java.beans.BeanInfo.ICON_COLOR_16x16:
        return loadImage("img/gif16c/soaps.gif");
      case java.beans.BeanInfo.ICON_COLOR_32x32:
        return loadImage("img/gif32c/soaps.gif");
      case java.beans.BeanInfo.ICON_MONO_16x16:
        return loadImage("img/gif16c/soaps.gif");
      case java.beans.BeanInfo.ICON_MONO_32x32:
        return loadImage("img/gif32c/soaps.gif");
      default: return null;
    }
  }

  /**
   * Each constructor call below looks up the named public methods on beanClass; a misspelled or
   * absent name throws IntrospectionException, which aborts the whole list rather than skipping
   * one property.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor _about = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
      // The editor class is loaded once by name and kept in aboutEditorClass, so later calls skip
      // Class.forName.
      _about.setPropertyEditorClass(aboutEditorClass == null? (aboutEditorClass = class$("elvovo.AboutPropertyEditor")) : aboutEditorClass);
      PropertyDescriptor _accept = new PropertyDescriptor("accept", beanClass, "getAccept", "setAccept");
      _accept.setShortDescription("A list of acceptable MIME types for the request.");
      PropertyDescriptor _actionURI = new PropertyDescriptor("actionURI", beanClass, "getActionURI", "setActionURI");
      _actionURI.setShortDescription("The value of the SOAP-Action header.");
      // Hidden descriptors are flagged for tool use only, so property sheets normally leave them
      // out while code can still read and write them.
      PropertyDescriptor _authorization = new PropertyDescriptor("authorization", beanClass, "getAuthorization", "setAuthorization");
      _authorization.setShortDescription("The Authorization string to be sent to the server.");
      _authorization.setHidden(true);
      PropertyDescriptor _authScheme = new PropertyDescriptor("authScheme", beanClass, "getAuthScheme", "setAuthScheme");
      _authScheme.setShortDescription("The authorization scheme to be used when server authorization is to be performed.");
      _authScheme.setPropertyEditorClass(authSchemeEditorClass == null? (authSchemeEditorClass = class$("elvovo.SoapsAuthSchemePropertyEditor")) : authSchemeEditorClass);
      // The is-prefixed getter name is passed explicitly, so the Introspector needs no naming
      // convention to find it.
      PropertyDescriptor _connected = new PropertyDescriptor("connected", beanClass, "isConnected", "setConnected");
      _connected.setShortDescription("Shows whether the component is connected.");
      _connected.setHidden(true);
      PropertyDescriptor _contentType = new PropertyDescriptor("contentType", beanClass, "getContentType", "setContentType");
      _contentType.setShortDescription("Content type for SOAP request data.");
      _contentType.setHidden(true);
      PropertyDescriptor _cookieCount = new PropertyDescriptor("cookieCount", beanClass, "getCookieCount", "setCookieCount");
      _cookieCount.setShortDescription("Number of cookies in the current request.");
      _cookieCount.setHidden(true);
      // Indexed descriptors pass null for the whole-array getter and setter, so only element
      // access by int index is described; a tool reads the second cookie name through
      // getCookieName(1).
      IndexedPropertyDescriptor _cookieName = new IndexedPropertyDescriptor("cookieName", beanClass, null, null, "getCookieName", "setCookieName");
      _cookieName.setShortDescription("Array of cookie names.");
      _cookieName.setHidden(true);
      IndexedPropertyDescriptor _cookieValue = new IndexedPropertyDescriptor("cookieValue", beanClass, null, null, "getCookieValue", "setCookieValue");
      _cookieValue.setShortDescription("Array of cookie values.");
      _cookieValue.setHidden(true);
      // A null write method name makes the property read-only, so tools get no setter for the
      // three fault properties.
      PropertyDescriptor _faultActor = new PropertyDescriptor("faultActor", beanClass, "getFaultActor", null);
      _faultActor.setShortDescription("Actor of any faults returned by the SOAP server.");
      PropertyDescriptor _faultCode = new PropertyDescriptor("faultCode", beanClass, "getFaultCode", null);
      _faultCode.setShortDescription("Code of any faults returned by the SOAP server.");
      PropertyDescriptor _faultString = new PropertyDescriptor("faultString", beanClass, "getFaultString", null);
      _faultString.setShortDescription("Textual description of any faults returned by the SOAP server.");
      // The firewall host, password, port, type and user are left visible, so they appear on
      // ordinary property sheets.
      PropertyDescriptor _firewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
      _firewallHost.setShortDescription("Name or IP address of firewall (optional).");
      PropertyDescriptor _firewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
      _firewallPassword.setShortDescription("A password if authentication is to be used when connecting through the firewall.");
      PropertyDescriptor _firewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
      _firewallPort.setShortDescription("Port of the firewall to connect to.");
      // Binding the firewall type editor lets a tool offer its tags fwNone through fwSOCKS4 and
      // fwSOCKS5 and store the matching integer 0 to 3.
      PropertyDescriptor _firewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
      _firewallType.setShortDescription("Determines the type of firewall to connect through.");
      _firewallType.setPropertyEditorClass(firewallTypeEditorClass == null? (firewallTypeEditorClass = class$("elvovo.SoapsFirewallTypePropertyEditor")) : firewallTypeEditorClass);
      PropertyDescriptor _firewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
      _firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
      // The editor is resolved by name the first time it is needed; if that class is absent,
      // class$ throws NoClassDefFoundError out of this method, past the IntrospectionException
      // handler.
      PropertyDescriptor _followRedirects = new PropertyDescriptor("followRedirects", beanClass, "getFollowRedirects", "setFollowRedirects");
      _followRedirects.setShortDescription("Determines what happens when the server issues a redirect.");
      _followRedirects.setPropertyEditorClass(followRedirectsEditorClass == null? (followRedirectsEditorClass = class$("elvovo.SoapsFollowRedirectsPropertyEditor")) : followRedirectsEditorClass);
      PropertyDescriptor _otherHeaders = new PropertyDescriptor("otherHeaders", beanClass, "getOtherHeaders", "setOtherHeaders");
      _otherHeaders.setShortDescription("Other headers as determined by the user (optional).");
      _otherHeaders.setHidden(true);
      // Read-only, and read through an is-prefixed getter.
      PropertyDescriptor _idle = new PropertyDescriptor("idle", beanClass, "isIdle", null);
      _idle.setShortDescription("The current status of the component.");
      PropertyDescriptor _localHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
      _localHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");
      PropertyDescriptor _method = new PropertyDescriptor("method", beanClass, "getMethod", "setMethod");
      _method.setShortDescription("The remote Method .");
      PropertyDescriptor _methodURI = new PropertyDescriptor("methodURI", beanClass, "getMethodURI", "setMethodURI");
      _methodURI.setShortDescription("The URI corresponding to the SOAP Method .");
      // The count is paired with the indexed namespaces and prefixes descriptors below; all three
      // are hidden, and the count has its own setter.
      PropertyDescriptor _namespaceCount = new PropertyDescriptor("namespaceCount", beanClass, "getNamespaceCount", "setNamespaceCount");
      _namespaceCount.setShortDescription("The number of default Namespaces defined.");
      _namespaceCount.setHidden(true);
      IndexedPropertyDescriptor _namespaces = new IndexedPropertyDescriptor("namespaces", beanClass, null, null, "getNamespaces", "setNamespaces");
      _namespaces.setShortDescription("The default Namespaces defined by the component.");
      _namespaces.setHidden(true);
      // The parameter attribute, name and value lists are indexed and writable element by element,
      // with paramCount as a separate count property.
      IndexedPropertyDescriptor _paramAttr = new IndexedPropertyDescriptor("paramAttr", beanClass, null, null, "getParamAttr", "setParamAttr");
      _paramAttr.setShortDescription("Extra attributes of the Method parameters.");
      _paramAttr.setHidden(true);
      PropertyDescriptor _paramCount = new PropertyDescriptor("paramCount", beanClass, "getParamCount", "setParamCount");
      _paramCount.setShortDescription("The number of parameters sent to the remote host.");
      _paramCount.setHidden(true);
      IndexedPropertyDescriptor _paramName = new IndexedPropertyDescriptor("paramName", beanClass, null, null, "getParamName", "setParamName");
      _paramName.setShortDescription("The names of the Method parameters.");
      _paramName.setHidden(true);
      IndexedPropertyDescriptor _paramValue = new IndexedPropertyDescriptor("paramValue", beanClass, null, null, "getParamValue", "setParamValue");
      _paramValue.setShortDescription("The values of the Method parameters.");
      _paramValue.setHidden(true);
      PropertyDescriptor _password = new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
      _password.setShortDescription("A password if authentication is to be used.");
      PropertyDescriptor _pragma = new PropertyDescriptor("pragma", beanClass, "getPragma", "setPragma");
      _pragma.setShortDescription("A browser/server specific header line (optional).");
      _pragma.setHidden(true);
      IndexedPropertyDescriptor _prefixes = new IndexedPropertyDescriptor("prefixes", beanClass, null, null, "getPrefixes", "setPrefixes");
      _prefixes.setShortDescription("The prefixes corresponding to the default Namespaces defined by the component.");
      _prefixes.setHidden(true);
      PropertyDescriptor _proxyAuthorization = new PropertyDescriptor("proxyAuthorization", beanClass, "getProxyAuthorization", "setProxyAuthorization");
      _proxyAuthorization.setShortDescription("Similar to the Authorization property, but for proxy authorization.");
      _proxyAuthorization.setHidden(true);
      PropertyDescriptor _proxyPort = new PropertyDescriptor("proxyPort", beanClass, "getProxyPort", "setProxyPort");
      _proxyPort.setShortDescription("Port for the proxy server (default 80).");
      PropertyDescriptor _proxyServer = new PropertyDescriptor("proxyServer", beanClass, "getProxyServer", "setProxyServer");
      _proxyServer.setShortDescription("Name or IP address of a proxy server (optional).");
      PropertyDescriptor _referer = new PropertyDescriptor("referer", beanClass, "getReferer", "setReferer");
      _referer.setShortDescription("Referer URL/document (optional).");
      _referer.setHidden(true);
      // Read-only: the bean exposes the method's result through a getter alone.
      PropertyDescriptor _returnValue = new PropertyDescriptor("returnValue", beanClass, "getReturnValue", null);
      _returnValue.setShortDescription("Value returned by the SOAP Method .");
      PropertyDescriptor _SOAPEncoding = new PropertyDescriptor("SOAPEncoding", beanClass, "getSOAPEncoding", "setSOAPEncoding");
      _SOAPEncoding.setShortDescription("The type of SOAP Encoding used for SOAP requests.");
      PropertyDescriptor _SOAPHeader = new PropertyDescriptor("SOAPHeader", beanClass, "getSOAPHeader", "setSOAPHeader");
      _SOAPHeader.setShortDescription("Contents of the optional SOAP header sent to the server.");
      _SOAPHeader.setHidden(true);
      PropertyDescriptor _SOAPPacket = new PropertyDescriptor("SOAPPacket", beanClass, "getSOAPPacket", "setSOAPPacket");
      _SOAPPacket.setShortDescription("Full contents of the SOAP packet.");
      _SOAPPacket.setHidden(true);
      // The SSL settings mix hidden and visible entries; among them only the certificate store
      // type gets a custom editor.
      PropertyDescriptor _SSLAcceptServerCert = new PropertyDescriptor("SSLAcceptServerCert", beanClass, "getSSLAcceptServerCert", "setSSLAcceptServerCert");
      _SSLAcceptServerCert.setShortDescription("Instructs the component to unconditionally accept the server certificate that matches the supplied certificate.");
      _SSLAcceptServerCert.setHidden(true);
      PropertyDescriptor _SSLCertEncoded = new PropertyDescriptor("SSLCertEncoded", beanClass, "getSSLCertEncoded", "setSSLCertEncoded");
      _SSLCertEncoded.setShortDescription("The SSL certificate (PEM/base64 encoded).");
      _SSLCertEncoded.setHidden(true);
      _SSLCertEncoded.setHidden(true);
      PropertyDescriptor _SSLCertStore = new PropertyDescriptor("SSLCertStore", beanClass, "getSSLCertStore", "setSSLCertStore");
      _SSLCertStore.setShortDescription("The name of the certificate store for the client certificate.");
      _SSLCertStore.setHidden(true);
      PropertyDescriptor _SSLCertStorePassword = new PropertyDescriptor("SSLCertStorePassword", beanClass, "getSSLCertStorePassword", "setSSLCertStorePassword");
      _SSLCertStorePassword.setShortDescription("The password for the certificate store (if any).");
      PropertyDescriptor _SSLCertStoreType = new PropertyDescriptor("SSLCertStoreType", beanClass, "getSSLCertStoreType", "setSSLCertStoreType");
      _SSLCertStoreType.setShortDescription("The type of certificate store for the client certificate.");
      _SSLCertStoreType.setPropertyEditorClass(sslCertStoreTypeEditorClass == null? (sslCertStoreTypeEditorClass = class$("elvovo.SoapsSSLCertStoreTypePropertyEditor")) : sslCertStoreTypeEditorClass);
      PropertyDescriptor _SSLCertSubject = new PropertyDescriptor("SSLCertSubject", beanClass, "getSSLCertSubject", "setSSLCertSubject");
      _SSLCertSubject.setShortDescription("The subject of the certificate used for client authentication.");
      // The server certificate and its status are read-only, having no setter.
      PropertyDescriptor _SSLServerCert = new PropertyDescriptor("SSLServerCert", beanClass, "getSSLServerCert", null);
      _SSLServerCert.setShortDescription("The server certificate for the last established connection.");
      _SSLServerCert.setHidden(true);
      PropertyDescriptor _SSLServerCertStatus = new PropertyDescriptor("SSLServerCertStatus", beanClass, "getSSLServerCertStatus", null);
      _SSLServerCertStatus.setShortDescription("The verification status of the server certificate for the last established connection.");
      PropertyDescriptor _statusLine = new PropertyDescriptor("statusLine", beanClass, "getStatusLine", null);
      _statusLine.setShortDescription("The first line of the last server response.");
      _statusLine.setHidden(true);
      // Timeout, URL and user are ordinary visible read-write properties bound to their get and
      // set methods, with no custom editor.
      PropertyDescriptor _timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
      _timeout.setShortDescription("A timeout for the component.");
      PropertyDescriptor _URL = new PropertyDescriptor("URL", beanClass, "getURL", "setURL");
      _URL.setShortDescription("The URL to fetch.");
      PropertyDescriptor _user = new PropertyDescriptor("user", beanClass, "getUser", "setUser");
      _user.setShortDescription("A user name if authentication is to be used.");
      // The value format editor is cached in valueFormatEditorClass after its first lookup, like
      // the other editors.
      PropertyDescriptor _valueFormat = new PropertyDescriptor("valueFormat", beanClass, "getValueFormat", "setValueFormat");
      _valueFormat.setShortDescription("Format of data returned or set.");
      _valueFormat.setPropertyEditorClass(valueFormatEditorClass == null? (valueFormatEditorClass = class$("elvovo.SoapsValueFormatPropertyEditor")) : valueFormatEditorClass);
      // The X properties describe the element selected by XPath; all of them except XPath are
      // read-only, and the attribute lists are indexed with no setter at either level.
      PropertyDescriptor _XAttrCount = new PropertyDescriptor("XAttrCount", beanClass, "getXAttrCount", null);
      _XAttrCount.setShortDescription("Size of attribute values array for the current element.");
      _XAttrCount.setHidden(true);
      IndexedPropertyDescriptor _XAttrName = new IndexedPropertyDescriptor("XAttrName", beanClass, null, null, "getXAttrName", null);
      _XAttrName.setShortDescription("Array of attribute names for the current element.");
      _XAttrName.setHidden(true);
      IndexedPropertyDescriptor _XAttrNamespace = new IndexedPropertyDescriptor("XAttrNamespace", beanClass, null, null, "getXAttrNamespace", null);
      _XAttrNamespace.setShortDescription("Array of attribute namespaces for the current element.");
      _XAttrNamespace.setHidden(true);
      IndexedPropertyDescriptor _XAttrPrefix = new IndexedPropertyDescriptor("XAttrPrefix", beanClass, null, null, "getXAttrPrefix", null);
      _XAttrPrefix.setShortDescription("Array of attribute prefixes for the current element.");
      _XAttrPrefix.setHidden(true);
      IndexedPropertyDescriptor _XAttrValue = new IndexedPropertyDescriptor("XAttrValue", beanClass, null, null, "getXAttrValue", null);
      _XAttrValue.setShortDescription("Array of attribute values for the current element.");
      _XAttrValue.setHidden(true);
      PropertyDescriptor _XChildren = new PropertyDescriptor("XChildren", beanClass, "getXChildren", null);
      _XChildren.setShortDescription("The number of children of the element pointed to by XPath .");
      PropertyDescriptor _XElement = new PropertyDescriptor("XElement", beanClass, "getXElement", null);
      _XElement.setShortDescription("The name of the element pointed to by XPath .");
      PropertyDescriptor _XNamespace = new PropertyDescriptor("XNamespace", beanClass, "getXNamespace", null);
      _XNamespace.setShortDescription("The namespace of the element pointed to by XPath .");
      PropertyDescriptor _XParent = new PropertyDescriptor("XParent", beanClass, "getXParent", null);
      _XParent.setShortDescription("The parent of the element pointed to by XPath .");
      // XPath is the only writable entry in this group; the read-only X properties around it
      // report on the element it points to.
      PropertyDescriptor _XPath = new PropertyDescriptor("XPath", beanClass, "getXPath", "setXPath");
      _XPath.setShortDescription("A path into the SOAPPacket received by the server.");
      PropertyDescriptor _XPrefix = new PropertyDescriptor("XPrefix", beanClass, "getXPrefix", null);
      _XPrefix.setShortDescription("The prefix of the element pointed to by XPath .");
      PropertyDescriptor _XText = new PropertyDescriptor("XText", beanClass, "getXText", null);
      _XText.setShortDescription("The text of the element pointed to by XPath .");

      // Descriptors go into the result in the order they were built, except About, which is built
      // first but placed last; tools may list them in this order.
      PropertyDescriptor rv[] = {_accept, _actionURI, _authorization, _authScheme, _connected, _contentType, _cookieCount, _cookieName, _cookieValue, _faultActor, _faultCode, _faultString, _firewallHost, _firewallPassword, _firewallPort, _firewallType, _firewallUser, _followRedirects, _otherHeaders, _idle, _localHost, _method, _methodURI, _namespaceCount, _namespaces, _paramAttr, _paramCount, _paramName, _paramValue, _password, _pragma, _prefixes, _proxyAuthorization, _proxyPort, _proxyServer, _referer, _returnValue, _SOAPEncoding, _SOAPHeader, _SOAPPacket, _SSLAcceptServerCert, _SSLCertEncoded, _SSLCertStore, _SSLCertStorePassword, _SSLCertStoreType, _SSLCertSubject, _SSLServerCert, _SSLServerCertStatus, _statusLine, _timeout, _URL, _user, _valueFormat, _XAttrCount, _XAttrName, _XAttrNamespace, _XAttrPrefix, _XAttrValue, _XChildren, _XElement, _XNamespace, _XParent, _XPath, _XPrefix, _XText, _about};

      return rv;
    }
    catch (IntrospectionException e) {
      // The failure is only printed; returning null makes the Introspector derive the properties
      // by reflection instead of failing.
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Resolves a class by fully qualified name; ClassNotFoundException is rethrown as
   * NoClassDefFoundError carrying its message, an Error that the IntrospectionException handler
   * does not catch.
   */
  public static Class class$(String s) {
    try { return Class.forName(s); } catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage()); }
  }
}
