/*
 * Describes the Webuploads bean to JavaBeans builder tools by supplying an icon for each requested
 * size and a descriptor for each exposed property. getPropertyDescriptors binds each property name
 * to named accessor methods on webuploadsClass. It also adds a short description, marks many
 * properties hidden and attaches enumeration editors to the code-valued properties. The editor
 * classes are loaded by name through class$ on first use and cached in the static fields at the
 * bottom, so later calls from any instance reuse them. If any accessor lookup fails, the whole
 * descriptor array is dropped and null is returned.
 */
package elvovo;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Extending SimpleBeanInfo means the bean, event set and method descriptor methods not overridden
 * here return null, so the Introspector derives those by reflection.
 */
public class WebuploadsBeanInfo extends SimpleBeanInfo {

  /**
   * Every accessor name below is resolved against this bean class. It is an instance field, so the
   * lookups use whatever it holds when getPropertyDescriptors runs.
   */
  public Class webuploadsClass = elvovo.Webuploads.class;

  /**
   * Maps the four standard BeanInfo icon kinds to two resource images: both 16x16 kinds share one
   * GIF and both 32x32 kinds share another, so monochrome requests get the colour image. loadImage
   * resolves the path relative to this class's package and yields null if the resource is missing.
   */
  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16:
        return loadImage("img/gif16c/webuploads.gif");
      case BeanInfo.ICON_MONO_16x16:
        return loadImage("img/gif16c/webuploads.gif");
      case BeanInfo.ICON_COLOR_32x32:
        return loadImage("img/gif32c/webuploads.gif");
      case BeanInfo.ICON_MONO_32x32:
        return loadImage("img/gif32c/webuploads.gif");
    }
    // Any other iconKind value falls through to null, meaning no icon is offered.
    return null;
  }

  // Property information.

  public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
    // All 46 descriptors are built in one try block. Each PropertyDescriptor constructor looks up
    // the named getter and setter on webuploadsClass and throws IntrospectionException if one is
    // missing or mismatched, which aborts the whole list.
    try {
      PropertyDescriptor p0 = new PropertyDescriptor("About", webuploadsClass, "getAbout", "setAbout");
      // This is a lazy cache: the first call loads the editor class by name and stores it in the
      // static field, and later calls reuse it. A missing class surfaces as NoClassDefFoundError,
      // which the IntrospectionException handler does not catch.
      p0.setPropertyEditorClass(aboutPropertyEditorClass != null ? aboutPropertyEditorClass :
            (aboutPropertyEditorClass = class$("elvovo.AboutPropertyEditor")));
      PropertyDescriptor p1 = new PropertyDescriptor("accept", webuploadsClass, "getAccept", "setAccept");
      p1.setShortDescription("A list of acceptable MIME types for the request.");
      PropertyDescriptor p2 = new PropertyDescriptor("authorization", webuploadsClass, "getAuthorization", "setAuthorization");
      p2.setShortDescription("The Authorization string to be sent to the server.");
      // Hidden descriptors are still returned, because the flag only asks builder tools to leave
      // the property off user-facing property sheets.
      p2.setHidden(true);
      PropertyDescriptor p3 = new PropertyDescriptor("authScheme", webuploadsClass, "getAuthScheme", "setAuthScheme");
      p3.setShortDescription("The authorization scheme to be used when server authorization is to be performed.");
      p3.setPropertyEditorClass(authSchemePropertyEditorClass != null ? authSchemePropertyEditorClass :
            (authSchemePropertyEditorClass = class$("elvovo.WebuploadsAuthSchemePropertyEditor")));
      PropertyDescriptor p4 = new PropertyDescriptor("connected", webuploadsClass, "isConnected", "setConnected");
      p4.setShortDescription("Shows whether the component is connected.");
      p4.setHidden(true);
      PropertyDescriptor p5 = new PropertyDescriptor("cookieCount", webuploadsClass, "getCookieCount", "setCookieCount");
      p5.setShortDescription("Number of cookies in the current request.");
      p5.setHidden(true);
      // This indexed property has no whole-array accessors, so only the per-index getter and
      // setter, which take an int index, are bound and tools reach one element at a time. The same
      // form is used for every other indexed property below.
      IndexedPropertyDescriptor p6 = new IndexedPropertyDescriptor("cookieName", webuploadsClass, null, null, "getCookieName", "setCookieName");
      p6.setShortDescription("Array of cookie names.");
      p6.setHidden(true);
      IndexedPropertyDescriptor p7 = new IndexedPropertyDescriptor("cookieValue", webuploadsClass, null, null, "getCookieValue", "setCookieValue");
      p7.setShortDescription("Array of cookie values.");
      p7.setHidden(true);
      PropertyDescriptor p8 = new PropertyDescriptor("fileCount", webuploadsClass, "getFileCount", "setFileCount");
      p8.setShortDescription("The number of files posted to the ASP page.");
      IndexedPropertyDescriptor p9 = new IndexedPropertyDescriptor("fileNames", webuploadsClass, null, null, "getFileNames", "setFileNames");
      p9.setShortDescription("Array property containing the path and filename of each file.");
      p9.setHidden(true);
      IndexedPropertyDescriptor p10 = new IndexedPropertyDescriptor("fileVarNames", webuploadsClass, null, null, "getFileVarNames", "setFileVarNames");
      p10.setShortDescription("Array property containing the name of each form variable corresponding to the files in FileNames .");
      p10.setHidden(true);
      PropertyDescriptor p11 = new PropertyDescriptor("firewallHost", webuploadsClass, "getFirewallHost", "setFirewallHost");
      p11.setShortDescription("Name or IP address of firewall (optional).");
      PropertyDescriptor p12 = new PropertyDescriptor("firewallPassword", webuploadsClass, "getFirewallPassword", "setFirewallPassword");
      p12.setShortDescription("A password if authentication is to be used when connecting through the firewall.");
      PropertyDescriptor p13 = new PropertyDescriptor("firewallPort", webuploadsClass, "getFirewallPort", "setFirewallPort");
      p13.setShortDescription("Port of the firewall to connect to.");
      PropertyDescriptor p14 = new PropertyDescriptor("firewallType", webuploadsClass, "getFirewallType", "setFirewallType");
      p14.setShortDescription("Determines the type of firewall to connect through.");
      // firewallType is edited through the tag table in WebuploadsFirewallTypePropertyEditor, so a
      // builder shows fwNone to fwSOCKS5 in place of the stored codes 0 to 3.
      p14.setPropertyEditorClass(firewallTypePropertyEditorClass != null ? firewallTypePropertyEditorClass :
            (firewallTypePropertyEditorClass = class$("elvovo.WebuploadsFirewallTypePropertyEditor")));
      PropertyDescriptor p15 = new PropertyDescriptor("firewallUser", webuploadsClass, "getFirewallUser", "setFirewallUser");
      p15.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
      PropertyDescriptor p16 = new PropertyDescriptor("followRedirects", webuploadsClass, "getFollowRedirects", "setFollowRedirects");
      p16.setShortDescription("Determines what happens when the server issues a redirect.");
      // The editor shows frNever, frAlways or frSameScheme and stores 0, 1 or 2.
      p16.setPropertyEditorClass(followRedirectsPropertyEditorClass != null ? followRedirectsPropertyEditorClass :
            (followRedirectsPropertyEditorClass = class$("elvovo.WebuploadsFollowRedirectsPropertyEditor")));
      PropertyDescriptor p17 = new PropertyDescriptor("formVarCount", webuploadsClass, "getFormVarCount", "setFormVarCount");
      p17.setShortDescription("Number of form variables for the current request.");
      p17.setHidden(true);
      IndexedPropertyDescriptor p18 = new IndexedPropertyDescriptor("formVarNames", webuploadsClass, null, null, "getFormVarNames", "setFormVarNames");
      p18.setShortDescription("Array of form variable names for the current request.");
      p18.setHidden(true);
      IndexedPropertyDescriptor p19 = new IndexedPropertyDescriptor("formVarValues", webuploadsClass, null, null, "getFormVarValues", "setFormVarValues");
      p19.setShortDescription("Array of form variable values for the current request.");
      p19.setHidden(true);
      PropertyDescriptor p20 = new PropertyDescriptor("from", webuploadsClass, "getFrom", "setFrom");
      p20.setShortDescription("The email address of the HTTP agent (optional).");
      p20.setHidden(true);
      // Passing null as the write method makes idle read-only, and the same pattern marks the SSL
      // server certificate, status line and transfer properties below as read-only.
      PropertyDescriptor p21 = new PropertyDescriptor("idle", webuploadsClass, "isIdle", null);
      p21.setShortDescription("The current status of the component.");
      PropertyDescriptor p22 = new PropertyDescriptor("localHost", webuploadsClass, "getLocalHost", "setLocalHost");
      p22.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");
      PropertyDescriptor p23 = new PropertyDescriptor("otherHeaders", webuploadsClass, "getOtherHeaders", "setOtherHeaders");
      p23.setShortDescription("Other headers as determined by the user (optional).");
      p23.setHidden(true);
      PropertyDescriptor p24 = new PropertyDescriptor("password", webuploadsClass, "getPassword", "setPassword");
      p24.setShortDescription("A password if authentication is to be used.");
      PropertyDescriptor p25 = new PropertyDescriptor("proxyAuthorization", webuploadsClass, "getProxyAuthorization", "setProxyAuthorization");
      p25.setShortDescription("Similar to the Authorization property, but for proxy authorization.");
      p25.setHidden(true);
      PropertyDescriptor p26 = new PropertyDescriptor("proxyPassword", webuploadsClass, "getProxyPassword", "setProxyPassword");
      p26.setShortDescription("A password if Basic authentication is to be used for the proxy.");
      PropertyDescriptor p27 = new PropertyDescriptor("proxyPort", webuploadsClass, "getProxyPort", "setProxyPort");
      p27.setShortDescription("Port for the proxy server (default 80).");
      PropertyDescriptor p28 = new PropertyDescriptor("proxyServer", webuploadsClass, "getProxyServer", "setProxyServer");
      p28.setShortDescription("Name or IP address of a proxy server (optional).");
      PropertyDescriptor p29 = new PropertyDescriptor("proxySSL", webuploadsClass, "getProxySSL", "setProxySSL");
      p29.setShortDescription("Determines when to use SSL for the connection to the proxy.");
      // The editor shows psAutomatic through psTunnel and stores 0 to 3.
      p29.setPropertyEditorClass(proxySSLPropertyEditorClass != null ? proxySSLPropertyEditorClass :
            (proxySSLPropertyEditorClass = class$("elvovo.WebuploadsProxySSLPropertyEditor")));
      PropertyDescriptor p30 = new PropertyDescriptor("proxyUser", webuploadsClass, "getProxyUser", "setProxyUser");
      p30.setShortDescription("A user name if Basic authentication is to be used for the proxy.");
      PropertyDescriptor p31 = new PropertyDescriptor("referer", webuploadsClass, "getReferer", "setReferer");
      p31.setShortDescription("Referer URL/document (optional).");
      p31.setHidden(true);
      PropertyDescriptor p32 = new PropertyDescriptor("SSLAcceptServerCert", webuploadsClass, "getSSLAcceptServerCert", "setSSLAcceptServerCert");
      p32.setShortDescription("Instructs the component to unconditionally accept the server certificate that matches the supplied certificate.");
      p32.setHidden(true);
      PropertyDescriptor p33 = new PropertyDescriptor("SSLCertEncoded", webuploadsClass, "getSSLCertEncoded", "setSSLCertEncoded");
      p33.setShortDescription("The SSL certificate (PEM/base64 encoded).");
      p33.setHidden(true);
      p33.setHidden(true);
      PropertyDescriptor p34 = new PropertyDescriptor("SSLCertStore", webuploadsClass, "getSSLCertStore", "setSSLCertStore");
      p34.setShortDescription("The name of the certificate store for the client certificate.");
      p34.setHidden(true);
      PropertyDescriptor p35 = new PropertyDescriptor("SSLCertStorePassword", webuploadsClass, "getSSLCertStorePassword", "setSSLCertStorePassword");
      p35.setShortDescription("The password for the certificate store (if any).");
      PropertyDescriptor p36 = new PropertyDescriptor("SSLCertStoreType", webuploadsClass, "getSSLCertStoreType", "setSSLCertStoreType");
      p36.setShortDescription("The type of certificate store for the client certificate.");
      // The editor shows sstUser through sstPEMKey and stores 0 to 4.
      p36.setPropertyEditorClass(sslCertStoreTypePropertyEditorClass != null ? sslCertStoreTypePropertyEditorClass :
            (sslCertStoreTypePropertyEditorClass = class$("elvovo.WebuploadsSSLCertStoreTypePropertyEditor")));
      PropertyDescriptor p37 = new PropertyDescriptor("SSLCertSubject", webuploadsClass, "getSSLCertSubject", "setSSLCertSubject");
      p37.setShortDescription("The subject of the certificate used for client authentication.");
      PropertyDescriptor p38 = new PropertyDescriptor("SSLServerCert", webuploadsClass, "getSSLServerCert", null);
      p38.setShortDescription("The server certificate for the last established connection.");
      p38.setHidden(true);
      PropertyDescriptor p39 = new PropertyDescriptor("SSLServerCertStatus", webuploadsClass, "getSSLServerCertStatus", null);
      p39.setShortDescription("The verification status of the server certificate for the last established connection.");
      PropertyDescriptor p40 = new PropertyDescriptor("statusLine", webuploadsClass, "getStatusLine", null);
      p40.setShortDescription("The first line of the last server response.");
      p40.setHidden(true);
      PropertyDescriptor p41 = new PropertyDescriptor("timeout", webuploadsClass, "getTimeout", "setTimeout");
      p41.setShortDescription("A timeout for the component.");
      PropertyDescriptor p42 = new PropertyDescriptor("transferredData", webuploadsClass, "getTransferredData", null);
      p42.setShortDescription("The contents of the last transfer.");
      p42.setHidden(true);
      p42.setHidden(true);
      PropertyDescriptor p43 = new PropertyDescriptor("transferredHeaders", webuploadsClass, "getTransferredHeaders", null);
      p43.setShortDescription("The full set of headers as received from the server.");
      p43.setHidden(true);
      PropertyDescriptor p44 = new PropertyDescriptor("URL", webuploadsClass, "getURL", "setURL");
      p44.setShortDescription("The URL to post information to.");
      PropertyDescriptor p45 = new PropertyDescriptor("user", webuploadsClass, "getUser", "setUser");
      p45.setShortDescription("A user name if authentication is to be used.");
      // The About descriptor p0 is placed last. A descriptor built above but left out of this
      // array is never published, so each new property needs an entry here.
      PropertyDescriptor[] pds = new PropertyDescriptor[] {p1 ,p2 ,p3 ,p4 ,p5 ,p6 ,p7 ,p8 ,p9 ,p10 ,p11 ,p12 ,p13 ,p14 ,p15 ,p16 ,p17 ,p18 ,p19 ,p20 ,p21 ,p22 ,p23 ,p24 ,p25 ,p26 ,p27 ,p28 ,p29 ,p30 ,p31 ,p32 ,p33 ,p34 ,p35 ,p36 ,p37 ,p38 ,p39 ,p40 ,p41 ,p42 ,p43 ,p44 ,p45 ,p0
      };
    return pds;
    }
    catch (IntrospectionException e) {
      // Prints the lookup failure and returns null, which the BeanInfo contract treats as no
      // explicit information. The Introspector then falls back to finding properties by
      // reflection, and the descriptions, hidden flags and editors above are lost.
      e.printStackTrace();
      return null;
    }
  }
	
  /**
   * Loads a class by name with Class.forName and rethrows ClassNotFoundException as
   * NoClassDefFoundError, so callers need no checked-exception handling. For example, a misspelled
   * editor name fails at the first getPropertyDescriptors call.
   */
  public static Class class$(String className) {
    try { return Class.forName(className); }
    catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }
  /**
   * These cached editor classes stay null until the first getPropertyDescriptors call sets them,
   * and because they are static they are shared by every instance of this BeanInfo.
   */
  public static Class aboutPropertyEditorClass;
	
  public static Class authSchemePropertyEditorClass;
	
  public static Class firewallTypePropertyEditorClass;
	
  public static Class followRedirectsPropertyEditorClass;
	
  public static Class proxySSLPropertyEditorClass;
	
  public static Class sslCertStoreTypePropertyEditorClass;

}
