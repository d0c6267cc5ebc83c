/*
 * Describes the bean class elvovo.Xmpps to JavaBeans introspection by supplying icons by size and
 * property descriptors that bind each property name to getter and setter method names on that
 * class. The bean class and each custom property editor are looked up by name through class$ the
 * first time they are needed. They are then cached in public static fields, so later calls reuse
 * the resolved Class objects. Descriptors are built fresh on every getPropertyDescriptors call,
 * with short descriptions, hidden flags and editors attached before they are returned together in
 * one array.
 */
package elvovo;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class XmppsBeanInfo extends SimpleBeanInfo {
    /**
     * Set when each instance is created. The first instance loads the class by name and stores it
     * in xmppsClass, and later instances reuse that cached value. A missing class surfaces as
     * NoClassDefFoundError from class$.
     */
    public Class beanClass = xmppsClass == null ? (xmppsClass = class$("elvovo.Xmpps")) : xmppsClass;

    /**
     * Mono requests get the same color GIFs as the color request of the same size, so only two
     * image paths are ever used. Any other type constant returns null. loadImage resolves the path
     * as a resource relative to this class and yields null if the load fails.
     */
    public Image getIcon(int type) {
       switch (type) {
       case BeanInfo.ICON_COLOR_16x16:
               return loadImage("img/gif16c/xmpps.gif");
       case BeanInfo.ICON_COLOR_32x32:
               return loadImage("img/gif32c/xmpps.gif");
       case BeanInfo.ICON_MONO_16x16:
               return loadImage("img/gif16c/xmpps.gif");
       case BeanInfo.ICON_MONO_32x32:
               return loadImage("img/gif32c/xmpps.gif");
       }
       return null;
    }

    /**
     * Each descriptor constructor checks the named methods on beanClass by reflection and throws
     * IntrospectionException if one is missing or has an unsuitable signature. A single failure
     * abandons the whole list.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // About gets no short description. Its editor class is resolved on first use and
            // cached in aboutEditorClass.
            PropertyDescriptor _about = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
            _about.setPropertyEditorClass(aboutEditorClass == null ? (aboutEditorClass = class$("elvovo.AboutPropertyEditor")) : aboutEditorClass);
            // A null write-method name makes the property read-only. buddyCount, buddyId,
            // buddySubscription, SSLServerCert and SSLServerCertStatus are built this way.
            PropertyDescriptor _buddyCount = new PropertyDescriptor("buddyCount", beanClass, "getBuddyCount", null);
          _buddyCount.setShortDescription("This is the number of buddies in the buddy list.");
          // Hidden properties remain introspectable, but builder tools are expected to keep them
          // off ordinary property sheets.
          _buddyCount.setHidden(true);
            // The arguments are name, class, plain read, plain write, indexed read and indexed
            // write. With both plain names null, the property is reachable only one element at a
            // time, for example through getBuddyGroup(int) and setBuddyGroup(int, value).
            IndexedPropertyDescriptor _buddyGroup = new IndexedPropertyDescriptor("buddyGroup", beanClass, null, null, "getBuddyGroup", "setBuddyGroup");
          _buddyGroup.setShortDescription("This is a comma-separated list of each buddy's associated group names.");
          _buddyGroup.setHidden(true);
            IndexedPropertyDescriptor _buddyId = new IndexedPropertyDescriptor("buddyId", beanClass, null, null, "getBuddyId", null);
          _buddyId.setShortDescription("This is a list of the jabber ids in the buddy list.");
          _buddyId.setHidden(true);
            IndexedPropertyDescriptor _buddySubscription = new IndexedPropertyDescriptor("buddySubscription", beanClass, null, null, "getBuddySubscription", null);
          _buddySubscription.setShortDescription("This is a list of the subscription status for each buddy.");
          _buddySubscription.setHidden(true);
          // Shows the int subscription value through five named tags mapped to 0 through 4.
          _buddySubscription.setPropertyEditorClass(buddySubscriptionEditorClass == null ? (buddySubscriptionEditorClass = class$("elvovo.XmppsBuddySubscriptionPropertyEditor")) : buddySubscriptionEditorClass);
            // This is a boolean property, so its read method uses the is prefix rather than get.
            PropertyDescriptor _connected = new PropertyDescriptor("connected", beanClass, "isConnected", "setConnected");
          _connected.setShortDescription("This indicates the component's login status.");
            PropertyDescriptor _firewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
          _firewallHost.setShortDescription("Name or IP address of firewall (optional).");
            PropertyDescriptor _firewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
          _firewallPassword.setShortDescription("A password if authentication is to be used when connecting through the firewall.");
            PropertyDescriptor _firewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
          _firewallPort.setShortDescription("Port of the firewall to connect to.");
            PropertyDescriptor _firewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
          _firewallType.setShortDescription("Determines the type of firewall to connect through.");
          // The editor offers four firewall tags mapped to 0 through 3.
          _firewallType.setPropertyEditorClass(firewallTypeEditorClass == null ? (firewallTypeEditorClass = class$("elvovo.XmppsFirewallTypePropertyEditor")) : firewallTypeEditorClass);
            PropertyDescriptor _firewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
          _firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
            PropertyDescriptor _IMPort = new PropertyDescriptor("IMPort", beanClass, "getIMPort", "setIMPort");
          _IMPort.setShortDescription("The server port for secure XMPP (default 5223).");
            PropertyDescriptor _IMServer = new PropertyDescriptor("IMServer", beanClass, "getIMServer", "setIMServer");
          _IMServer.setShortDescription("This is the instant messaging server.");
            PropertyDescriptor _messageHTML = new PropertyDescriptor("messageHTML", beanClass, "getMessageHTML", "setMessageHTML");
          _messageHTML.setShortDescription("This is the HTML version of the current message.");
          _messageHTML.setHidden(true);
            PropertyDescriptor _messageSubject = new PropertyDescriptor("messageSubject", beanClass, "getMessageSubject", "setMessageSubject");
          _messageSubject.setShortDescription("This is the subject of the current message.");
          _messageSubject.setHidden(true);
            PropertyDescriptor _messageText = new PropertyDescriptor("messageText", beanClass, "getMessageText", "setMessageText");
          _messageText.setShortDescription("This is the plain text of the current message.");
          _messageText.setHidden(true);
            PropertyDescriptor _messageThread = new PropertyDescriptor("messageThread", beanClass, "getMessageThread", "setMessageThread");
          _messageThread.setShortDescription("This is the thread name of the current message.");
          _messageThread.setHidden(true);
            PropertyDescriptor _messageType = new PropertyDescriptor("messageType", beanClass, "getMessageType", "setMessageType");
          _messageType.setShortDescription("This is the type of the current message.");
          _messageType.setHidden(true);
          // The editor offers five message-type tags mapped to 0 through 4.
          _messageType.setPropertyEditorClass(messageTypeEditorClass == null ? (messageTypeEditorClass = class$("elvovo.XmppsMessageTypePropertyEditor")) : messageTypeEditorClass);
            PropertyDescriptor _otherData = new PropertyDescriptor("otherData", beanClass, "getOtherData", "setOtherData");
          _otherData.setShortDescription("This properties contains extra data elements for the current message.");
            PropertyDescriptor _password = new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
          _password.setShortDescription("This is the user's password.");
            PropertyDescriptor _presence = new PropertyDescriptor("presence", beanClass, "getPresence", "setPresence");
          _presence.setShortDescription("This is the availability of the this entity.");
          _presence.setHidden(true);
          // The editor offers five presence tags mapped to 0 through 4.
          _presence.setPropertyEditorClass(presenceEditorClass == null ? (presenceEditorClass = class$("elvovo.XmppsPresencePropertyEditor")) : presenceEditorClass);
            PropertyDescriptor _resource = new PropertyDescriptor("resource", beanClass, "getResource", "setResource");
          _resource.setShortDescription("This is the resource for the current session.");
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
          // The editor offers five store-type tags mapped to 0 through 4.
          _SSLCertStoreType.setPropertyEditorClass(sslCertStoreTypeEditorClass == null ? (sslCertStoreTypeEditorClass = class$("elvovo.XmppsSSLCertStoreTypePropertyEditor")) : sslCertStoreTypeEditorClass);
            PropertyDescriptor _SSLCertSubject = new PropertyDescriptor("SSLCertSubject", beanClass, "getSSLCertSubject", "setSSLCertSubject");
          _SSLCertSubject.setShortDescription("The subject of the certificate used for client authentication.");
            PropertyDescriptor _SSLServerCert = new PropertyDescriptor("SSLServerCert", beanClass, "getSSLServerCert", null);
          _SSLServerCert.setShortDescription("The server certificate for the last established connection.");
          _SSLServerCert.setHidden(true);
            PropertyDescriptor _SSLServerCertStatus = new PropertyDescriptor("SSLServerCertStatus", beanClass, "getSSLServerCertStatus", null);
          _SSLServerCertStatus.setShortDescription("The verification status of the server certificate for the last established connection.");
            PropertyDescriptor _SSLStartMode = new PropertyDescriptor("SSLStartMode", beanClass, "getSSLStartMode", "setSSLStartMode");
          _SSLStartMode.setShortDescription("Determines how the component starts the SSL negotiation.");
          // The editor offers four start-mode tags mapped to 0 through 3.
          _SSLStartMode.setPropertyEditorClass(sslStartModeEditorClass == null ? (sslStartModeEditorClass = class$("elvovo.XmppsSSLStartModePropertyEditor")) : sslStartModeEditorClass);
            PropertyDescriptor _status = new PropertyDescriptor("status", beanClass, "getStatus", "setStatus");
          _status.setShortDescription("Description of the availability of this entity.");
          _status.setHidden(true);
            PropertyDescriptor _timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
          _timeout.setShortDescription("A timeout for the component.");
            PropertyDescriptor _user = new PropertyDescriptor("user", beanClass, "getUser", "setUser");
          _user.setShortDescription("The user portion of this entity's Jabber ID.");
            PropertyDescriptor _userInfoCount = new PropertyDescriptor("userInfoCount", beanClass, "getUserInfoCount", "setUserInfoCount");
          _userInfoCount.setShortDescription("This is the current number of named registration fields.");
          _userInfoCount.setHidden(true);
            // userInfoFields and userInfoValues are both indexed read-write properties.
            // userInfoCount has its own setter.
            IndexedPropertyDescriptor _userInfoFields = new IndexedPropertyDescriptor("userInfoFields", beanClass, null, null, "getUserInfoFields", "setUserInfoFields");
          _userInfoFields.setShortDescription("This is a list of the names of necessary registration fields.");
          _userInfoFields.setHidden(true);
            IndexedPropertyDescriptor _userInfoValues = new IndexedPropertyDescriptor("userInfoValues", beanClass, null, null, "getUserInfoValues", "setUserInfoValues");
          _userInfoValues.setShortDescription("This is a list of values associated with registration fields.");
          _userInfoValues.setHidden(true);
            // The introspector receives the descriptors in this array order. About comes last here
            // although it is built first, and all 37 descriptors created above appear exactly
            // once.
            PropertyDescriptor result[] = {_buddyCount, _buddyGroup, _buddyId, _buddySubscription, _connected, _firewallHost, _firewallPassword, _firewallPort, _firewallType, _firewallUser, _IMPort, _IMServer, _messageHTML, _messageSubject, _messageText, _messageThread, _messageType, _otherData, _password, _presence, _resource, _SSLAcceptServerCert, _SSLCertEncoded, _SSLCertStore, _SSLCertStorePassword, _SSLCertStoreType, _SSLCertSubject, _SSLServerCert, _SSLServerCertStatus, _SSLStartMode, _status, _timeout, _user, _userInfoCount, _userInfoFields, _userInfoValues, _about};
            return result;
        }
        catch (IntrospectionException e) {
            e.printStackTrace();
            // Returning null tells the introspector to fall back to automatic analysis of the bean
            // class.
            return null;
        }
    }
    /**
     * Each of these starts null, is filled by getPropertyDescriptors the first time it is needed
     * and is reused afterwards. They are public, so other code can read or replace them.
     */
    public static Class aboutEditorClass;
    public static Class buddySubscriptionEditorClass;
    public static Class firewallTypeEditorClass;
    public static Class messageTypeEditorClass;
    public static Class presenceEditorClass;
    public static Class sslCertStoreTypeEditorClass;
    public static Class sslStartModeEditorClass;

    /**
     * Holds the bean class itself, filled by the first instance's beanClass initializer.
     */
    public static Class xmppsClass;

    /**
     * Resolves a name with Class.forName using this class's loader. It rethrows
     * ClassNotFoundException as NoClassDefFoundError with the same message, so the field
     * initializers need no checked-exception handling.
     */
    public static Class class$(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
