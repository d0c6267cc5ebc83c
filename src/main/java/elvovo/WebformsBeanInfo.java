/*
 * Describes the elvovo.Webforms class to JavaBeans introspection and builder tools by supplying
 * icons by kind and a fixed array of property descriptors. Each descriptor names the property's
 * getter and setter, a short description and a hidden flag, and enumerated or special properties
 * also get a property editor class. The bean class and every editor class are resolved by name
 * through classForName and cached in public static fields, so each lookup runs once per loaded
 * class and later calls reuse it. Properties with no setter are read-only, and the indexed ones
 * expose only per-element accessors.
 */
package elvovo;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class WebformsBeanInfo extends java.beans.SimpleBeanInfo {
  /**
   * Set during instance initialization through the static cache webformsClass; if elvovo.Webforms
   * cannot be found, classForName throws NoClassDefFoundError and constructing this BeanInfo
   * fails.
   */
  public Class beanClass = (webformsClass != null ? webformsClass : (webformsClass = classForName("elvovo.Webforms")));
  /**
   * Static caches of Class objects shared by all instances; each stays null until its first lookup
   * in getPropertyDescriptors and then holds the loaded class.
   */
  public static Class aboutEditorClass;
  public static Class webformsClass;
  public static Class authSchemeEditorClass;
  public static Class encodingEditorClass;
  public static Class firewallTypeEditorClass;
  public static Class followRedirectsEditorClass;
  public static Class proxySslEditorClass;
  public static Class sslCertStoreTypeEditorClass;


  /**
   * Both 16x16 kinds load the same image, as do both 32x32 kinds, so monochrome requests get the
   * color GIF. loadImage resolves the path as a resource relative to this class and yields null if
   * the image cannot be loaded.
   */
  public Image getIcon(int iconKind) {
   switch (iconKind) {
    case BeanInfo.ICON_COLOR_16x16:
     return loadImage("img/gif16c/webforms.gif");
    case BeanInfo.ICON_COLOR_32x32:
     return loadImage("img/gif32c/webforms.gif");
    case BeanInfo.ICON_MONO_16x16:
     return loadImage("img/gif16c/webforms.gif");
    case BeanInfo.ICON_MONO_32x32:
     return loadImage("img/gif32c/webforms.gif");
   }
   // Any other icon kind has no image, and null tells the caller none is available.
   return null;
 }


  /**
   * Builds a new descriptor array on each call. Each PropertyDescriptor constructor looks up the
   * named methods on beanClass, so a renamed or removed accessor raises IntrospectionException,
   * and the method then returns null rather than a partial list.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // About is built first but placed last in the returned array; callers see the array order,
      // not the construction order.
      PropertyDescriptor _About     = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
  // Editor classes use the same lazy pattern as beanClass: reuse the cached Class if it is set,
  // otherwise load it by name and store it.
  _About.setPropertyEditorClass(aboutEditorClass != null ? aboutEditorClass : (aboutEditorClass = classForName("elvovo.AboutPropertyEditor")));

  PropertyDescriptor _accept    = new PropertyDescriptor("accept", beanClass, "getAccept", "setAccept");
  _accept.setShortDescription("A list of acceptable MIME types for the request.");

  PropertyDescriptor _authorization = new PropertyDescriptor("authorization", beanClass, "getAuthorization", "setAuthorization");
  _authorization.setShortDescription("The Authorization string to be sent to the server.");
  // Hidden descriptors remain part of the bean's metadata, but builder tools leave them out of
  // their property sheets.
  _authorization.setHidden(true);

  PropertyDescriptor _authScheme = new PropertyDescriptor("authScheme", beanClass, "getAuthScheme", "setAuthScheme");
  _authScheme.setShortDescription("The authorization scheme to be used when server authorization is to be performed.");
  _authScheme.setPropertyEditorClass(authSchemeEditorClass != null ? authSchemeEditorClass : (authSchemeEditorClass = classForName("elvovo.WebformsAuthSchemePropertyEditor")));

  // Boolean property read through isConnected rather than a get-prefixed getter.
  PropertyDescriptor _connected = new PropertyDescriptor("connected", beanClass, "isConnected", "setConnected");
  _connected.setShortDescription("Shows whether the component is connected.");
  _connected.setHidden(true);

  PropertyDescriptor _contentType = new PropertyDescriptor("contentType", beanClass, "getContentType", "setContentType");
  _contentType.setShortDescription("Content type for posted data.");
  _contentType.setHidden(true);

  PropertyDescriptor _cookieCount = new PropertyDescriptor("cookieCount", beanClass, "getCookieCount", "setCookieCount");
  _cookieCount.setShortDescription("Number of cookies in the current request.");
  _cookieCount.setHidden(true);

  // With null whole-array read and write methods, only the int-indexed getCookieName and
  // setCookieName are bound, so this descriptor gives access to single elements only; the other
  // indexed descriptors below follow the same rule.
  IndexedPropertyDescriptor _cookieName = new IndexedPropertyDescriptor("cookieName", beanClass, null, null, "getCookieName", "setCookieName");
  _cookieName.setShortDescription("Array of cookie names.");
  _cookieName.setHidden(true);

  IndexedPropertyDescriptor _cookieValue = new IndexedPropertyDescriptor("cookieValue", beanClass, null, null, "getCookieValue", "setCookieValue");
  _cookieValue.setShortDescription("Array of cookie values.");
  _cookieValue.setHidden(true);

  PropertyDescriptor _encoding  = new PropertyDescriptor("encoding", beanClass, "getEncoding", "setEncoding");
  _encoding.setShortDescription("The encoding type for the form data.");
  // WebformsEncodingPropertyEditor shows this int property as encURLEncoding, encMultipartFormData
  // or encQueryString for the values 0, 1 and 2.
  _encoding.setPropertyEditorClass(encodingEditorClass != null ? encodingEditorClass : (encodingEditorClass = classForName("elvovo.WebformsEncodingPropertyEditor")));

  PropertyDescriptor _firewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
  _firewallHost.setShortDescription("Name or IP address of firewall (optional).");

  PropertyDescriptor _firewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
  _firewallPassword.setShortDescription("A password if authentication is to be used when connecting through the firewall.");

  PropertyDescriptor _firewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
  _firewallPort.setShortDescription("Port of the firewall to connect to.");

  PropertyDescriptor _firewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
  _firewallType.setShortDescription("Determines the type of firewall to connect through.");
  // WebformsFirewallTypePropertyEditor maps 0 to 3 onto fwNone, fwTunnel, fwSOCKS4 and fwSOCKS5.
  _firewallType.setPropertyEditorClass(firewallTypeEditorClass != null ? firewallTypeEditorClass : (firewallTypeEditorClass = classForName("elvovo.WebformsFirewallTypePropertyEditor")));

  PropertyDescriptor _firewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
  _firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");

  PropertyDescriptor _followRedirects = new PropertyDescriptor("followRedirects", beanClass, "getFollowRedirects", "setFollowRedirects");
  _followRedirects.setShortDescription("Determines what happens when the server issues a redirect.");
  // WebformsFollowRedirectsPropertyEditor maps 0 to 2 onto frNever, frAlways and frSameScheme.
  _followRedirects.setPropertyEditorClass(followRedirectsEditorClass != null ? followRedirectsEditorClass : (followRedirectsEditorClass = classForName("elvovo.WebformsFollowRedirectsPropertyEditor")));

  PropertyDescriptor _formVarCount = new PropertyDescriptor("formVarCount", beanClass, "getFormVarCount", "setFormVarCount");
  _formVarCount.setShortDescription("Number of form variables for the current request.");
  _formVarCount.setHidden(true);

  IndexedPropertyDescriptor _formVarNames = new IndexedPropertyDescriptor("formVarNames", beanClass, null, null, "getFormVarNames", "setFormVarNames");
  _formVarNames.setShortDescription("Array of form variable names for the current request.");
  _formVarNames.setHidden(true);

  IndexedPropertyDescriptor _formVarValues = new IndexedPropertyDescriptor("formVarValues", beanClass, null, null, "getFormVarValues", "setFormVarValues");
  _formVarValues.setShortDescription("Array of form variable values for the current request.");
  _formVarValues.setHidden(true);

  PropertyDescriptor _from      = new PropertyDescriptor("from", beanClass, "getFrom", "setFrom");
  _from.setShortDescription("The email address of the HTTP agent (optional).");
  _from.setHidden(true);

  // A null write method makes idle read-only; every descriptor below built with a null setter is
  // read-only in the same way.
  PropertyDescriptor _idle      = new PropertyDescriptor("idle", beanClass, "isIdle", null);
  _idle.setShortDescription("The current status of the component.");

  PropertyDescriptor _localFile = new PropertyDescriptor("localFile", beanClass, "getLocalFile", "setLocalFile");
  _localFile.setShortDescription("The path to a local file for downloading.  If the file exists, it is overwritten. (optional)");

  PropertyDescriptor _localHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
  _localHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");

  PropertyDescriptor _otherHeaders = new PropertyDescriptor("otherHeaders", beanClass, "getOtherHeaders", "setOtherHeaders");
  _otherHeaders.setShortDescription("Other headers as determined by the user (optional).");
  _otherHeaders.setHidden(true);

  PropertyDescriptor _password  = new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
  _password.setShortDescription("A password if authentication is to be used.");

  PropertyDescriptor _proxyAuthorization = new PropertyDescriptor("proxyAuthorization", beanClass, "getProxyAuthorization", "setProxyAuthorization");
  _proxyAuthorization.setShortDescription("Similar to the Authorization property, but for proxy authorization.");
  _proxyAuthorization.setHidden(true);

  PropertyDescriptor _proxyPassword = new PropertyDescriptor("proxyPassword", beanClass, "getProxyPassword", "setProxyPassword");
  _proxyPassword.setShortDescription("A password if Basic authentication is to be used for the proxy.");

  PropertyDescriptor _proxyPort = new PropertyDescriptor("proxyPort", beanClass, "getProxyPort", "setProxyPort");
  _proxyPort.setShortDescription("Port for the proxy server (default 80).");

  PropertyDescriptor _proxyServer = new PropertyDescriptor("proxyServer", beanClass, "getProxyServer", "setProxyServer");
  _proxyServer.setShortDescription("Name or IP address of a proxy server (optional).");

  PropertyDescriptor _proxySSL  = new PropertyDescriptor("proxySSL", beanClass, "getProxySSL", "setProxySSL");
  _proxySSL.setShortDescription("Determines when to use SSL for the connection to the proxy.");
  // WebformsProxySSLPropertyEditor maps 0 to 3 onto psAutomatic, psAlways, psNever and psTunnel.
  _proxySSL.setPropertyEditorClass(proxySslEditorClass != null ? proxySslEditorClass : (proxySslEditorClass = classForName("elvovo.WebformsProxySSLPropertyEditor")));

  PropertyDescriptor _proxyUser = new PropertyDescriptor("proxyUser", beanClass, "getProxyUser", "setProxyUser");
  _proxyUser.setShortDescription("A user name if Basic authentication is to be used for the proxy.");

  PropertyDescriptor _referer   = new PropertyDescriptor("referer", beanClass, "getReferer", "setReferer");
  _referer.setShortDescription("Referer URL/document (optional).");
  _referer.setHidden(true);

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
  // WebformsSSLCertStoreTypePropertyEditor maps 0 to 4 onto sstUser, sstMachine, sstPFXFile,
  // sstPFXBlob and sstPEMKey.
  _SSLCertStoreType.setPropertyEditorClass(sslCertStoreTypeEditorClass != null ? sslCertStoreTypeEditorClass : (sslCertStoreTypeEditorClass = classForName("elvovo.WebformsSSLCertStoreTypePropertyEditor")));

  PropertyDescriptor _SSLCertSubject = new PropertyDescriptor("SSLCertSubject", beanClass, "getSSLCertSubject", "setSSLCertSubject");
  _SSLCertSubject.setShortDescription("The subject of the certificate used for client authentication.");

  PropertyDescriptor _SSLServerCert = new PropertyDescriptor("SSLServerCert", beanClass, "getSSLServerCert", null);
  _SSLServerCert.setShortDescription("The server certificate for the last established connection.");
  _SSLServerCert.setHidden(true);

  PropertyDescriptor _SSLServerCertStatus = new PropertyDescriptor("SSLServerCertStatus", beanClass, "getSSLServerCertStatus", null);
  _SSLServerCertStatus.setShortDescription("The verification status of the server certificate for the last established connection.");

  PropertyDescriptor _statusLine = new PropertyDescriptor("statusLine", beanClass, "getStatusLine", null);
  _statusLine.setShortDescription("The first line of the last server response.");
  _statusLine.setHidden(true);

  PropertyDescriptor _timeout   = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
  _timeout.setShortDescription("A timeout for the component.");

  PropertyDescriptor _transferredData = new PropertyDescriptor("transferredData", beanClass, "getTransferredData", null);
  _transferredData.setShortDescription("The contents of the last transfer.");
  _transferredData.setHidden(true);
  _transferredData.setHidden(true);

  PropertyDescriptor _transferredHeaders = new PropertyDescriptor("transferredHeaders", beanClass, "getTransferredHeaders", null);
  _transferredHeaders.setShortDescription("The full set of headers as received from the server.");
  _transferredHeaders.setHidden(true);

  PropertyDescriptor _URL       = new PropertyDescriptor("URL", beanClass, "getURL", "setURL");
  _URL.setShortDescription("The URL to post information to.");

  PropertyDescriptor _user      = new PropertyDescriptor("user", beanClass, "getUser", "setUser");
  _user.setShortDescription("A user name if authentication is to be used.");

  // Holds 46 descriptors. A descriptor created above but left out of this list is not reported by
  // this method, so a new property must be both built above and added here.
  PropertyDescriptor ret_val[] = { _accept, _authorization, _authScheme, _connected, _contentType, _cookieCount, _cookieName, _cookieValue, _encoding, _firewallHost, _firewallPassword, _firewallPort, _firewallType, _firewallUser, _followRedirects, _formVarCount, _formVarNames, _formVarValues, _from, _idle, _localFile, _localHost, _otherHeaders, _password, _proxyAuthorization, _proxyPassword, _proxyPort, _proxyServer, _proxySSL, _proxyUser, _referer, _SSLAcceptServerCert, _SSLCertEncoded, _SSLCertStore, _SSLCertStorePassword, _SSLCertStoreType, _SSLCertSubject, _SSLServerCert, _SSLServerCertStatus, _statusLine, _timeout, _transferredData, _transferredHeaders, _URL, _user, _About};
  return ret_val;

} catch (IntrospectionException ex) {
      // Returning null tells the Introspector to derive the properties by automatic analysis of
      // the bean class. The editors, descriptions and hidden flags set above are then lost, and
      // the printed stack trace is the only sign of the failure.
      ex.printStackTrace();
      return null;
    }
  }


  /**
   * Class.forName loads and initializes the named class. The checked ClassNotFoundException is
   * turned into the unchecked NoClassDefFoundError so this call can sit in field initializers and
   * conditional expressions without a throws clause.
   */
  public static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


}
