/*
 * Describes the elvovo.Smtps bean to java.beans introspection and to visual builder tools, and
 * supplies its icons. getPropertyDescriptors builds a new array of 44 PropertyDescriptor objects.
 * It places each one at the index of its PROPERTY_ constant and attaches a short description, a
 * hidden flag for some properties and a custom editor class for the enumerated ones. The bean
 * class and every editor class are looked up by name through classForName only when first needed.
 * They are kept in public static fields shared by all instances, so later calls reuse them.
 * getIcon maps the four standard icon kinds to GIF resources.
 */
package elvovo;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Extends SimpleBeanInfo, so any BeanInfo query not overridden here, such as events, methods or
 * the bean descriptor, keeps the base answer of null, which tells the Introspector to work that
 * part out by reflection.
 */
public class SmtpsBeanInfo extends SimpleBeanInfo {

    //Property identifiers
    private static final int PROPERTY_allowExtensions = 0;
    /**
     * The identifiers run from 0 with no gap or repeat and, apart from About, in name order
     * ignoring case. Each one names the array slot its descriptor is written to, so a repeated
     * number would let one descriptor overwrite another and a skipped one would leave a null
     * entry.
     */
    private static final int PROPERTY_attachedFile = 1;
    private static final int PROPERTY_authMechanism = 2;
    private static final int PROPERTY_BCc = 3;
    private static final int PROPERTY_cc = 4;
    private static final int PROPERTY_command = 5;
    private static final int PROPERTY_connected = 6;
    private static final int PROPERTY_deliveryNotificationTo = 7;
    private static final int PROPERTY_firewallHost = 8;
    private static final int PROPERTY_firewallPassword = 9;
    private static final int PROPERTY_firewallPort = 10;
    private static final int PROPERTY_firewallType = 11;
    private static final int PROPERTY_firewallUser = 12;
    private static final int PROPERTY_from = 13;
    private static final int PROPERTY_idle = 14;
    private static final int PROPERTY_importance = 15;
    private static final int PROPERTY_lastReply = 16;
    private static final int PROPERTY_localHost = 17;
    private static final int PROPERTY_mailPort = 18;
    private static final int PROPERTY_mailServer = 19;
    private static final int PROPERTY_messageDate = 20;
    private static final int PROPERTY_messageHeaders = 21;
    private static final int PROPERTY_messageId = 22;
    private static final int PROPERTY_messageText = 23;
    private static final int PROPERTY_otherHeaders = 24;
    private static final int PROPERTY_password = 25;
    private static final int PROPERTY_priority = 26;
    private static final int PROPERTY_readReceiptTo = 27;
    private static final int PROPERTY_replyTo = 28;
    private static final int PROPERTY_sendTo = 29;
    private static final int PROPERTY_sensitivity = 30;
    private static final int PROPERTY_SSLAcceptServerCert = 31;
    private static final int PROPERTY_SSLCertEncoded = 32;
    private static final int PROPERTY_SSLCertStore = 33;
    private static final int PROPERTY_SSLCertStorePassword = 34;
    private static final int PROPERTY_SSLCertStoreType = 35;
    private static final int PROPERTY_SSLCertSubject = 36;
    private static final int PROPERTY_SSLServerCert = 37;
    private static final int PROPERTY_SSLServerCertStatus = 38;
    private static final int PROPERTY_SSLStartMode = 39;
    private static final int PROPERTY_subject = 40;
    private static final int PROPERTY_timeout = 41;
    private static final int PROPERTY_user = 42;
    /**
     * About takes the last slot, and the descriptor array is sized as PROPERTY_About + 1, here 43
     * + 1 = 44. Any identifier above this one would index past the end and throw
     * ArrayIndexOutOfBoundsException, so new properties have to keep About last.
     */
    private static final int PROPERTY_About = 43;

    /**
     * Holds the bean class once the first instance's beanClass initializer has loaded it; because
     * the field is public and not final, a value assigned here before any instance exists is used
     * instead of the lookup by name.
     */
    public static Class smtpsClass;

    /**
     * Stays null until the first getPropertyDescriptors call loads the About editor by name, after
     * which every instance reuses it.
     */
    public static Class aboutEditorClass;

    /**
     * Evaluated for each new instance. When smtpsClass is already set it is copied; otherwise
     * elvovo.Smtps is loaded and the same assignment stores it in the static field. If that class
     * cannot be found, the constructor fails with NoClassDefFoundError.
     */
    public Class beanClass = elvovo.SmtpsBeanInfo.smtpsClass != null ? elvovo.SmtpsBeanInfo.smtpsClass : (elvovo.SmtpsBeanInfo.smtpsClass = elvovo.SmtpsBeanInfo.classForName ("elvovo.Smtps"));

    //Constructor
    public SmtpsBeanInfo() {
    }

    /**
     * Wraps Class.forName so that a failed lookup throws the unchecked NoClassDefFoundError,
     * keeping the original message, instead of the checked ClassNotFoundException. That lets the
     * call sit inside field initializers and conditional expressions with no throws clause.
     */
    public static Class classForName(String className) {
        try {
            // Loads through the class loader that defined SmtpsBeanInfo and initializes the named
            // class, so its static initializers run on the first successful lookup.
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            // Being an Error, this is not caught by the IntrospectionException handler in
            // getPropertyDescriptors and propagates to whoever asked for the descriptors.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * These editor class caches follow the same rule as aboutEditorClass: each starts null and is
     * set by getPropertyDescriptors the first time its property's descriptor is built.
     */
    public static Class authMechanismEditorClass;

    public static Class firewallTypeEditorClass;

    public static Class importanceEditorClass;

    public static Class priorityEditorClass;

    public static Class sslCertStoreTypeEditorClass;

    public static Class sslStartModeEditorClass;

    public static Class sensitivityEditorClass;

//Property Descriptors
    public PropertyDescriptor[] getPropertyDescriptors() {
        // Property array
        PropertyDescriptor[] properties = new PropertyDescriptor[ PROPERTY_About + 1 ];
        // Builds a fresh array on each call. Every PropertyDescriptor constructor below checks
        // that the named read and write methods exist on beanClass and throws
        // IntrospectionException otherwise, which abandons the whole array rather than skipping
        // that one property.
        try {
            // About is built first although it owns the last slot; the order of these statements
            // does not matter, since each descriptor goes to the index of its own constant.
            properties[PROPERTY_About] = new PropertyDescriptor ("About", beanClass, "getAbout", "setAbout" );
            // The ternary loads the editor only when the cache is null and stores it in the same
            // step; if the editor class is absent, NoClassDefFoundError leaves this method at
            // once.
            properties[PROPERTY_About].setPropertyEditorClass(aboutEditorClass != null ? aboutEditorClass : (aboutEditorClass = classForName("elvovo.AboutPropertyEditor")));
            // Boolean properties name an is-prefixed read method, the JavaBeans form for boolean
            // getters; each descriptor uses the method names given here rather than names derived
            // from the property.
            properties[PROPERTY_allowExtensions] = new PropertyDescriptor ("allowExtensions", beanClass, "isAllowExtensions", "setAllowExtensions" );
            properties[PROPERTY_allowExtensions].setShortDescription ("A switch allowing the component to use ESMTP features (SMTP extensions).");
            // A hidden descriptor is still returned and visible to code that introspects the bean;
            // the flag only tells builder tools not to show it to people.
            properties[PROPERTY_allowExtensions].setHidden(true);
            properties[PROPERTY_attachedFile] = new PropertyDescriptor ("attachedFile", beanClass, "getAttachedFile", "setAttachedFile" );
            properties[PROPERTY_attachedFile].setShortDescription ("A file to append to MessageText when sending mail.");
            properties[PROPERTY_attachedFile].setHidden(true);
            properties[PROPERTY_authMechanism] = new PropertyDescriptor ("authMechanism", beanClass, "getAuthMechanism", "setAuthMechanism" );
            properties[PROPERTY_authMechanism].setShortDescription ("The authentication mechanism to be used when connecting to the mail server.");
            // Enumerated properties get an explicit editor class here; without one, a tool would
            // look up an editor for the property's type instead.
            properties[PROPERTY_authMechanism].setPropertyEditorClass(authMechanismEditorClass != null ? authMechanismEditorClass : (authMechanismEditorClass = classForName("elvovo.SmtpsAuthMechanismPropertyEditor")));
            properties[PROPERTY_BCc] = new PropertyDescriptor ("BCc", beanClass, "getBCc", "setBCc" );
            properties[PROPERTY_BCc].setShortDescription ("A comma separated list of addresses for blind carbon copies (optional).");
            properties[PROPERTY_cc] = new PropertyDescriptor ("cc", beanClass, "getCc", "setCc" );
            properties[PROPERTY_cc].setShortDescription ("A comma separated list of addresses for carbon copies (optional).");
            // A null read method makes command write-only: tools can set it but have no getter to
            // display it.
            properties[PROPERTY_command] = new PropertyDescriptor ("command", beanClass, null, "setCommand" );
            properties[PROPERTY_command].setShortDescription ("Can be used to send additional commands directly to the server.");
            properties[PROPERTY_command].setHidden(true);
            properties[PROPERTY_connected] = new PropertyDescriptor ("connected", beanClass, "isConnected", "setConnected" );
            properties[PROPERTY_connected].setShortDescription ("Shows whether the component is connected.");
            properties[PROPERTY_connected].setHidden(true);
            properties[PROPERTY_deliveryNotificationTo] = new PropertyDescriptor ("deliveryNotificationTo", beanClass, "getDeliveryNotificationTo", "setDeliveryNotificationTo" );
            properties[PROPERTY_deliveryNotificationTo].setShortDescription ("Email address to send a delivery notification to.");
            properties[PROPERTY_firewallHost] = new PropertyDescriptor ("firewallHost", beanClass, "getFirewallHost", "setFirewallHost" );
            properties[PROPERTY_firewallHost].setShortDescription ("Name or IP address of firewall (optional).");
            properties[PROPERTY_firewallPassword] = new PropertyDescriptor ("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword" );
            properties[PROPERTY_firewallPassword].setShortDescription ("A password if authentication is to be used when connecting through the firewall.");
            properties[PROPERTY_firewallPort] = new PropertyDescriptor ("firewallPort", beanClass, "getFirewallPort", "setFirewallPort" );
            properties[PROPERTY_firewallPort].setShortDescription ("Port of the firewall to connect to.");
            properties[PROPERTY_firewallType] = new PropertyDescriptor ("firewallType", beanClass, "getFirewallType", "setFirewallType" );
            properties[PROPERTY_firewallType].setShortDescription ("Determines the type of firewall to connect through.");
            // SmtpsFirewallTypePropertyEditor casts the value to Integer and shows 0 to 3 as
            // fwNone, fwTunnel, fwSOCKS4 and fwSOCKS5, so this property's value must reach the
            // editor as an Integer.
            properties[PROPERTY_firewallType].setPropertyEditorClass(firewallTypeEditorClass != null ? firewallTypeEditorClass : (firewallTypeEditorClass = classForName("elvovo.SmtpsFirewallTypePropertyEditor")));
            properties[PROPERTY_firewallUser] = new PropertyDescriptor ("firewallUser", beanClass, "getFirewallUser", "setFirewallUser" );
            properties[PROPERTY_firewallUser].setShortDescription ("A user name if authentication is to be used connecting through a firewall.");
            properties[PROPERTY_from] = new PropertyDescriptor ("from", beanClass, "getFrom", "setFrom" );
            properties[PROPERTY_from].setShortDescription ("The email address of the sender (required).");
            // A null write method makes idle read-only; lastReply, messageHeaders, SSLServerCert
            // and SSLServerCertStatus below are built the same way.
            properties[PROPERTY_idle] = new PropertyDescriptor ("idle", beanClass, "isIdle", null );
            properties[PROPERTY_idle].setShortDescription ("The current status of the component.");
            properties[PROPERTY_importance] = new PropertyDescriptor ("importance", beanClass, "getImportance", "setImportance" );
            properties[PROPERTY_importance].setShortDescription ("Importance of the mail message (optional).");
            // The importance editor shows codes 0 to 3 as miUnspecified, miHigh, miNormal and
            // miLow.
            properties[PROPERTY_importance].setPropertyEditorClass(importanceEditorClass != null ? importanceEditorClass : (importanceEditorClass = classForName("elvovo.SmtpsImportancePropertyEditor")));
            properties[PROPERTY_lastReply] = new PropertyDescriptor ("lastReply", beanClass, "getLastReply", null );
            properties[PROPERTY_lastReply].setShortDescription ("The last reply from the server.");
            properties[PROPERTY_localHost] = new PropertyDescriptor ("localHost", beanClass, "getLocalHost", "setLocalHost" );
            properties[PROPERTY_localHost].setShortDescription ("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");
            properties[PROPERTY_mailPort] = new PropertyDescriptor ("mailPort", beanClass, "getMailPort", "setMailPort" );
            properties[PROPERTY_mailPort].setShortDescription ("The server port for SMTP (default 25).");
            properties[PROPERTY_mailPort].setHidden(true);
            properties[PROPERTY_mailServer] = new PropertyDescriptor ("mailServer", beanClass, "getMailServer", "setMailServer" );
            properties[PROPERTY_mailServer].setShortDescription ("The name or address of a mail server (mail relay).");
            properties[PROPERTY_messageDate] = new PropertyDescriptor ("messageDate", beanClass, "getMessageDate", "setMessageDate" );
            properties[PROPERTY_messageDate].setShortDescription ("The Date of the mail message (optional).");
            properties[PROPERTY_messageDate].setHidden(true);
            properties[PROPERTY_messageHeaders] = new PropertyDescriptor ("messageHeaders", beanClass, "getMessageHeaders", null );
            properties[PROPERTY_messageHeaders].setShortDescription ("The full headers of the message.");
            properties[PROPERTY_messageHeaders].setHidden(true);
            properties[PROPERTY_messageId] = new PropertyDescriptor ("messageId", beanClass, "getMessageId", "setMessageId" );
            properties[PROPERTY_messageId].setShortDescription ("The MessageId for the message.");
            properties[PROPERTY_messageId].setHidden(true);
            properties[PROPERTY_messageText] = new PropertyDescriptor ("messageText", beanClass, "getMessageText", "setMessageText" );
            properties[PROPERTY_messageText].setShortDescription ("The full text of the message to send (without headers).");
            properties[PROPERTY_otherHeaders] = new PropertyDescriptor ("otherHeaders", beanClass, "getOtherHeaders", "setOtherHeaders" );
            properties[PROPERTY_otherHeaders].setShortDescription ("An RFC 822 compliant string consisting of extra headers.");
            properties[PROPERTY_otherHeaders].setHidden(true);
            properties[PROPERTY_password] = new PropertyDescriptor ("password", beanClass, "getPassword", "setPassword" );
            properties[PROPERTY_password].setShortDescription ("A login password to login with in the MailServer .");
            properties[PROPERTY_password].setHidden(true);
            properties[PROPERTY_priority] = new PropertyDescriptor ("priority", beanClass, "getPriority", "setPriority" );
            properties[PROPERTY_priority].setShortDescription ("Priority of the mail message (optional).");
            // The priority editor has its own tags for 0 to 3, epUnspecified, epNormal, epUrgent
            // and epNonUrgent, so code 1 means normal here while for importance 1 means high.
            properties[PROPERTY_priority].setPropertyEditorClass(priorityEditorClass != null ? priorityEditorClass : (priorityEditorClass = classForName("elvovo.SmtpsPriorityPropertyEditor")));
            properties[PROPERTY_readReceiptTo] = new PropertyDescriptor ("readReceiptTo", beanClass, "getReadReceiptTo", "setReadReceiptTo" );
            properties[PROPERTY_readReceiptTo].setShortDescription ("Email address to send a read receipt to.");
            properties[PROPERTY_replyTo] = new PropertyDescriptor ("replyTo", beanClass, "getReplyTo", "setReplyTo" );
            properties[PROPERTY_replyTo].setShortDescription ("A mail address to reply to (optional).");
            properties[PROPERTY_sendTo] = new PropertyDescriptor ("sendTo", beanClass, "getSendTo", "setSendTo" );
            properties[PROPERTY_sendTo].setShortDescription ("A comma separated list of addresses for destinations (required).");
            properties[PROPERTY_sensitivity] = new PropertyDescriptor ("sensitivity", beanClass, "getSensitivity", "setSensitivity" );
            properties[PROPERTY_sensitivity].setShortDescription ("Sensitivity of the mail message (optional).");
            // The sensitivity editor offers esUnspecified, esPersonal, esPrivate and
            // esCompanyConfidential for codes 0 to 3.
            properties[PROPERTY_sensitivity].setPropertyEditorClass(sensitivityEditorClass != null ? sensitivityEditorClass : (sensitivityEditorClass = classForName("elvovo.SmtpsSensitivityPropertyEditor")));
            properties[PROPERTY_SSLAcceptServerCert] = new PropertyDescriptor ("SSLAcceptServerCert", beanClass, "getSSLAcceptServerCert", "setSSLAcceptServerCert" );
            properties[PROPERTY_SSLAcceptServerCert].setShortDescription ("Instructs the component to unconditionally accept the server certificate that matches the supplied certificate.");
            properties[PROPERTY_SSLAcceptServerCert].setHidden(true);
            properties[PROPERTY_SSLCertEncoded] = new PropertyDescriptor ("SSLCertEncoded", beanClass, "getSSLCertEncoded", "setSSLCertEncoded" );
            properties[PROPERTY_SSLCertEncoded].setShortDescription ("The SSL certificate (PEM/base64 encoded).");
            properties[PROPERTY_SSLCertEncoded].setHidden(true);
            properties[PROPERTY_SSLCertEncoded].setHidden(true);
            properties[PROPERTY_SSLCertStore] = new PropertyDescriptor ("SSLCertStore", beanClass, "getSSLCertStore", "setSSLCertStore" );
            properties[PROPERTY_SSLCertStore].setShortDescription ("The name of the certificate store for the client certificate.");
            properties[PROPERTY_SSLCertStore].setHidden(true);
            properties[PROPERTY_SSLCertStorePassword] = new PropertyDescriptor ("SSLCertStorePassword", beanClass, "getSSLCertStorePassword", "setSSLCertStorePassword" );
            properties[PROPERTY_SSLCertStorePassword].setShortDescription ("The password for the certificate store (if any).");
            properties[PROPERTY_SSLCertStoreType] = new PropertyDescriptor ("SSLCertStoreType", beanClass, "getSSLCertStoreType", "setSSLCertStoreType" );
            properties[PROPERTY_SSLCertStoreType].setShortDescription ("The type of certificate store for the client certificate.");
            // Its editor covers five codes, 0 to 4, from sstUser to sstPEMKey, one more than the
            // firewall, importance, priority, sensitivity and SSL start mode editors.
            properties[PROPERTY_SSLCertStoreType].setPropertyEditorClass(sslCertStoreTypeEditorClass != null ? sslCertStoreTypeEditorClass : (sslCertStoreTypeEditorClass = classForName("elvovo.SmtpsSSLCertStoreTypePropertyEditor")));
            properties[PROPERTY_SSLCertSubject] = new PropertyDescriptor ("SSLCertSubject", beanClass, "getSSLCertSubject", "setSSLCertSubject" );
            properties[PROPERTY_SSLCertSubject].setShortDescription ("The subject of the certificate used for client authentication.");
            properties[PROPERTY_SSLServerCert] = new PropertyDescriptor ("SSLServerCert", beanClass, "getSSLServerCert", null );
            properties[PROPERTY_SSLServerCert].setShortDescription ("The server certificate for the last established connection.");
            properties[PROPERTY_SSLServerCert].setHidden(true);
            // Read-only like SSLServerCert, but not marked hidden, so tools may list it.
            properties[PROPERTY_SSLServerCertStatus] = new PropertyDescriptor ("SSLServerCertStatus", beanClass, "getSSLServerCertStatus", null );
            properties[PROPERTY_SSLServerCertStatus].setShortDescription ("The verification status of the server certificate for the last established connection.");
            properties[PROPERTY_SSLStartMode] = new PropertyDescriptor ("SSLStartMode", beanClass, "getSSLStartMode", "setSSLStartMode" );
            properties[PROPERTY_SSLStartMode].setShortDescription ("Determines how the component starts the SSL negotiation.");
            // The SSL start mode editor shows codes 0 to 3 as sslAutomatic, sslImplicit,
            // sslExplicit and sslNone.
            properties[PROPERTY_SSLStartMode].setPropertyEditorClass(sslStartModeEditorClass != null ? sslStartModeEditorClass : (sslStartModeEditorClass = classForName("elvovo.SmtpsSSLStartModePropertyEditor")));
            properties[PROPERTY_subject] = new PropertyDescriptor ("subject", beanClass, "getSubject", "setSubject" );
            properties[PROPERTY_subject].setShortDescription ("The subject of the mail message (optional).");
            properties[PROPERTY_timeout] = new PropertyDescriptor ("timeout", beanClass, "getTimeout", "setTimeout" );
            properties[PROPERTY_timeout].setShortDescription ("A timeout for the component.");
            properties[PROPERTY_user] = new PropertyDescriptor ("user", beanClass, "getUser", "setUser" );
            properties[PROPERTY_user].setShortDescription ("A user id to login as in the MailServer .");
            properties[PROPERTY_user].setHidden(true);
        } catch( IntrospectionException e) {
            // The stack trace goes to standard error, and null is returned instead of a partly
            // filled array. Null from getPropertyDescriptors makes the Introspector find the
            // properties by reflection instead.
            e.printStackTrace();
            return null;
        }

        // By this point every slot from 0 to 43 has been assigned, so the returned array holds no
        // null entries.
        return properties;
    }

//Bean icons
    public Image getIcon(int iconKind) {
        // iconKind is one of the four BeanInfo icon constants; any other value returns null,
        // meaning there is no icon for that kind.
        switch (iconKind) {
            // loadImage resolves the path relative to this class, so the images must sit under
            // elvovo/img in the classpath.
            case BeanInfo.ICON_COLOR_16x16: return loadImage("img/gif16c/smtps.gif");
            case BeanInfo.ICON_COLOR_32x32: return loadImage("img/gif32c/smtps.gif");
            // Mono requests are served the gif16c and gif32c files, the same images as the colour
            // requests of matching size.
            case BeanInfo.ICON_MONO_16x16: return loadImage("img/gif16c/smtps.gif");
            case BeanInfo.ICON_MONO_32x32: return loadImage("img/gif32c/smtps.gif");
            default: return null;
        }
    }
}
