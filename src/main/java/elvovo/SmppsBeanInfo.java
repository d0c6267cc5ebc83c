/*
 * Supplies JavaBeans introspection metadata for the Smpps class. getIcon picks an image resource
 * by the requested icon kind. getPropertyDescriptors builds a fixed set of property descriptors,
 * each naming the getter and setter methods that introspection resolves on beanClass. Builder
 * tools use these in place of deriving properties by reflection. Properties marked hidden are kept
 * out of ordinary property sheets, and int-coded properties are paired with editors from this
 * package that show symbolic names. If any named method cannot be found, the whole set is dropped
 * and null is returned, which the Introspector reads as having no explicit descriptors.
 */
package elvovo;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SmppsBeanInfo extends SimpleBeanInfo {
  /**
   * Every descriptor below resolves its methods against this class. Because the field is public
   * and not final, assigning another class before getPropertyDescriptors runs changes which
   * methods must exist.
   */
  public Class beanClass = Smpps.class;
  /**
   * Color and mono requests of the same size load the same image path. loadImage resolves that
   * path as a resource relative to this class, and an int matching none of the four icon constants
   * returns null.
   */
  public Image getIcon(int iconType) {  
    switch (iconType) {
      case BeanInfo.ICON_COLOR_16x16: return loadImage("img/gif16c/smpps.gif");
      case BeanInfo.ICON_COLOR_32x32: return loadImage("img/gif32c/smpps.gif");
      case BeanInfo.ICON_MONO_16x16: return loadImage("img/gif16c/smpps.gif");
      case BeanInfo.ICON_MONO_32x32: return loadImage("img/gif32c/smpps.gif");
    }
    return null;
  }

  /**
   * Each PropertyDescriptor constructor looks up the named read and write methods on beanClass and
   * throws IntrospectionException if one is missing or has the wrong signature. Passing null for
   * the write method, as for connected, messageId, SSLServerCert and SSLServerCertStatus, makes
   * the property read-only.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // About is the only descriptor without a short description and the only one using
      // AboutPropertyEditor. It is built first but placed last in the returned array.
      PropertyDescriptor _about = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
      _about.setPropertyEditorClass(AboutPropertyEditor.class);
    
      PropertyDescriptor _connected = new PropertyDescriptor("connected", beanClass, "isConnected", null);
      _connected.setShortDescription("This property indicates whether or not the component is bound.");
    
      PropertyDescriptor _firewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
      _firewallHost.setShortDescription("Name or IP address of firewall (optional).");
    
      PropertyDescriptor _firewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
      _firewallPassword.setShortDescription("A password if authentication is to be used when connecting through the firewall.");
    
      PropertyDescriptor _firewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
      _firewallPort.setShortDescription("Port of the firewall to connect to.");
    
      PropertyDescriptor _firewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
      _firewallType.setShortDescription("Determines the type of firewall to connect through.");
      // The editor shows the values 0 to 3 as fwNone, fwTunnel, fwSOCKS4 and fwSOCKS5.
      _firewallType.setPropertyEditorClass(SmppsFirewallTypePropertyEditor.class);
    
      PropertyDescriptor _firewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
      _firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
    
      PropertyDescriptor _messageExpiration = new PropertyDescriptor("messageExpiration", beanClass, "getMessageExpiration", "setMessageExpiration");
      _messageExpiration.setShortDescription("This property denotes the validity period of the current message.");
    
      PropertyDescriptor _messageId = new PropertyDescriptor("messageId", beanClass, "getMessageId", null);
      _messageId.setShortDescription("This is the id of the most recently sent message.");
      // Read-only and also hidden from ordinary property sheets.
      _messageId.setHidden(true);
    
      PropertyDescriptor _messagePriority = new PropertyDescriptor("messagePriority", beanClass, "getMessagePriority", "setMessagePriority");
      _messagePriority.setShortDescription("This is the priority level of the current message.");
      _messagePriority.setPropertyEditorClass(SmppsMessagePriorityPropertyEditor.class);
    
      PropertyDescriptor _password = new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
      _password.setShortDescription("This is the user's password.");
    
      PropertyDescriptor _recipient = new PropertyDescriptor("recipient", beanClass, "getRecipient", "setRecipient");
      _recipient.setShortDescription("This property corresponds to the first recipient in the recipient list.");
    
      // Null array accessors mean that only the indexed forms are bound: getRecipientAddress
      // taking an int index, and setRecipientAddress taking an index and a value. No whole-array
      // getter or setter is exposed.
      IndexedPropertyDescriptor _recipientAddress = new IndexedPropertyDescriptor("recipientAddress", beanClass, null, null, "getRecipientAddress", "setRecipientAddress");
      _recipientAddress.setShortDescription("Array property that indicates the address of a particular recipient.");
      _recipientAddress.setHidden(true);
    
      PropertyDescriptor _recipientCount = new PropertyDescriptor("recipientCount", beanClass, "getRecipientCount", "setRecipientCount");
      _recipientCount.setShortDescription("This value indicates the number of recipients in the recipient list.");
      _recipientCount.setHidden(true);
    
      // Indexed like recipientAddress, with each element edited as smppRecipientTypeNormal (0) or
      // smppRecipientTypeList (1).
      IndexedPropertyDescriptor _recipientType = new IndexedPropertyDescriptor("recipientType", beanClass, null, null, "getRecipientType", "setRecipientType");
      _recipientType.setShortDescription("Array property that indicates the type of a particular recipient.");
      _recipientType.setHidden(true);
      _recipientType.setPropertyEditorClass(SmppsRecipientTypePropertyEditor.class);
    
      PropertyDescriptor _scheduledDelivery = new PropertyDescriptor("scheduledDelivery", beanClass, "getScheduledDelivery", "setScheduledDelivery");
      _scheduledDelivery.setShortDescription("This value tells the server when to deliver the current message.");
    
      PropertyDescriptor _serviceType = new PropertyDescriptor("serviceType", beanClass, "getServiceType", "setServiceType");
      _serviceType.setShortDescription("This indicates the type of service for the current message.");
      _serviceType.setPropertyEditorClass(SmppsServiceTypePropertyEditor.class);
    
      PropertyDescriptor _SMPPPort = new PropertyDescriptor("SMPPPort", beanClass, "getSMPPPort", "setSMPPPort");
      _SMPPPort.setShortDescription("The server port for secure SMPP (default 3551).");
    
      PropertyDescriptor _SMPPServer = new PropertyDescriptor("SMPPServer", beanClass, "getSMPPServer", "setSMPPServer");
      _SMPPServer.setShortDescription("This is the SMPP entity to which the component will connect.");
    
      PropertyDescriptor _SMPPVersion = new PropertyDescriptor("SMPPVersion", beanClass, "getSMPPVersion", "setSMPPVersion");
      _SMPPVersion.setShortDescription("This is the SMPP version to be used throughout the connection.");
      // The editor lists versions newest first: smppVersion50 is 0, smppVersion34 is 1 and
      // smppVersion33 is 2.
      _SMPPVersion.setPropertyEditorClass(SmppsSMPPVersionPropertyEditor.class);
    
      // Most SSL certificate properties from here on are hidden. SSLCertStorePassword,
      // SSLCertStoreType, SSLCertSubject and SSLServerCertStatus stay visible.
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
      // The editor maps 0 to 4 onto sstUser, sstMachine, sstPFXFile, sstPFXBlob and sstPEMKey.
      _SSLCertStoreType.setPropertyEditorClass(SmppsSSLCertStoreTypePropertyEditor.class);
    
      PropertyDescriptor _SSLCertSubject = new PropertyDescriptor("SSLCertSubject", beanClass, "getSSLCertSubject", "setSSLCertSubject");
      _SSLCertSubject.setShortDescription("The subject of the certificate used for client authentication.");
    
      // Read-only and hidden, so tools can neither show nor set it.
      PropertyDescriptor _SSLServerCert = new PropertyDescriptor("SSLServerCert", beanClass, "getSSLServerCert", null);
      _SSLServerCert.setShortDescription("The server certificate for the last established connection.");
      _SSLServerCert.setHidden(true);
    
      PropertyDescriptor _SSLServerCertStatus = new PropertyDescriptor("SSLServerCertStatus", beanClass, "getSSLServerCertStatus", null);
      _SSLServerCertStatus.setShortDescription("The verification status of the server certificate for the last established connection.");
    
      PropertyDescriptor _systemType = new PropertyDescriptor("systemType", beanClass, "getSystemType", "setSystemType");
      _systemType.setShortDescription("This is a string representing the type of system during a connection.");
    
      PropertyDescriptor _timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
      _timeout.setShortDescription("A timeout for the component.");
    
      PropertyDescriptor _userId = new PropertyDescriptor("userId", beanClass, "getUserId", "setUserId");
      _userId.setShortDescription("This value is used for identification with the SMPP service.");
    
      // The order of this array, not the order of construction, is what gets reported. A
      // descriptor built above but left out of this list would never reach the Introspector.
      return new PropertyDescriptor[] {_connected, _firewallHost, _firewallPassword, _firewallPort, _firewallType, _firewallUser, _messageExpiration, _messageId, _messagePriority, _password, _recipient, _recipientAddress, _recipientCount, _recipientType, _scheduledDelivery, _serviceType, _SMPPPort, _SMPPServer, _SMPPVersion, _SSLAcceptServerCert, _SSLCertEncoded, _SSLCertStore, _SSLCertStorePassword, _SSLCertStoreType, _SSLCertSubject, _SSLServerCert, _SSLServerCertStatus, _systemType, _timeout, _userId, _about};
    }

    catch (IntrospectionException e) {
      // All descriptors are built in one try block, so a single bad method name discards every one
      // of them. The trace goes to standard error.
      e.printStackTrace();
    
      return null;
    }
  }
}
