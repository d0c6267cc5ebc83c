/*
 * Describes a bean class, loaded by name at run time, to JavaBeans introspection.
 * getPropertyDescriptors builds one descriptor per property from getter and setter method names,
 * adds short descriptions, hides tool-only properties and attaches custom editors to the
 * enumerated ones, while getIcon supplies icons. The bean class and the editor classes are loaded
 * through classForName and kept in static fields, so each class is loaded on first use and later
 * calls and instances reuse the stored Class. The bean class is resolved when beanClass is
 * initialised on construction, before any descriptor can be built.
 */
package elvovo;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Extends SimpleBeanInfo, so every BeanInfo method not overridden here returns null, and the
 * Introspector falls back to reflection for those features.
 */
public class FilemailersBeanInfo extends SimpleBeanInfo {

	/**
	 * Resolved per instance from the shared static cache: the first instance loads the class by
	 * name and stores it in filemailersClass, and later instances reuse it. If the class cannot be
	 * found, classForName throws NoClassDefFoundError during construction, so no instance exists
	 * without a bean class.
	 */
	public Class beanClass = 
		FilemailersBeanInfo.filemailersClass == null ?
			(FilemailersBeanInfo.filemailersClass = FilemailersBeanInfo.classForName("elvovo.Filemailers")) : FilemailersBeanInfo.filemailersClass;

	/**
	 * Each PropertyDescriptor constructor looks up the named read and write methods on beanClass,
	 * and throws IntrospectionException if one is missing or has the wrong signature. A null name
	 * leaves that side of the property absent. Renaming an accessor on the bean therefore needs
	 * the same change here.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {

		try {

			// About gets a custom editor but no short description.
			PropertyDescriptor _About = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
			// The ternary assigns the static field only while it is still null, then passes the
			// Class to setPropertyEditorClass. The same cache-or-load pattern is used for every
			// editor below.
			_About.setPropertyEditorClass(FilemailersBeanInfo.aboutEditorClass == null ?  		
			(FilemailersBeanInfo.aboutEditorClass = FilemailersBeanInfo.classForName("elvovo.AboutPropertyEditor")) : 
			FilemailersBeanInfo.aboutEditorClass);

			PropertyDescriptor _attachmentCount = new PropertyDescriptor("attachmentCount", beanClass, "getAttachmentCount", "setAttachmentCount");
			_attachmentCount.setShortDescription("The number of file attachments to the message.");

			// Both array-level accessor names are null, so only the indexed forms
			// getAttachments(int) and setAttachments(int, value) are looked up. Construction fails
			// if the bean lacks them.
			IndexedPropertyDescriptor _attachments = new IndexedPropertyDescriptor("attachments", beanClass, null, null, "getAttachments", "setAttachments");
			_attachments.setShortDescription("The paths of files to attach to the message.");
			// Hidden features are meant for tool use only and are left out of the property sheets
			// shown to people.
			_attachments.setHidden(true);

			PropertyDescriptor _authMechanism = new PropertyDescriptor("authMechanism", beanClass, "getAuthMechanism", "setAuthMechanism");
			_authMechanism.setShortDescription("The authentication mechanism to be used when connecting to the mail server.");
			_authMechanism.setPropertyEditorClass(FilemailersBeanInfo.authMechanismEditorClass == null ?  		
			(FilemailersBeanInfo.authMechanismEditorClass = FilemailersBeanInfo.classForName("elvovo.FilemailersAuthMechanismPropertyEditor")) : 
			FilemailersBeanInfo.authMechanismEditorClass);

			PropertyDescriptor _BCc = new PropertyDescriptor("BCc", beanClass, "getBCc", "setBCc");
			_BCc.setShortDescription("A comma separated list of addresses for blind carbon copies (optional).");

			PropertyDescriptor _cc = new PropertyDescriptor("cc", beanClass, "getCc", "setCc");
			_cc.setShortDescription("A comma separated list of addresses for carbon copies (optional).");

			// The null read method makes command write-only: tools can assign it but have no
			// current value to display.
			PropertyDescriptor _command = new PropertyDescriptor("command", beanClass, null, "setCommand");
			_command.setShortDescription("Can be used to send additional commands directly to the server.");
			_command.setHidden(true);

			// Boolean property read through the is prefix, so the bean must declare isConnected
			// rather than getConnected.
			PropertyDescriptor _connected = new PropertyDescriptor("connected", beanClass, "isConnected", "setConnected");
			_connected.setShortDescription("Shows whether the component is connected.");
			_connected.setHidden(true);

			PropertyDescriptor _deliveryNotificationTo = new PropertyDescriptor("deliveryNotificationTo", beanClass, "getDeliveryNotificationTo", "setDeliveryNotificationTo");
			_deliveryNotificationTo.setShortDescription("Email address to send a delivery notification to.");

			PropertyDescriptor _firewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
			_firewallHost.setShortDescription("Name or IP address of firewall (optional).");

			PropertyDescriptor _firewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
			_firewallPassword.setShortDescription("A password if authentication is to be used when connecting through the firewall.");

			PropertyDescriptor _firewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
			_firewallPort.setShortDescription("Port of the firewall to connect to.");

			PropertyDescriptor _firewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
			_firewallType.setShortDescription("Determines the type of firewall to connect through.");
			_firewallType.setPropertyEditorClass(FilemailersBeanInfo.firewallTypeEditorClass == null ?  		
				(FilemailersBeanInfo.firewallTypeEditorClass = FilemailersBeanInfo.classForName("elvovo.FilemailersFirewallTypePropertyEditor")) : 
				FilemailersBeanInfo.firewallTypeEditorClass);

			PropertyDescriptor _firewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
			_firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");

			PropertyDescriptor _from = new PropertyDescriptor("from", beanClass, "getFrom", "setFrom");
			_from.setShortDescription("The email address of the sender (required).");

			// No setter is named, so idle is read-only and stays visible to tools.
			PropertyDescriptor _idle = new PropertyDescriptor("idle", beanClass, "isIdle", null);
			_idle.setShortDescription("The current status of the component.");

			PropertyDescriptor _importance = new PropertyDescriptor("importance", beanClass, "getImportance", "setImportance");
			_importance.setShortDescription("Importance of the mail message (optional).");
			_importance.setPropertyEditorClass(FilemailersBeanInfo.importanceEditorClass == null ?  		
				(FilemailersBeanInfo.importanceEditorClass = FilemailersBeanInfo.classForName("elvovo.FilemailersImportancePropertyEditor")) : 
				FilemailersBeanInfo.importanceEditorClass);

			// Read-only, like idle.
			PropertyDescriptor _lastReply = new PropertyDescriptor("lastReply", beanClass, "getLastReply", null);
			_lastReply.setShortDescription("The last reply from the server.");

			PropertyDescriptor _localHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
			_localHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");

			PropertyDescriptor _mailPort = new PropertyDescriptor("mailPort", beanClass, "getMailPort", "setMailPort");
			_mailPort.setShortDescription("The server port for SMTP (default 25).");
			_mailPort.setHidden(true);

			PropertyDescriptor _mailServer = new PropertyDescriptor("mailServer", beanClass, "getMailServer", "setMailServer");
			_mailServer.setShortDescription("The name or address of a mail server (mail relay).");

			PropertyDescriptor _messageDate = new PropertyDescriptor("messageDate", beanClass, "getMessageDate", "setMessageDate");
			_messageDate.setShortDescription("The Date of the mail message (optional).");
			_messageDate.setHidden(true);

			PropertyDescriptor _messageId = new PropertyDescriptor("messageId", beanClass, "getMessageId", "setMessageId");
			_messageId.setShortDescription("The MessageId for the message.");
			_messageId.setHidden(true);

			PropertyDescriptor _messageText = new PropertyDescriptor("messageText", beanClass, "getMessageText", "setMessageText");
			_messageText.setShortDescription("The full text of the message to send (without headers).");

			PropertyDescriptor _otherHeaders = new PropertyDescriptor("otherHeaders", beanClass, "getOtherHeaders", "setOtherHeaders");
			_otherHeaders.setShortDescription("An RFC 822 compliant string consisting of extra headers.");
			_otherHeaders.setHidden(true);

			PropertyDescriptor _password = new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
			_password.setShortDescription("A login password to login with in the MailServer .");
			_password.setHidden(true);

			PropertyDescriptor _priority = new PropertyDescriptor("priority", beanClass, "getPriority", "setPriority");
			_priority.setShortDescription("Priority of the mail message (optional).");
			_priority.setPropertyEditorClass(FilemailersBeanInfo.priorityEditorClass == null ?  		
				(FilemailersBeanInfo.priorityEditorClass = FilemailersBeanInfo.classForName("elvovo.FilemailersPriorityPropertyEditor")) : 
				FilemailersBeanInfo.priorityEditorClass);

			PropertyDescriptor _readReceiptTo = new PropertyDescriptor("readReceiptTo", beanClass, "getReadReceiptTo", "setReadReceiptTo");
			_readReceiptTo.setShortDescription("Email address to send a read receipt to.");

			PropertyDescriptor _replyTo = new PropertyDescriptor("replyTo", beanClass, "getReplyTo", "setReplyTo");
			_replyTo.setShortDescription("A mail address to reply to (optional).");

			PropertyDescriptor _sendTo = new PropertyDescriptor("sendTo", beanClass, "getSendTo", "setSendTo");
			_sendTo.setShortDescription("A comma separated list of addresses for destinations (required).");

			PropertyDescriptor _sensitivity = new PropertyDescriptor("sensitivity", beanClass, "getSensitivity", "setSensitivity");
			_sensitivity.setShortDescription("Sensitivity of the mail message (optional).");
			_sensitivity.setPropertyEditorClass(FilemailersBeanInfo.sensitivityEditorClass == null ?  		
				(FilemailersBeanInfo.sensitivityEditorClass = FilemailersBeanInfo.classForName("elvovo.FilemailersSensitivityPropertyEditor")) : 
				FilemailersBeanInfo.sensitivityEditorClass);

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
			_SSLCertStoreType.setPropertyEditorClass(FilemailersBeanInfo.sslCertStoreTypeEditorClass == null ?  		
				(FilemailersBeanInfo.sslCertStoreTypeEditorClass = FilemailersBeanInfo.classForName("elvovo.FilemailersSSLCertStoreTypePropertyEditor")) : 
				FilemailersBeanInfo.sslCertStoreTypeEditorClass);

			PropertyDescriptor _SSLCertSubject = new PropertyDescriptor("SSLCertSubject", beanClass, "getSSLCertSubject", "setSSLCertSubject");
			_SSLCertSubject.setShortDescription("The subject of the certificate used for client authentication.");

			// Read-only and hidden, so only code, not a property sheet, reads it.
			PropertyDescriptor _SSLServerCert = new PropertyDescriptor("SSLServerCert", beanClass, "getSSLServerCert", null);
			_SSLServerCert.setShortDescription("The server certificate for the last established connection.");
			_SSLServerCert.setHidden(true);

			// Read-only but not hidden, unlike SSLServerCert above.
			PropertyDescriptor _SSLServerCertStatus = new PropertyDescriptor("SSLServerCertStatus", beanClass, "getSSLServerCertStatus", null);
			_SSLServerCertStatus.setShortDescription("The verification status of the server certificate for the last established connection.");

			PropertyDescriptor _SSLStartMode = new PropertyDescriptor("SSLStartMode", beanClass, "getSSLStartMode", "setSSLStartMode");
			_SSLStartMode.setShortDescription("Determines how the component starts the SSL negotiation.");
			_SSLStartMode.setPropertyEditorClass(FilemailersBeanInfo.sslStartModeEditorClass == null ?  		
				(FilemailersBeanInfo.sslStartModeEditorClass = FilemailersBeanInfo.classForName("elvovo.FilemailersSSLStartModePropertyEditor")) : 
				FilemailersBeanInfo.sslStartModeEditorClass);

			PropertyDescriptor _subject = new PropertyDescriptor("subject", beanClass, "getSubject", "setSubject");
			_subject.setShortDescription("The subject of the mail message (optional).");

			PropertyDescriptor _timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
			_timeout.setShortDescription("A timeout for the component.");

			PropertyDescriptor _user = new PropertyDescriptor("user", beanClass, "getUser", "setUser");
			_user.setShortDescription("A user id to login as in the MailServer .");
			_user.setHidden(true);

			// Introspection reports properties in this array's order; About is built first but
			// placed last. A descriptor built above but left out of this array would not be
			// reported by this BeanInfo.
			PropertyDescriptor result[] = { _attachmentCount, _attachments, _authMechanism, _BCc, _cc, _command, _connected, _deliveryNotificationTo, _firewallHost, _firewallPassword, _firewallPort, _firewallType, _firewallUser, _from, _idle, _importance, _lastReply, _localHost, _mailPort, _mailServer, _messageDate, _messageId, _messageText, _otherHeaders, _password, _priority, _readReceiptTo, _replyTo, _sendTo, _sensitivity, _SSLAcceptServerCert, _SSLCertEncoded, _SSLCertStore, _SSLCertStorePassword, _SSLCertStoreType, _SSLCertSubject, _SSLServerCert, _SSLServerCertStatus, _SSLStartMode, _subject, _timeout, _user, _About };
			return result;

		} catch (IntrospectionException e) {
			// Any missing or mismatched accessor ends up here. The whole array is discarded, and
			// returning null makes the Introspector fall back to plain reflection, which loses the
			// descriptions, hidden flags and editors. NoClassDefFoundError from classForName is an
			// Error, so it is not caught here.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Caches shared by all instances; each starts null and is filled on first use by the ternaries
	 * above. Because they are public, outside code can preset or clear them, which changes what
	 * the next lookup uses.
	 */
	public static Class 
		aboutEditorClass,
		filemailersClass,
		authMechanismEditorClass,
		firewallTypeEditorClass,
		importanceEditorClass,
		priorityEditorClass,
		sslCertStoreTypeEditorClass,
		sslStartModeEditorClass,
		sensitivityEditorClass
		;

	/**
	 * Lets class loading run inside field initialisers and expressions by turning the checked
	 * ClassNotFoundException into an unchecked NoClassDefFoundError with the same message. For
	 * example, a missing editor class aborts getPropertyDescriptors instead of reaching its
	 * IntrospectionException handler.
	 */
	public static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * loadImage, inherited from SimpleBeanInfo, resolves each path as a resource relative to this
	 * class and returns null if the resource is absent. The images must therefore sit under an img
	 * folder beside this class in its package.
	 */
	public java.awt.Image getIcon(int iconKind) {
		switch (iconKind) {
			case BeanInfo.ICON_COLOR_16x16:
				return loadImage("img/gif16c/filemailers.gif");
			case BeanInfo.ICON_COLOR_32x32:
				return loadImage("img/gif32c/filemailers.gif");
			// Monochrome requests reuse the colour images from the same folders, so both kinds of
			// a given size yield the same picture.
			case BeanInfo.ICON_MONO_16x16:
				return loadImage("img/gif16c/filemailers.gif");
			case BeanInfo.ICON_MONO_32x32:
				return loadImage("img/gif32c/filemailers.gif");
			default:
				// Any other icon kind gets null, meaning no icon.
				return null;
		}
	}
}
