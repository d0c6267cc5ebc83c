/*
 * Describes the elvovo.Ipports bean to JavaBeans introspection and builder tools: it supplies
 * icons by kind and a fixed array of property descriptors. Each descriptor names the property's
 * getter and setter, its tooltip text and hidden flag, and, for enumerated properties, a custom
 * editor. Classes are looked up by name through class$ and cached in static Class fields, so later
 * lookups reuse the cached object. getPropertyDescriptors builds fresh descriptors on every call,
 * and any introspection failure makes it return null, which the Introspector treats as having no
 * explicit descriptors.
 */
package elvovo;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class IpportsBeanInfo
  extends SimpleBeanInfo {

  /**
   * Resolved when the bean info is constructed. The static ipportsClass cache is filled on first
   * use, so later instances skip the Class.forName lookup. A missing elvovo.Ipports class surfaces
   * as NoClassDefFoundError from class$.
   */
  public Class beanClass = ipportsClass == null ? ipportsClass = class$("elvovo.Ipports") : ipportsClass;

  /**
   * Returns an image for each of the four standard icon kinds. The mono kinds reuse the colour
   * GIFs of the same size, so 16x16 requests read from gif16c and 32x32 requests from gif32c.
   * loadImage resolves the path as a resource relative to this class and yields null if it is
   * absent.
   */
  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16: {
        return loadImage("img/gif16c/ipports.gif");
      }
      case BeanInfo.ICON_COLOR_32x32: {
        return loadImage("img/gif32c/ipports.gif");
      }
      case BeanInfo.ICON_MONO_16x16: {
        return loadImage("img/gif16c/ipports.gif");
      }
      case BeanInfo.ICON_MONO_32x32: {
        return loadImage("img/gif32c/ipports.gif");
      }
    }
    // Any other kind code gets no icon, which callers of SimpleBeanInfo read as no icon available.
    return null;
  }

  /**
   * Lazily filled caches for the Class objects resolved by class$. They stay null until the first
   * descriptor or instance needs them.
   */
  public static Class aboutPropertyEditorClass;
  public static Class ipportsClass;
  public static Class firewallTypePropertyEditorClass;
  public static Class sslCertStoreTypePropertyEditorClass;
  public static Class sslStartModePropertyEditorClass;

  /**
   * Each descriptor is built from explicit accessor names. PropertyDescriptor checks that the
   * named methods exist on beanClass with matching types and throws IntrospectionException
   * otherwise, so one bad name aborts the whole array.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor
      about = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
      // About gets no description, only a custom editor, and it is added last to the returned
      // array even though it is built first.
      about.setPropertyEditorClass(aboutPropertyEditorClass == null ? aboutPropertyEditorClass = class$("elvovo.AboutPropertyEditor") : aboutPropertyEditorClass);


      PropertyDescriptor acceptData = new PropertyDescriptor("acceptData", beanClass, "isAcceptData", "setAcceptData");
      acceptData.setShortDescription("Enables or disables data reception (the DataIn event).");
      // Hidden properties can still be read and written from code, but builder tools are expected
      // to leave them out of property sheets.
      acceptData.setHidden(true);

      // A null setter name makes the property read-only. SSLServerCert and SSLServerCertStatus are
      // built the same way.
      PropertyDescriptor bytesSent = new PropertyDescriptor("bytesSent", beanClass, "getBytesSent", null);
      bytesSent.setShortDescription("The number of bytes actually sent after an assignment to DataToSend .");
      bytesSent.setHidden(true);

      PropertyDescriptor connected = new PropertyDescriptor("connected", beanClass, "isConnected", "setConnected");
      connected.setShortDescription("Triggers a connection or disconnection.");
      connected.setHidden(true);

      // A null getter makes dataToSend write-only, so tools can assign it but have no current
      // value to display.
      PropertyDescriptor dataToSend = new PropertyDescriptor("dataToSend", beanClass, null, "setDataToSend");
      dataToSend.setShortDescription("A string of data to be sent to the remote host.");
      dataToSend.setHidden(true);
      dataToSend.setHidden(true);

      PropertyDescriptor EOL = new PropertyDescriptor("EOL", beanClass, "getEOL", "setEOL");
      EOL.setShortDescription("Used to break the incoming data stream into chunks separated by EOL.");
      EOL.setHidden(true);

      PropertyDescriptor firewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
      firewallHost.setShortDescription("Name or IP address of firewall (optional).");

      PropertyDescriptor firewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
      firewallPassword.setShortDescription("A password if authentication is to be used when connecting through the firewall.");

      PropertyDescriptor firewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
      firewallPort.setShortDescription("Port of the firewall to connect to.");

      PropertyDescriptor firewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
      firewallType.setShortDescription("Determines the type of firewall to connect through.");
      // Enumerated int properties get an editor that maps display names to ints. The editor class
      // is resolved once and cached in its static field.
      firewallType.setPropertyEditorClass(firewallTypePropertyEditorClass == null ? firewallTypePropertyEditorClass = class$("elvovo.IpportsFirewallTypePropertyEditor") : firewallTypePropertyEditorClass);

      PropertyDescriptor firewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
      firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");

      PropertyDescriptor keepAlive = new PropertyDescriptor("keepAlive", beanClass, "isKeepAlive", "setKeepAlive");
      keepAlive.setShortDescription("When True, KEEPALIVE packets are enabled (for long connections).");

      PropertyDescriptor linger = new PropertyDescriptor("linger", beanClass, "isLinger", "setLinger");
      linger.setShortDescription("When set to True, connections are terminated gracefully.");

      PropertyDescriptor localHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
      localHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");

      PropertyDescriptor localPort = new PropertyDescriptor("localPort", beanClass, "getLocalPort", "setLocalPort");
      localPort.setShortDescription("The TCP port in the local host where IPPort binds.");

      PropertyDescriptor remoteHost = new PropertyDescriptor("remoteHost", beanClass, "getRemoteHost", "setRemoteHost");
      remoteHost.setShortDescription("The address of the remote host.  Domain names are resolved to IP addresses.");

      PropertyDescriptor remotePort = new PropertyDescriptor("remotePort", beanClass, "getRemotePort", "setRemotePort");
      remotePort.setShortDescription("The TCP port in the remote host.");

      PropertyDescriptor singleLineMode = new PropertyDescriptor("singleLineMode", beanClass, "isSingleLineMode", "setSingleLineMode");
      singleLineMode.setShortDescription("Special mode for line-oriented protocols.");
      singleLineMode.setHidden(true);

      PropertyDescriptor SSLAcceptServerCert = new PropertyDescriptor("SSLAcceptServerCert", beanClass, "getSSLAcceptServerCert", "setSSLAcceptServerCert");
      SSLAcceptServerCert.setShortDescription("Instructs the component to unconditionally accept the server certificate that matches the supplied certificate.");
      SSLAcceptServerCert.setHidden(true);

      PropertyDescriptor SSLCertEncoded = new PropertyDescriptor("SSLCertEncoded", beanClass, "getSSLCertEncoded", "setSSLCertEncoded");
      SSLCertEncoded.setShortDescription("The SSL certificate (PEM/base64 encoded).");
      SSLCertEncoded.setHidden(true);
      SSLCertEncoded.setHidden(true);

      PropertyDescriptor SSLCertStore = new PropertyDescriptor("SSLCertStore", beanClass, "getSSLCertStore", "setSSLCertStore");
      SSLCertStore.setShortDescription("The name of the certificate store for the client certificate.");
      SSLCertStore.setHidden(true);

      PropertyDescriptor SSLCertStorePassword = new PropertyDescriptor("SSLCertStorePassword", beanClass, "getSSLCertStorePassword", "setSSLCertStorePassword");
      SSLCertStorePassword.setShortDescription("The password for the certificate store (if any).");

      PropertyDescriptor SSLCertStoreType = new PropertyDescriptor("SSLCertStoreType", beanClass, "getSSLCertStoreType", "setSSLCertStoreType");
      SSLCertStoreType.setShortDescription("The type of certificate store for the client certificate.");
      SSLCertStoreType.setPropertyEditorClass(sslCertStoreTypePropertyEditorClass == null ? sslCertStoreTypePropertyEditorClass = class$("elvovo.IpportsSSLCertStoreTypePropertyEditor") : sslCertStoreTypePropertyEditorClass);

      PropertyDescriptor SSLCertSubject = new PropertyDescriptor("SSLCertSubject", beanClass, "getSSLCertSubject", "setSSLCertSubject");
      SSLCertSubject.setShortDescription("The subject of the certificate used for client authentication.");

      PropertyDescriptor SSLServerCert = new PropertyDescriptor("SSLServerCert", beanClass, "getSSLServerCert", null);
      SSLServerCert.setShortDescription("The server certificate for the last established connection.");
      SSLServerCert.setHidden(true);

      PropertyDescriptor SSLServerCertStatus = new PropertyDescriptor("SSLServerCertStatus", beanClass, "getSSLServerCertStatus", null);
      SSLServerCertStatus.setShortDescription("The verification status of the server certificate for the last established connection.");

      PropertyDescriptor SSLStartMode = new PropertyDescriptor("SSLStartMode", beanClass, "getSSLStartMode", "setSSLStartMode");
      SSLStartMode.setShortDescription("Determines how the component starts the SSL negotiation.");
      SSLStartMode.setPropertyEditorClass(sslStartModePropertyEditorClass == null ? sslStartModePropertyEditorClass = class$("elvovo.IpportsSSLStartModePropertyEditor") : sslStartModePropertyEditorClass);

      PropertyDescriptor timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
      timeout.setShortDescription("A timeout for the component.");

      // Tools see the properties in this order, and the array holds 28 descriptors, one for each
      // built above.
      PropertyDescriptor[] pds = new PropertyDescriptor[] {
          acceptData, bytesSent, connected, dataToSend, EOL,
          firewallHost, firewallPassword, firewallPort, firewallType, firewallUser,
          keepAlive, linger, localHost, localPort, remoteHost, remotePort, singleLineMode,
          SSLAcceptServerCert, SSLCertEncoded, SSLCertStore, SSLCertStorePassword, SSLCertStoreType,
          SSLCertSubject, SSLServerCert, SSLServerCertStatus, SSLStartMode,
          timeout, about};

      return pds;
    }
    catch (IntrospectionException err) {
      // On failure the stack trace is printed and null is returned, so introspection falls back to
      // reflecting directly on the bean class.
      err.printStackTrace();
      return null;
    }

  }

  /**
   * Converts a missing class into NoClassDefFoundError, an unchecked error, so field initialisers
   * and inline ternaries can call it without a try block. The message names the class that was not
   * found.
   */
  public static Class class$(String s) {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }
}
