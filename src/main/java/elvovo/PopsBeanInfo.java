/*
 * Describes the elvovo.Pops bean to builder tools through the java.beans introspection hooks that
 * SimpleBeanInfo defines. getIcon picks one of two image resources by the requested size.
 * getPropertyDescriptors builds a fresh descriptor array on each call: it binds each property name
 * to its accessor names, then adds short descriptions, hidden flags and custom editor classes.
 * Class objects are loaded by name through class$ and kept in public static fields, so the first
 * lookup pays the load cost and later ones reuse it. A class that cannot be found surfaces as
 * NoClassDefFoundError.
 */
package elvovo;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean metadata for elvovo.Pops: supplies icons, property descriptors, short descriptions,
 * hidden flags and custom editors to builder tools.
 */
public class PopsBeanInfo extends SimpleBeanInfo {

  /**
   * Resolved per instance from the shared popsClassCache. The first PopsBeanInfo created loads
   * elvovo.Pops by name and stores it, and later instances read the cached Class. If the class
   * cannot be loaded, construction fails with NoClassDefFoundError from class$.
   */
  public Class beanClass = popsClassCache == null ? (popsClassCache = class$("elvovo.Pops")) : popsClassCache;

  /**
   * Answers builder tools' icon requests by mapping the four BeanInfo constants to two resource
   * paths. SimpleBeanInfo.loadImage resolves each path relative to this class and yields null if
   * the resource is absent.
   */
  public Image getIcon(int iconKind) {
    switch (iconKind) {
    case BeanInfo.ICON_COLOR_16x16:
      return loadImage("img/gif16c/pops.gif");
    case BeanInfo.ICON_COLOR_32x32:
      return loadImage("img/gif32c/pops.gif");
    // Monochrome requests reuse the colour images, so the 16x16 kinds share one file and the 32x32
    // kinds share another.
    case BeanInfo.ICON_MONO_16x16:
      return loadImage("img/gif16c/pops.gif");
    case BeanInfo.ICON_MONO_32x32:
      return loadImage("img/gif32c/pops.gif");
   }
    // Any other kind value returns null, which tells the caller no icon is available.
    return null;
  }

  /**
   * Builds 41 descriptors on every call, and each constructor finds the named read and write
   * methods on the bean class by reflection. A null method name makes the property write-only
   * (command) or read-only (idle, lastReply, most message fields, the server certificate fields,
   * totalSize). If any named method is missing, or a getter and setter disagree on type,
   * IntrospectionException jumps to the catch and no descriptors are returned.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor _authMechanism = new PropertyDescriptor("authMechanism", beanClass, "getAuthMechanism", "setAuthMechanism");
      PropertyDescriptor _command = new PropertyDescriptor("command", beanClass, null, "setCommand");
      PropertyDescriptor _connected = new PropertyDescriptor("connected", beanClass, "isConnected", "setConnected");
      PropertyDescriptor _firewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
      PropertyDescriptor _firewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
      PropertyDescriptor _firewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
      PropertyDescriptor _firewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
      PropertyDescriptor _firewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
      PropertyDescriptor _idle = new PropertyDescriptor("idle", beanClass, "isIdle", null);
      PropertyDescriptor _lastReply = new PropertyDescriptor("lastReply", beanClass, "getLastReply", null);
      PropertyDescriptor _localFile = new PropertyDescriptor("localFile", beanClass, "getLocalFile", "setLocalFile");
      PropertyDescriptor _localHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
      PropertyDescriptor _mailPort = new PropertyDescriptor("mailPort", beanClass, "getMailPort", "setMailPort");
      PropertyDescriptor _mailServer = new PropertyDescriptor("mailServer", beanClass, "getMailServer", "setMailServer");
      PropertyDescriptor _maxLines = new PropertyDescriptor("maxLines", beanClass, "getMaxLines", "setMaxLines");
      PropertyDescriptor _messageCc = new PropertyDescriptor("messageCc", beanClass, "getMessageCc", null);
      PropertyDescriptor _messageCount = new PropertyDescriptor("messageCount", beanClass, "getMessageCount", null);
      PropertyDescriptor _messageDate = new PropertyDescriptor("messageDate", beanClass, "getMessageDate", null);
      PropertyDescriptor _messageFrom = new PropertyDescriptor("messageFrom", beanClass, "getMessageFrom", null);
      PropertyDescriptor _messageHeaders = new PropertyDescriptor("messageHeaders", beanClass, "getMessageHeaders", null);
      // messageNumber is the one message property with a setter; the header, text, size and UID
      // properties beside it are read-only.
      PropertyDescriptor _messageNumber = new PropertyDescriptor("messageNumber", beanClass, "getMessageNumber", "setMessageNumber");
      PropertyDescriptor _messageReplyTo = new PropertyDescriptor("messageReplyTo", beanClass, "getMessageReplyTo", null);
      PropertyDescriptor _messageSize = new PropertyDescriptor("messageSize", beanClass, "getMessageSize", null);
      PropertyDescriptor _messageSubject = new PropertyDescriptor("messageSubject", beanClass, "getMessageSubject", null);
      PropertyDescriptor _messageText = new PropertyDescriptor("messageText", beanClass, "getMessageText", null);
      PropertyDescriptor _messageTo = new PropertyDescriptor("messageTo", beanClass, "getMessageTo", null);
      PropertyDescriptor _messageUID = new PropertyDescriptor("messageUID", beanClass, "getMessageUID", null);
      PropertyDescriptor _password = new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
      PropertyDescriptor _SSLAcceptServerCert = new PropertyDescriptor("SSLAcceptServerCert", beanClass, "getSSLAcceptServerCert", "setSSLAcceptServerCert");
      PropertyDescriptor _SSLCertEncoded = new PropertyDescriptor("SSLCertEncoded", beanClass, "getSSLCertEncoded", "setSSLCertEncoded");
      PropertyDescriptor _SSLCertStore = new PropertyDescriptor("SSLCertStore", beanClass, "getSSLCertStore", "setSSLCertStore");
      PropertyDescriptor _SSLCertStorePassword = new PropertyDescriptor("SSLCertStorePassword", beanClass, "getSSLCertStorePassword", "setSSLCertStorePassword");
      PropertyDescriptor _SSLCertStoreType = new PropertyDescriptor("SSLCertStoreType", beanClass, "getSSLCertStoreType", "setSSLCertStoreType");
      PropertyDescriptor _SSLCertSubject = new PropertyDescriptor("SSLCertSubject", beanClass, "getSSLCertSubject", "setSSLCertSubject");
      PropertyDescriptor _SSLServerCert = new PropertyDescriptor("SSLServerCert", beanClass, "getSSLServerCert", null);
      PropertyDescriptor _SSLServerCertStatus = new PropertyDescriptor("SSLServerCertStatus", beanClass, "getSSLServerCertStatus", null);
      PropertyDescriptor _SSLStartMode = new PropertyDescriptor("SSLStartMode", beanClass, "getSSLStartMode", "setSSLStartMode");
      PropertyDescriptor _timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
      PropertyDescriptor _totalSize = new PropertyDescriptor("totalSize", beanClass, "getTotalSize", null);
      PropertyDescriptor _user = new PropertyDescriptor("user", beanClass, "getUser", "setUser");
      // About is bound to getAbout and setAbout like the others and is paired with a custom editor
      // further down.
      PropertyDescriptor _About = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");


      //appearance
      _authMechanism.setShortDescription("The authentication mechanism to be used when connecting to the mail server.");
      // Short descriptions are the help text a tool may show next to each property; About is the
      // only descriptor given none.
      _command.setShortDescription("Can be used to send additional commands directly to the server.");
      _connected.setShortDescription("Shows whether the component is connected.");
      _firewallHost.setShortDescription("Name or IP address of firewall (optional).");
      _firewallPassword.setShortDescription("A password if authentication is to be used when connecting through the firewall.");
      _firewallPort.setShortDescription("Port of the firewall to connect to.");
      _firewallType.setShortDescription("Determines the type of firewall to connect through.");
      _firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
      _idle.setShortDescription("The current status of the component.");
      _lastReply.setShortDescription("The last reply from the server.");
      _localFile.setShortDescription("The path to a local file for downloading the message body.  If the file exists, it is overwritten. (optional)");
      _localHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");
      _mailPort.setShortDescription("The server port for POP (default 110).");
      _mailServer.setShortDescription("The name or address of a mail server (internet post office server).");
      _maxLines.setShortDescription("The maximum number of message lines besides headers to retrieve.");
      _messageCc.setShortDescription("The value of the Cc header of the last retrieved message.");
      _messageCount.setShortDescription("The number of messages waiting in the mailbox.");
      _messageDate.setShortDescription("The value of the Date: header of the last retrieved message.");
      _messageFrom.setShortDescription("The value of the From header of the last retrieved message.");
      _messageHeaders.setShortDescription("The full headers of the message as retrieved from the server.");
      _messageNumber.setShortDescription("Current (selected) message.");
      _messageReplyTo.setShortDescription("The value of the Reply-To header of the last retrieved message.");
      _messageSize.setShortDescription("The size in bytes of the current message.");
      _messageSubject.setShortDescription("The value of the Subject header of the last retrieved message.");
      _messageText.setShortDescription("The full text of the message as retrieved from the server.");
      _messageTo.setShortDescription("The value of the To header of the last retrieved message.");
      _messageUID.setShortDescription("The unique id of the message as specified by the server.");
      _password.setShortDescription("The password for the mailbox user.");
      _SSLAcceptServerCert.setShortDescription("Instructs the component to unconditionally accept the server certificate that matches the supplied certificate.");
      _SSLCertEncoded.setShortDescription("The SSL certificate (PEM/base64 encoded).");
      _SSLCertStore.setShortDescription("The name of the certificate store for the client certificate.");
      _SSLCertStorePassword.setShortDescription("The password for the certificate store (if any).");
      _SSLCertStoreType.setShortDescription("The type of certificate store for the client certificate.");
      _SSLCertSubject.setShortDescription("The subject of the certificate used for client authentication.");
      _SSLServerCert.setShortDescription("The server certificate for the last established connection.");
      _SSLServerCertStatus.setShortDescription("The verification status of the server certificate for the last established connection.");
      _SSLStartMode.setShortDescription("Determines how the component starts the SSL negotiation.");
      _timeout.setShortDescription("A timeout for the component.");
      _totalSize.setShortDescription("Cumulative size in bytes of messages in the mailbox (including headers).");
      _user.setShortDescription("The user id for the mailbox.");


      //state
      _command.setHidden(true);
      // Together with command above, these descriptors are marked as meant for tool use only, so
      // property sheets may leave them out. They stay in the returned array and can still be read
      // and written through code.
      _connected.setHidden(true);
      _mailPort.setHidden(true);
      _SSLAcceptServerCert.setHidden(true);
      _SSLCertEncoded.setHidden(true);
      _SSLCertEncoded.setHidden(true);
      _SSLCertStore.setHidden(true);
      _SSLServerCert.setHidden(true);


      //behavior
      _About.setPropertyEditorClass(aboutEditorClass == null ? aboutEditorClass = elvovo.PopsBeanInfo.class$("elvovo.AboutPropertyEditor") : aboutEditorClass);
      // Each editor class is loaded on first use and kept in its static field, so later calls skip
      // Class.forName; the ternary assigns the field and yields the loaded class in one
      // expression. A missing editor class throws NoClassDefFoundError, an Error the
      // IntrospectionException catch below does not handle, so it reaches the caller.
      _authMechanism.setPropertyEditorClass(authMechanismEditorClass == null ? authMechanismEditorClass = elvovo.PopsBeanInfo.class$("elvovo.PopsAuthMechanismPropertyEditor") : authMechanismEditorClass);
      _firewallType.setPropertyEditorClass(firewallTypeEditorClass == null ? firewallTypeEditorClass = elvovo.PopsBeanInfo.class$("elvovo.PopsFirewallTypePropertyEditor") : firewallTypeEditorClass);
      _SSLCertStoreType.setPropertyEditorClass(sslCertStoreTypeEditorClass == null ? sslCertStoreTypeEditorClass = elvovo.PopsBeanInfo.class$("elvovo.PopsSSLCertStoreTypePropertyEditor") : sslCertStoreTypeEditorClass);
      _SSLStartMode.setPropertyEditorClass(sslStartModeEditorClass == null ? sslStartModeEditorClass = elvovo.PopsBeanInfo.class$("elvovo.PopsSSLStartModePropertyEditor") : sslStartModeEditorClass);


      // The returned array must list every descriptor built above. One left out would not be
      // reported, and neither would its description, hidden flag or editor.
      PropertyDescriptor rv[] = {_authMechanism, _command, _connected, _firewallHost, _firewallPassword, _firewallPort, _firewallType, _firewallUser, _idle, _lastReply, _localFile, _localHost, _mailPort, _mailServer, _maxLines, _messageCc, _messageCount, _messageDate, _messageFrom, _messageHeaders, _messageNumber, _messageReplyTo, _messageSize, _messageSubject, _messageText, _messageTo, _messageUID, _password, _SSLAcceptServerCert, _SSLCertEncoded, _SSLCertStore, _SSLCertStorePassword, _SSLCertStoreType, _SSLCertSubject, _SSLServerCert, _SSLServerCertStatus, _SSLStartMode, _timeout, _totalSize, _user, _About};
      return rv;
    }

    catch (IntrospectionException e) {
      // On failure the stack trace is printed and null is returned. Under the BeanInfo contract,
      // null tells the Introspector to derive properties by its own reflection instead.
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Static Class caches shared by all instances; each starts null and is filled by the first
   * lookup that needs it.
   */
  public static java.lang.Class aboutEditorClass;
  /**
   * Holds elvovo.Pops once the first instance's beanClass initializer has loaded it.
   */
  public static java.lang.Class popsClassCache;
  public static java.lang.Class authMechanismEditorClass;
  public static java.lang.Class firewallTypeEditorClass;
  public static java.lang.Class sslCertStoreTypeEditorClass;
  public static java.lang.Class sslStartModeEditorClass;

  /**
   * Loads a class by fully qualified name through Class.forName, which uses this class's loader,
   * and rethrows ClassNotFoundException as NoClassDefFoundError with the same message. Because
   * that error is unchecked, field initializers and the editor ternaries can call this without a
   * try block.
   */
  public static Class class$(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
