/*
 * Describes Snpps to JavaBeans tools by supplying its icons and one PropertyDescriptor per
 * property. Each descriptor gets a short description, some are hidden, and custom editors are
 * attached for the About text and the three numeric code properties. Classes are loaded by name
 * through class$ and cached in static fields the first time they are needed.
 * getPropertyDescriptors resolves each getter and setter by name against beanClass, so a single
 * name that no longer matches a Snpps method makes the whole call return null.
 */
package elvovo;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SnppsBeanInfo extends SimpleBeanInfo {
  /**
   * Set once by the constructor to the Snpps class. Every descriptor is resolved against it.
   */
  public Class beanClass;
  /**
   * These Class caches are shared by all instances and each stays null until first looked up.
   */
  public static Class aboutEditorClass;
  public static Class snppsClass;
  public static Class firewallTypeEditorClass;
  public static Class certStoreTypeEditorClass;
  public static Class startModeEditorClass;

  public SnppsBeanInfo() {
    // Reuses the cached Snpps class if an earlier instance loaded it; otherwise loads it by name
    // and stores it.
    beanClass = (snppsClass != null) ? snppsClass : (snppsClass = class$("elvovo.Snpps"));
  }

  /**
   * The mono kinds return the same color images as the matching color kinds, and any other kind
   * gives null. loadImage resolves the path as a resource relative to this class and returns null
   * if it is absent.
   */
  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16:
        return loadImage("img/gif16c/snpps.gif");
      case BeanInfo.ICON_COLOR_32x32:
        return loadImage("img/gif32c/snpps.gif");
      case BeanInfo.ICON_MONO_16x16:
        return loadImage("img/gif16c/snpps.gif");
      case BeanInfo.ICON_MONO_32x32:
        return loadImage("img/gif32c/snpps.gif");
    }
    return null;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    try {

      // About is named with a capital A, uses AboutPropertyEditor, and is placed last in the
      // returned array.
      PropertyDescriptor _About = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
      _About.setPropertyEditorClass((aboutEditorClass!=null)?aboutEditorClass:(aboutEditorClass=class$("elvovo.AboutPropertyEditor")));
      PropertyDescriptor _callerId = new PropertyDescriptor("callerId", beanClass, "getCallerId", "setCallerId");
      _callerId.setShortDescription("The id of the caller.");
      // With a null read method the property is write-only, and its setter is found by name with
      // one parameter.
      PropertyDescriptor _command = new PropertyDescriptor("command", beanClass, null, "setCommand");
      _command.setShortDescription("Can be used to send additional commands directly to the server.");
      _command.setHidden(true);
      PropertyDescriptor _connected = new PropertyDescriptor("connected", beanClass, "isConnected", "setConnected");
      _connected.setShortDescription("Shows whether the component is connected.");
      _connected.setHidden(true);
      PropertyDescriptor _firewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
      _firewallHost.setShortDescription("Name or IP address of firewall (optional).");
      PropertyDescriptor _firewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
      _firewallPassword.setShortDescription("A password if authentication is to be used when connecting through the firewall.");
      PropertyDescriptor _firewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
      _firewallPort.setShortDescription("Port of the firewall to connect to.");
      PropertyDescriptor _firewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
      _firewallType.setShortDescription("Determines the type of firewall to connect through.");
      _firewallType.setPropertyEditorClass((firewallTypeEditorClass!=null)?firewallTypeEditorClass:(firewallTypeEditorClass=class$("elvovo.SnppsFirewallTypePropertyEditor")));
      PropertyDescriptor _firewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
      _firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
      // Read-only descriptors such as idle, lastReply, SSLServerCert and SSLServerCertStatus pass
      // null as the write method name.
      PropertyDescriptor _idle = new PropertyDescriptor("idle", beanClass, "isIdle", null);
      _idle.setShortDescription("The current status of the component.");
      PropertyDescriptor _lastReply = new PropertyDescriptor("lastReply", beanClass, "getLastReply", null);
      _lastReply.setShortDescription("The last reply from the server.");
      PropertyDescriptor _localHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
      _localHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");
      PropertyDescriptor _message = new PropertyDescriptor("message", beanClass, "getMessage", "setMessage");
      _message.setShortDescription("The message being sent (alphanumeric).");
      PropertyDescriptor _pagerId = new PropertyDescriptor("pagerId", beanClass, "getPagerId", "setPagerId");
      _pagerId.setShortDescription("The id number of the pager to send a Message to.");
      PropertyDescriptor _serverName = new PropertyDescriptor("serverName", beanClass, "getServerName", "setServerName");
      _serverName.setShortDescription("The name or address of the SNPP server.");
      PropertyDescriptor _serverPort = new PropertyDescriptor("serverPort", beanClass, "getServerPort", "setServerPort");
      _serverPort.setShortDescription("The server port for SNPP (default 444).");
      _serverPort.setHidden(true);
      // When a getter is given, the setter is matched by name and by the getter's return type. So
      // the byte[] form of setSSLAcceptServerCert is chosen over the String and offset-length
      // overloads, and SSLCertEncoded and SSLCertStore resolve the same way.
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
      // The editor maps the sst* names to 0 to 4, and its class is cached in the static field on
      // first use.
      _SSLCertStoreType.setPropertyEditorClass((certStoreTypeEditorClass!=null)?certStoreTypeEditorClass:(certStoreTypeEditorClass=class$("elvovo.SnppsSSLCertStoreTypePropertyEditor")));
      PropertyDescriptor _SSLCertSubject = new PropertyDescriptor("SSLCertSubject", beanClass, "getSSLCertSubject", "setSSLCertSubject");
      _SSLCertSubject.setShortDescription("The subject of the certificate used for client authentication.");
      PropertyDescriptor _SSLServerCert = new PropertyDescriptor("SSLServerCert", beanClass, "getSSLServerCert", null);
      _SSLServerCert.setShortDescription("The server certificate for the last established connection.");
      _SSLServerCert.setHidden(true);
      PropertyDescriptor _SSLServerCertStatus = new PropertyDescriptor("SSLServerCertStatus", beanClass, "getSSLServerCertStatus", null);
      _SSLServerCertStatus.setShortDescription("The verification status of the server certificate for the last established connection.");
      PropertyDescriptor _SSLStartMode = new PropertyDescriptor("SSLStartMode", beanClass, "getSSLStartMode", "setSSLStartMode");
      _SSLStartMode.setShortDescription("Determines how the component starts the SSL negotiation.");
      // Loaded by name like the other editors; a missing class raises NoClassDefFoundError from
      // class$.
      _SSLStartMode.setPropertyEditorClass((startModeEditorClass!=null)?startModeEditorClass:(startModeEditorClass=class$("elvovo.SnppsSSLStartModePropertyEditor")));
      PropertyDescriptor _timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
      _timeout.setShortDescription("A timeout for the component.");

      // Tools see only the properties listed here, so a descriptor built above but left out of
      // this array is never exposed.
      PropertyDescriptor ret[] = {_callerId, _command, _connected, _firewallHost, _firewallPassword, _firewallPort, _firewallType, _firewallUser, _idle, _lastReply, _localHost, _message, _pagerId, _serverName, _serverPort, _SSLAcceptServerCert, _SSLCertEncoded, _SSLCertStore, _SSLCertStorePassword, _SSLCertStoreType, _SSLCertSubject, _SSLServerCert, _SSLServerCertStatus, _SSLStartMode, _timeout, _About};
      return ret;
    }
    catch (IntrospectionException e) {
      // Any name mismatch prints the trace and returns null, which makes an Introspector fall back
      // to discovering properties by reflection.
      e.printStackTrace();
            return null;
    }
  }
  /**
   * Turns ClassNotFoundException into the unchecked NoClassDefFoundError with the same message, so
   * the lazy lookups above need no try blocks.
   */
  public static Class class$(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
  }

}
