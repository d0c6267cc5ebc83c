/*
 * Supplies builder tools with icons and property metadata for the elvovo.Https bean. The bean
 * class and each custom editor class are loaded by name through classForName on first use and
 * cached in static fields, so later calls and instances reuse them. getIcon picks a GIF resource
 * by icon kind. getPropertyDescriptors builds a descriptor per exposed property against beanClass,
 * attaching short descriptions, hidden flags and the enum-style editors such as
 * HttpsAuthSchemePropertyEditor, which turn int codes into named choices.
 */
package elvovo;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Describes the elvovo.Https bean to builder tools: icons, property descriptors and editor
 * classes.
 */
public class HttpsBeanInfo extends SimpleBeanInfo {
    /**
     * Resolved when each HttpsBeanInfo is constructed: the first instance loads elvovo.Https and
     * stores it in the static httpsClass, and later instances reuse that value. If the class
     * cannot be found, classForName throws NoClassDefFoundError out of the constructor. Every
     * descriptor below looks up its accessors on this class.
     */
    public Class beanClass = (httpsClass == null ? (httpsClass = classForName("elvovo.Https")) : httpsClass);

    /**
     * These static fields are caches that stay null until the matching lazy expression in
     * beanClass or getPropertyDescriptors first loads the class; once set, they are shared by
     * every instance and never reloaded.
     */
    public static Class aboutEditorClass;
    public static Class httpsClass;
    public static Class authSchemeEditorClass;
    public static Class firewallTypeEditorClass;
    public static Class followRedirectsEditorClass;
    public static Class proxySSLEditorClass;
    public static Class sslCertStoreTypeEditorClass;

    /**
     * Maps each of the four BeanInfo icon kinds to a GIF loaded through SimpleBeanInfo.loadImage,
     * which resolves the path relative to this class's package and yields null if the resource is
     * absent.
     */
    public Image getIcon(int iconKind) {
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                return loadImage("img/gif16c/https.gif");
            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("img/gif32c/https.gif");
            // Mono requests get the same color images as the color kind of the same size, since no
            // separate monochrome files are referenced.
            case BeanInfo.ICON_MONO_16x16:
                return loadImage("img/gif16c/https.gif");
            case BeanInfo.ICON_MONO_32x32:
                return loadImage("img/gif32c/https.gif");
        }
        // Any other iconKind value yields null, which tools read as no icon available.
        return null;
    }

    /**
     * All descriptors are built inside one try, so a single IntrospectionException discards every
     * one of them. Each PropertyDescriptor constructor looks up the named getter and setter on
     * beanClass and checks their signatures, so renaming or retyping an accessor in Https makes
     * this method return null.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // About is built first but appended last in the returned array; it gets no short
            // description, only a custom editor.
            PropertyDescriptor p_About = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
            // The editor class is loaded by name only on the first call and cached in
            // aboutEditorClass. A missing class raises NoClassDefFoundError, which the
            // IntrospectionException handler below does not catch, so it escapes this method.
            p_About.setPropertyEditorClass(aboutEditorClass == null ? (aboutEditorClass = classForName("elvovo.AboutPropertyEditor")) : aboutEditorClass);

            PropertyDescriptor p_Accept = new PropertyDescriptor("accept", beanClass, "getAccept", "setAccept");
            p_Accept.setShortDescription("A list of acceptable MIME types for the request.");

            PropertyDescriptor p_AttachedFile = new PropertyDescriptor("attachedFile", beanClass, "getAttachedFile", "setAttachedFile");
            p_AttachedFile.setShortDescription("A file to append to PostData if the POST or PUT methods are used.");
            // setHidden keeps the descriptor in the array but flags it as meant for tool use, so
            // property sheets normally leave it off.
            p_AttachedFile.setHidden(true);

            PropertyDescriptor p_Authorization = new PropertyDescriptor("authorization", beanClass, "getAuthorization", "setAuthorization");
            p_Authorization.setShortDescription("The Authorization string to be sent to the server.");
            p_Authorization.setHidden(true);

            PropertyDescriptor p_AuthScheme = new PropertyDescriptor("authScheme", beanClass, "getAuthScheme", "setAuthScheme");
            p_AuthScheme.setShortDescription("The authorization scheme to be used when server authorization is to be performed.");
            // HttpsAuthSchemePropertyEditor offers authBasic and authDigest and stores them as
            // Integer 0 and 1; because that editor casts the value to Integer, this property needs
            // int-typed accessors.
            p_AuthScheme.setPropertyEditorClass(authSchemeEditorClass == null ? (authSchemeEditorClass = classForName("elvovo.HttpsAuthSchemePropertyEditor")) : authSchemeEditorClass);

            // The getter name is given explicitly, so the is-prefixed isConnected pairs with
            // setConnected.
            PropertyDescriptor p_Connected = new PropertyDescriptor("connected", beanClass, "isConnected", "setConnected");
            p_Connected.setShortDescription("Shows whether the component is connected.");
            p_Connected.setHidden(true);

            PropertyDescriptor p_ContentType = new PropertyDescriptor("contentType", beanClass, "getContentType", "setContentType");
            p_ContentType.setShortDescription("Content type for posted data.");
            p_ContentType.setHidden(true);

            PropertyDescriptor p_CookieCount = new PropertyDescriptor("cookieCount", beanClass, "getCookieCount", "setCookieCount");
            p_CookieCount.setShortDescription("Number of cookies in the current request.");
            p_CookieCount.setHidden(true);

            // cookieName is indexed only: both whole-array accessor names are null, so tools reach
            // it solely through getCookieName taking an int index and setCookieName taking an
            // index and a value.
            IndexedPropertyDescriptor p_CookieName = new IndexedPropertyDescriptor("cookieName", beanClass, null, null, "getCookieName", "setCookieName");
            p_CookieName.setShortDescription("Array of cookie names.");
            p_CookieName.setHidden(true);

            // Same indexed-only pattern as cookieName.
            IndexedPropertyDescriptor p_CookieValue = new IndexedPropertyDescriptor("cookieValue", beanClass, null, null, "getCookieValue", "setCookieValue");
            p_CookieValue.setShortDescription("Array of cookie values.");
            p_CookieValue.setHidden(true);

            PropertyDescriptor p_FirewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
            p_FirewallHost.setShortDescription("Name or IP address of firewall (optional).");

            PropertyDescriptor p_FirewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
            p_FirewallPassword.setShortDescription("A password if authentication is to be used when connecting through the firewall.");

            PropertyDescriptor p_FirewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
            p_FirewallPort.setShortDescription("Port of the firewall to connect to.");

            PropertyDescriptor p_FirewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
            p_FirewallType.setShortDescription("Determines the type of firewall to connect through.");
            // HttpsFirewallTypePropertyEditor maps fwNone, fwTunnel, fwSOCKS4 and fwSOCKS5 to 0
            // through 3; the class is cached in firewallTypeEditorClass the same way as the About
            // editor.
            p_FirewallType.setPropertyEditorClass(firewallTypeEditorClass == null ? (firewallTypeEditorClass = classForName("elvovo.HttpsFirewallTypePropertyEditor")) : firewallTypeEditorClass);

            PropertyDescriptor p_FirewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
            p_FirewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");

            PropertyDescriptor p_FollowRedirects = new PropertyDescriptor("followRedirects", beanClass, "getFollowRedirects", "setFollowRedirects");
            p_FollowRedirects.setShortDescription("Determines what happens when the server issues a redirect.");
            // HttpsFollowRedirectsPropertyEditor maps frNever, frAlways and frSameScheme to 0, 1
            // and 2.
            p_FollowRedirects.setPropertyEditorClass(followRedirectsEditorClass == null ? (followRedirectsEditorClass = classForName("elvovo.HttpsFollowRedirectsPropertyEditor")) : followRedirectsEditorClass);

            PropertyDescriptor p_From = new PropertyDescriptor("from", beanClass, "getFrom", "setFrom");
            p_From.setShortDescription("The email address of the HTTP agent (optional).");
            p_From.setHidden(true);

            PropertyDescriptor p_HTTPMethod = new PropertyDescriptor("HTTPMethod", beanClass, "getHTTPMethod", "setHTTPMethod");
            p_HTTPMethod.setShortDescription("The HTTP method used for the request.");
            p_HTTPMethod.setHidden(true);

            // idle is read-only: the null write method name lets PropertyDescriptor accept the
            // isIdle getter alone, so tools can show it but not set it.
            PropertyDescriptor p_Idle = new PropertyDescriptor("idle", beanClass, "isIdle", null);
            p_Idle.setShortDescription("The current status of the component.");

            PropertyDescriptor p_IfModifiedSince = new PropertyDescriptor("ifModifiedSince", beanClass, "getIfModifiedSince", "setIfModifiedSince");
            p_IfModifiedSince.setShortDescription("A date determining the maximum age of the desired document.");
            p_IfModifiedSince.setHidden(true);

            PropertyDescriptor p_LocalFile = new PropertyDescriptor("localFile", beanClass, "getLocalFile", "setLocalFile");
            p_LocalFile.setShortDescription("The path to a local file for downloading.  If the file exists, it is overwritten. (optional)");

            PropertyDescriptor p_LocalHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
            p_LocalHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");

            PropertyDescriptor p_OtherHeaders = new PropertyDescriptor("otherHeaders", beanClass, "getOtherHeaders", "setOtherHeaders");
            p_OtherHeaders.setShortDescription("Other headers as determined by the user (optional).");
            p_OtherHeaders.setHidden(true);

            PropertyDescriptor p_Password = new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
            p_Password.setShortDescription("A password if authentication is to be used.");

            PropertyDescriptor p_PostData = new PropertyDescriptor("postData", beanClass, "getPostData", "setPostData");
            p_PostData.setShortDescription("The data to post with the URL if the POST method is used.");
            p_PostData.setHidden(true);
            p_PostData.setHidden(true);

            PropertyDescriptor p_Pragma = new PropertyDescriptor("pragma", beanClass, "getPragma", "setPragma");
            p_Pragma.setShortDescription("A browser/server specific header line (optional).");
            p_Pragma.setHidden(true);

            PropertyDescriptor p_ProxyAuthorization = new PropertyDescriptor("proxyAuthorization", beanClass, "getProxyAuthorization", "setProxyAuthorization");
            p_ProxyAuthorization.setShortDescription("Similar to the Authorization property, but for proxy authorization.");
            p_ProxyAuthorization.setHidden(true);

            PropertyDescriptor p_ProxyPassword = new PropertyDescriptor("proxyPassword", beanClass, "getProxyPassword", "setProxyPassword");
            p_ProxyPassword.setShortDescription("A password if Basic authentication is to be used for the proxy.");

            PropertyDescriptor p_ProxyPort = new PropertyDescriptor("proxyPort", beanClass, "getProxyPort", "setProxyPort");
            p_ProxyPort.setShortDescription("Port for the proxy server (default 80).");

            PropertyDescriptor p_ProxyServer = new PropertyDescriptor("proxyServer", beanClass, "getProxyServer", "setProxyServer");
            p_ProxyServer.setShortDescription("Name or IP address of a proxy server (optional).");

            PropertyDescriptor p_ProxySSL = new PropertyDescriptor("proxySSL", beanClass, "getProxySSL", "setProxySSL");
            p_ProxySSL.setShortDescription("Determines when to use SSL for the connection to the proxy.");
            // HttpsProxySSLPropertyEditor maps psAutomatic, psAlways, psNever and psTunnel to 0
            // through 3.
            p_ProxySSL.setPropertyEditorClass(proxySSLEditorClass == null ? (proxySSLEditorClass = classForName("elvovo.HttpsProxySSLPropertyEditor")) : proxySSLEditorClass);

            PropertyDescriptor p_ProxyUser = new PropertyDescriptor("proxyUser", beanClass, "getProxyUser", "setProxyUser");
            p_ProxyUser.setShortDescription("A user name if Basic authentication is to be used for the proxy.");

            PropertyDescriptor p_Range = new PropertyDescriptor("range", beanClass, "getRange", "setRange");
            p_Range.setShortDescription("The byte-range to be sent to the server.");

            PropertyDescriptor p_Referer = new PropertyDescriptor("referer", beanClass, "getReferer", "setReferer");
            p_Referer.setShortDescription("Referer URL/document (optional).");
            p_Referer.setHidden(true);

            PropertyDescriptor p_SSLAcceptServerCert = new PropertyDescriptor("SSLAcceptServerCert", beanClass, "getSSLAcceptServerCert", "setSSLAcceptServerCert");
            p_SSLAcceptServerCert.setShortDescription("Instructs the component to unconditionally accept the server certificate that matches the supplied certificate.");
            p_SSLAcceptServerCert.setHidden(true);

            PropertyDescriptor p_SSLCertEncoded = new PropertyDescriptor("SSLCertEncoded", beanClass, "getSSLCertEncoded", "setSSLCertEncoded");
            p_SSLCertEncoded.setShortDescription("The SSL certificate (PEM/base64 encoded).");
            p_SSLCertEncoded.setHidden(true);
            p_SSLCertEncoded.setHidden(true);

            PropertyDescriptor p_SSLCertStore = new PropertyDescriptor("SSLCertStore", beanClass, "getSSLCertStore", "setSSLCertStore");
            p_SSLCertStore.setShortDescription("The name of the certificate store for the client certificate.");
            p_SSLCertStore.setHidden(true);

            PropertyDescriptor p_SSLCertStorePassword = new PropertyDescriptor("SSLCertStorePassword", beanClass, "getSSLCertStorePassword", "setSSLCertStorePassword");
            p_SSLCertStorePassword.setShortDescription("The password for the certificate store (if any).");

            PropertyDescriptor p_SSLCertStoreType = new PropertyDescriptor("SSLCertStoreType", beanClass, "getSSLCertStoreType", "setSSLCertStoreType");
            p_SSLCertStoreType.setShortDescription("The type of certificate store for the client certificate.");
            // HttpsSSLCertStoreTypePropertyEditor maps sstUser, sstMachine, sstPFXFile, sstPFXBlob
            // and sstPEMKey to 0 through 4.
            p_SSLCertStoreType.setPropertyEditorClass(sslCertStoreTypeEditorClass == null ? (sslCertStoreTypeEditorClass = classForName("elvovo.HttpsSSLCertStoreTypePropertyEditor")) : sslCertStoreTypeEditorClass);

            PropertyDescriptor p_SSLCertSubject = new PropertyDescriptor("SSLCertSubject", beanClass, "getSSLCertSubject", "setSSLCertSubject");
            p_SSLCertSubject.setShortDescription("The subject of the certificate used for client authentication.");

            // SSLServerCert and the later descriptors given a null setter name
            // (SSLServerCertStatus, statusLine, transferredData, transferredHeaders) are
            // read-only; of these only SSLServerCertStatus is left visible.
            PropertyDescriptor p_SSLServerCert = new PropertyDescriptor("SSLServerCert", beanClass, "getSSLServerCert", null);
            p_SSLServerCert.setShortDescription("The server certificate for the last established connection.");
            p_SSLServerCert.setHidden(true);

            PropertyDescriptor p_SSLServerCertStatus = new PropertyDescriptor("SSLServerCertStatus", beanClass, "getSSLServerCertStatus", null);
            p_SSLServerCertStatus.setShortDescription("The verification status of the server certificate for the last established connection.");

            PropertyDescriptor p_StatusLine = new PropertyDescriptor("statusLine", beanClass, "getStatusLine", null);
            p_StatusLine.setShortDescription("The first line of the last server response.");
            p_StatusLine.setHidden(true);

            PropertyDescriptor p_Timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
            p_Timeout.setShortDescription("A timeout for the component.");

            PropertyDescriptor p_TransferredData = new PropertyDescriptor("transferredData", beanClass, "getTransferredData", null);
            p_TransferredData.setShortDescription("The contents of the last transfer.");
            p_TransferredData.setHidden(true);
            p_TransferredData.setHidden(true);

            PropertyDescriptor p_TransferredHeaders = new PropertyDescriptor("transferredHeaders", beanClass, "getTransferredHeaders", null);
            p_TransferredHeaders.setShortDescription("The full set of headers as received from the server.");
            p_TransferredHeaders.setHidden(true);

            // URL stays visible while its parts URLPath, URLPort, URLScheme and URLServer below
            // are hidden, so a property sheet offers the whole URL as one field.
            PropertyDescriptor p_URL = new PropertyDescriptor("URL", beanClass, "getURL", "setURL");
            p_URL.setShortDescription("The URL to fetch.");

            PropertyDescriptor p_URLPath = new PropertyDescriptor("URLPath", beanClass, "getURLPath", "setURLPath");
            p_URLPath.setShortDescription("The path for the URL.");
            p_URLPath.setHidden(true);

            PropertyDescriptor p_URLPort = new PropertyDescriptor("URLPort", beanClass, "getURLPort", "setURLPort");
            p_URLPort.setShortDescription("The port for the URL.");
            p_URLPort.setHidden(true);

            PropertyDescriptor p_URLScheme = new PropertyDescriptor("URLScheme", beanClass, "getURLScheme", "setURLScheme");
            p_URLScheme.setShortDescription("The scheme for the URL.");
            p_URLScheme.setHidden(true);

            PropertyDescriptor p_URLServer = new PropertyDescriptor("URLServer", beanClass, "getURLServer", "setURLServer");
            p_URLServer.setShortDescription("The server for the URL.");
            p_URLServer.setHidden(true);

            PropertyDescriptor p_User = new PropertyDescriptor("user", beanClass, "getUser", "setUser");
            p_User.setShortDescription("A user name if authentication is to be used.");

            // The array is sorted by property name, ignoring case, except About, which comes last.
            // A descriptor created above but left out of this list is built and then dropped.
            PropertyDescriptor[] pds = new PropertyDescriptor[]{
                    p_Accept,
                    p_AttachedFile,
                    p_Authorization,
                    p_AuthScheme,
                    p_Connected,
                    p_ContentType,
                    p_CookieCount,
                    p_CookieName,
                    p_CookieValue,
                    p_FirewallHost,
                    p_FirewallPassword,
                    p_FirewallPort,
                    p_FirewallType,
                    p_FirewallUser,
                    p_FollowRedirects,
                    p_From,
                    p_HTTPMethod,
                    p_Idle,
                    p_IfModifiedSince,
                    p_LocalFile,
                    p_LocalHost,
                    p_OtherHeaders,
                    p_Password,
                    p_PostData,
                    p_Pragma,
                    p_ProxyAuthorization,
                    p_ProxyPassword,
                    p_ProxyPort,
                    p_ProxyServer,
                    p_ProxySSL,
                    p_ProxyUser,
                    p_Range,
                    p_Referer,
                    p_SSLAcceptServerCert,
                    p_SSLCertEncoded,
                    p_SSLCertStore,
                    p_SSLCertStorePassword,
                    p_SSLCertStoreType,
                    p_SSLCertSubject,
                    p_SSLServerCert,
                    p_SSLServerCertStatus,
                    p_StatusLine,
                    p_Timeout,
                    p_TransferredData,
                    p_TransferredHeaders,
                    p_URL,
                    p_URLPath,
                    p_URLPort,
                    p_URLScheme,
                    p_URLServer,
                    p_User,
                    p_About
            };
            // A new array of new descriptors is built on every call; only the loaded classes are
            // cached between calls.
            return pds;
        } catch (IntrospectionException e) {
            // Returning null makes the Introspector fall back to reflection for properties, losing
            // the descriptions, hidden flags and custom editors set above.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the lazy
     * initializers can call it without a try. Class.forName here uses the loader of HttpsBeanInfo,
     * so the bean and editor classes must be visible to that loader.
     */
    public static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
