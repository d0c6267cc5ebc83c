/*
 * Describes the Telnets bean to JavaBeans introspection and builder tools by supplying icons by
 * size and an array of property descriptors, each bound by name to accessor methods on the bean
 * class. The bean class and the editor classes are looked up by name through class$ and cached in
 * static fields on first use, so later calls and later instances reuse the same Class objects.
 * Three properties get a tag editor from this package that maps between an int and a named choice,
 * About gets its own editor, and many properties are marked hidden.
 */
package elvovo;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TelnetsBeanInfo extends SimpleBeanInfo {

  /**
   * Resolved each time an instance is built: the first instance loads the class by name and stores
   * it in the static telnetsClass, and later instances take the cached value. Every descriptor
   * below is bound to this class, so each named getter and setter must exist on it.
   */
  public Class beanClass = telnetsClass == null ? (telnetsClass = class$("elvovo.Telnets")) : telnetsClass;
  /**
   * These static caches are null until the matching lookup first runs. Each use checks for null
   * before calling class$, so once a cache is set, later calls skip the lookup.
   */
  public static Class aboutEditorClass;
  public static Class telnetsClass;
  public static Class firewallTypeEditorClass;
  public static Class sslCertStoreTypeEditorClass;
  public static Class sslStartModeEditorClass;

  /**
   * SimpleBeanInfo.loadImage resolves these paths as resources relative to this class and yields
   * null when one is not found. A kind outside the four constants falls through the switch and
   * also returns null, which tells a tool there is no icon of that kind.
   */
  public Image getIcon(int iconKind) {
    Image image = null;
    switch (iconKind) {
      case ICON_COLOR_16x16:
        image = loadImage("img/gif16c/telnets.gif");
        break;
      case ICON_COLOR_32x32:
        image = loadImage("img/gif32c/telnets.gif");
        break;
      // The mono kinds load the same files as the color kinds of the same size, so a 16x16 request
      // of either kind gets one image.
      case ICON_MONO_16x16:
        image = loadImage("img/gif16c/telnets.gif");
        break;
      case ICON_MONO_32x32:
        image = loadImage("img/gif32c/telnets.gif");
        break;
    }
    return image;
  }

  /**
   * Builds a new array on every call. Each PropertyDescriptor constructor checks that the named
   * methods exist on beanClass with matching types; a null getter name makes the property
   * write-only, and a null setter name makes it read-only. If any check throws
   * IntrospectionException, the whole result is null. The Introspector treats null as having no
   * explicit descriptors and falls back to reflection.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // About is built first but placed last in the returned array; callers see the order of rtn,
      // not the order of construction.
      PropertyDescriptor About = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
      // The editor is given as a Class object, and a tool creates an instance of it when it shows
      // this property.
      About.setPropertyEditorClass(aboutEditorClass == null ? aboutEditorClass = class$("elvovo.AboutPropertyEditor") : aboutEditorClass);

      PropertyDescriptor acceptData = new PropertyDescriptor("acceptData", beanClass, "isAcceptData", "setAcceptData");
      acceptData.setShortDescription("Enables or disables data reception (the DataIn event).");
      // A hidden descriptor stays in the array and is still returned by introspection; the flag
      // only asks tools to keep it out of ordinary property sheets.
      acceptData.setHidden(true);

      // Read-only: with no setter name, a tool can show bytesSent but cannot assign it.
      PropertyDescriptor bytesSent = new PropertyDescriptor("bytesSent", beanClass, "getBytesSent", null);
      bytesSent.setShortDescription("The number of bytes actually sent after an assignment to DataToSend .");
      bytesSent.setHidden(true);

      // Write-only, like the other option and data properties built with a null getter: values go
      // out through the setter and nothing is read back.
      PropertyDescriptor command = new PropertyDescriptor("command", beanClass, null, "setCommand");
      command.setShortDescription("A single character Telnet command code to be sent to the server.");
      command.setHidden(true);

      PropertyDescriptor connected = new PropertyDescriptor("connected", beanClass, "isConnected", "setConnected");
      connected.setShortDescription("Triggers a connection or disconnection.");
      connected.setHidden(true);

      PropertyDescriptor dataToSend = new PropertyDescriptor("dataToSend", beanClass, null, "setDataToSend");
      dataToSend.setShortDescription("A string of data to be sent to the remote host.");
      dataToSend.setHidden(true);
      dataToSend.setHidden(true);

      PropertyDescriptor dontOption = new PropertyDescriptor("dontOption", beanClass, null, "setDontOption");
      dontOption.setShortDescription("A single character Telnet option code to be sent to the server with the Telnet DONT command.");
      dontOption.setHidden(true);

      PropertyDescriptor doOption = new PropertyDescriptor("doOption", beanClass, null, "setDoOption");
      doOption.setShortDescription("A single character Telnet option code to be sent to the server with the Telnet DO command.");
      doOption.setHidden(true);

      PropertyDescriptor doSubOption = new PropertyDescriptor("doSubOption", beanClass, null, "setDoSubOption");
      doSubOption.setShortDescription("A Telnet suboption to send to the server with the suboption command.");
      doSubOption.setHidden(true);
      doSubOption.setHidden(true);

      PropertyDescriptor firewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
      firewallHost.setShortDescription("Name or IP address of firewall (optional).");

      PropertyDescriptor firewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
      firewallPassword.setShortDescription("A password if authentication is to be used when connecting through the firewall.");

      PropertyDescriptor firewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
      firewallPort.setShortDescription("Port of the firewall to connect to.");

      PropertyDescriptor firewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
      firewallType.setShortDescription("Determines the type of firewall to connect through.");
      // This editor maps the names fwNone to fwSOCKS5 to the ints 0 to 3 and casts its value to
      // Integer, so the getter and setter must carry an int.
      firewallType.setPropertyEditorClass(firewallTypeEditorClass == null ? firewallTypeEditorClass = class$("elvovo.TelnetsFirewallTypePropertyEditor") : firewallTypeEditorClass);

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
      remotePort.setShortDescription("The secure Telnet port in the remote host (default is 992).");
      remotePort.setHidden(true);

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
      // The same tag scheme applies here, with five names covering the ints 0 to 4.
      SSLCertStoreType.setPropertyEditorClass(sslCertStoreTypeEditorClass == null ? sslCertStoreTypeEditorClass = class$("elvovo.TelnetsSSLCertStoreTypePropertyEditor") : sslCertStoreTypeEditorClass);

      PropertyDescriptor SSLCertSubject = new PropertyDescriptor("SSLCertSubject", beanClass, "getSSLCertSubject", "setSSLCertSubject");
      SSLCertSubject.setShortDescription("The subject of the certificate used for client authentication.");

      PropertyDescriptor SSLServerCert = new PropertyDescriptor("SSLServerCert", beanClass, "getSSLServerCert", null);
      SSLServerCert.setShortDescription("The server certificate for the last established connection.");
      SSLServerCert.setHidden(true);

      PropertyDescriptor SSLServerCertStatus = new PropertyDescriptor("SSLServerCertStatus", beanClass, "getSSLServerCertStatus", null);
      SSLServerCertStatus.setShortDescription("The verification status of the server certificate for the last established connection.");

      PropertyDescriptor SSLStartMode = new PropertyDescriptor("SSLStartMode", beanClass, "getSSLStartMode", "setSSLStartMode");
      SSLStartMode.setShortDescription("Determines how the component starts the SSL negotiation.");
      // The start mode names run from sslAutomatic to sslNone for the ints 0 to 3.
      SSLStartMode.setPropertyEditorClass(sslStartModeEditorClass == null ? sslStartModeEditorClass = class$("elvovo.TelnetsSSLStartModePropertyEditor") : sslStartModeEditorClass);

      PropertyDescriptor timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
      timeout.setShortDescription("A timeout for the component.");

      PropertyDescriptor transparent = new PropertyDescriptor("transparent", beanClass, "isTransparent", "setTransparent");
      transparent.setShortDescription("When True, Telnet command processing is disabled.");

      PropertyDescriptor urgentData = new PropertyDescriptor("urgentData", beanClass, null, "setUrgentData");
      urgentData.setShortDescription("A string of data to be sent urgently (out-of-band) to the remote host.");
      urgentData.setHidden(true);
      urgentData.setHidden(true);

      PropertyDescriptor willOption = new PropertyDescriptor("willOption", beanClass, null, "setWillOption");
      willOption.setShortDescription("A single character Telnet option code to be sent to the server with the Telnet WILL command.");
      willOption.setHidden(true);

      PropertyDescriptor wontOption = new PropertyDescriptor("wontOption", beanClass, null, "setWontOption");
      wontOption.setShortDescription("A single character Telnet option code to be sent to the server with the Telnet WONT command.");
      wontOption.setHidden(true);

      // All 34 descriptors are listed in the order tools receive them.
      PropertyDescriptor rtn[] = {acceptData, bytesSent, command, connected, dataToSend, dontOption, doOption, doSubOption, firewallHost, firewallPassword, firewallPort, firewallType, firewallUser, keepAlive, linger, localHost, localPort, remoteHost, remotePort, SSLAcceptServerCert, SSLCertEncoded, SSLCertStore, SSLCertStorePassword, SSLCertStoreType, SSLCertSubject, SSLServerCert, SSLServerCertStatus, SSLStartMode, timeout, transparent, urgentData, willOption, wontOption, About};
      return rtn;
    } catch (IntrospectionException exception) {
      // Printing and returning null keeps an introspection failure from propagating, and only the
      // stack trace shows which method name did not match.
      exception.printStackTrace(); return null;
    }
  }

  /**
   * Loads a class by its fully qualified name and turns a missing class into NoClassDefFoundError.
   * Because that is an unchecked Error, the field initializer above can call this without a try
   * block.
   */
  public static Class class$(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException exception) {
      throw new NoClassDefFoundError(exception.getMessage());
    }
  }

}
