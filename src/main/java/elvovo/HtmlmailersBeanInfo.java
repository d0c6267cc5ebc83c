/*
 * Describes the Htmlmailers bean to java.beans introspection and to builder tools. It supplies a
 * bean icon and an explicit list of property descriptors. Each descriptor names its getter and
 * setter, may mark the property hidden, read-only or write-only, and carries a short description;
 * integer-coded properties are linked to tag-based property editors. The bean class and each
 * editor class are loaded by name through class$ and kept in static fields, so later lookups reuse
 * the stored Class. getIcon and getPropertyDescriptors do not depend on each other, and every call
 * to getPropertyDescriptors builds a fresh set of descriptors.
 */
package elvovo;

public class HtmlmailersBeanInfo extends java.beans.SimpleBeanInfo {
  /**
   * Shared cache for the Class of elvovo.Htmlmailers: null until the first HtmlmailersBeanInfo
   * instance is built, then reused by every later instance.
   */
  public static java.lang.Class htmlmailersClass;
  /**
   * Resolved once per instance at construction: the cached Class if present, otherwise loaded by
   * name and stored into the static cache within the same expression. If the class cannot be
   * found, class$ throws NoClassDefFoundError and construction fails. Every descriptor below is
   * built against this class, so each accessor name given to a descriptor must exist on it.
   */
  public java.lang.Class beanClass = (htmlmailersClass != null) ? htmlmailersClass : (htmlmailersClass = class$("elvovo.Htmlmailers"));
  /**
   * This field and the seven below are lazily filled caches, one per property that gets its own
   * editor class. Each stays null until getPropertyDescriptors first needs it, then holds the
   * loaded Class for later calls.
   */
  public static java.lang.Class authMechanismEditorClass;
  public static java.lang.Class firewallTypeEditorClass;
  public static java.lang.Class importanceEditorClass;
  public static java.lang.Class priorityEditorClass;
  public static java.lang.Class sensitivityEditorClass;
  public static java.lang.Class sslCertStoreTypeEditorClass;
  public static java.lang.Class sslStartModeEditorClass;
  public static java.lang.Class aboutEditorClass;

  /**
   * A monochrome request returns the same GIF as a color request of that size: both 16x16 kinds
   * load the gif16c image and both 32x32 kinds load the gif32c image. loadImage resolves the path
   * as a resource relative to this class and yields null when the resource is absent.
   */
  public java.awt.Image getIcon(int iconKind) {
    switch (iconKind) {
      case java.beans.BeanInfo.ICON_MONO_16x16:
        return loadImage("img/gif16c/htmlmailers.gif");
      case java.beans.BeanInfo.ICON_MONO_32x32:
        return loadImage("img/gif32c/htmlmailers.gif");
      case java.beans.BeanInfo.ICON_COLOR_16x16:
        return loadImage("img/gif16c/htmlmailers.gif");
      case java.beans.BeanInfo.ICON_COLOR_32x32:
        return loadImage("img/gif32c/htmlmailers.gif");
      // Any other icon kind gets null, which tells the tool that no icon of that kind is offered.
      default:
        return null;
    }
  }

  /**
   * Each descriptor names its accessors explicitly, and the java.beans constructors look those
   * methods up on beanClass. They throw IntrospectionException if a named method is not found or
   * has the wrong shape, and that single exception abandons the whole list. Descriptors are
   * created in alphabetical order except About, which is created first but placed last in the
   * array. When an array is returned, introspection uses it in place of deriving properties by
   * reflection.
   */
  public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
    try{
      // About uses an editor class loaded by name. The ternary stores the loaded class in
      // aboutEditorClass on first use, so later calls skip Class.forName.
      java.beans.PropertyDescriptor aboutPd = new java.beans.PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
      aboutPd.setPropertyEditorClass(aboutEditorClass != null ? aboutEditorClass : (aboutEditorClass = class$("elvovo.AboutPropertyEditor")));
      java.beans.PropertyDescriptor attachmentCountPd = new java.beans.PropertyDescriptor("attachmentCount", beanClass, "getAttachmentCount", "setAttachmentCount");
      // Short descriptions are plain text a tool can show beside the property; they do not affect
      // how the accessors are called.
      attachmentCountPd.setShortDescription("The number of file attachments to the message.");
      // Indexed form with null whole-array accessors: only the per-index getAttachments(int) and
      // setAttachments(int, value) are bound, so a tool reaches elements one index at a time.
      // imageIds, images and imageTypes use the same pattern.
      java.beans.IndexedPropertyDescriptor attachmentsPd = new java.beans.IndexedPropertyDescriptor("attachments", beanClass, null, null, "getAttachments", "setAttachments");
      attachmentsPd.setShortDescription("The paths of files to attach to the message.");
      // A hidden descriptor is still returned and usable from code, but tools normally leave it
      // off their property sheet.
      attachmentsPd.setHidden(true);
      java.beans.PropertyDescriptor authMechanismPd = new java.beans.PropertyDescriptor("authMechanism", beanClass, "getAuthMechanism", "setAuthMechanism");
      authMechanismPd.setShortDescription("The authentication mechanism to be used when connecting to the mail server.");
      // The same cache-or-load expression recurs for each editor-backed property: firewallType,
      // importance, priority, sensitivity, SSLCertStoreType and SSLStartMode, each with its own
      // static field.
      authMechanismPd.setPropertyEditorClass(authMechanismEditorClass != null ? authMechanismEditorClass : (authMechanismEditorClass = class$("elvovo.HtmlmailersAuthMechanismPropertyEditor")));
      java.beans.PropertyDescriptor bccPd = new java.beans.PropertyDescriptor("BCc", beanClass, "getBCc", "setBCc");
      bccPd.setShortDescription("A comma separated list of addresses for blind carbon copies (optional).");
      java.beans.PropertyDescriptor ccPd = new java.beans.PropertyDescriptor("cc", beanClass, "getCc", "setCc");
      ccPd.setShortDescription("A comma separated list of addresses for carbon copies (optional).");
      // Write-only: the null read method name gives command a setter and no getter, so a tool can
      // assign it but has no value to display.
      java.beans.PropertyDescriptor commandPd = new java.beans.PropertyDescriptor("command", beanClass, null, "setCommand");
      commandPd.setShortDescription("Can be used to send additional commands directly to the server.");
      commandPd.setHidden(true);
      java.beans.PropertyDescriptor connectedPd = new java.beans.PropertyDescriptor("connected", beanClass, "isConnected", "setConnected");
      connectedPd.setShortDescription("Shows whether the component is connected.");
      connectedPd.setHidden(true);
      java.beans.PropertyDescriptor deliveryNotificationToPd = new java.beans.PropertyDescriptor("deliveryNotificationTo", beanClass, "getDeliveryNotificationTo", "setDeliveryNotificationTo");
      deliveryNotificationToPd.setShortDescription("Email address to send a delivery notification to.");
      java.beans.PropertyDescriptor firewallHostPd = new java.beans.PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
      firewallHostPd.setShortDescription("Name or IP address of firewall (optional).");
      java.beans.PropertyDescriptor firewallPasswordPd = new java.beans.PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
      firewallPasswordPd.setShortDescription("A password if authentication is to be used when connecting through the firewall.");
      java.beans.PropertyDescriptor firewallPortPd = new java.beans.PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
      firewallPortPd.setShortDescription("Port of the firewall to connect to.");
      java.beans.PropertyDescriptor firewallTypePd = new java.beans.PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
      firewallTypePd.setShortDescription("Determines the type of firewall to connect through.");
      // HtmlmailersFirewallTypePropertyEditor casts the property value to Integer and maps 0 to 3
      // onto fwNone, fwTunnel, fwSOCKS4 and fwSOCKS5. So getFirewallType and setFirewallType must
      // carry those integer codes for the editor to show a name.
      firewallTypePd.setPropertyEditorClass(firewallTypeEditorClass != null ? firewallTypeEditorClass : (firewallTypeEditorClass = class$("elvovo.HtmlmailersFirewallTypePropertyEditor")));
      java.beans.PropertyDescriptor firewallUserPd = new java.beans.PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
      firewallUserPd.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
      java.beans.PropertyDescriptor fromPd = new java.beans.PropertyDescriptor("from", beanClass, "getFrom", "setFrom");
      fromPd.setShortDescription("The email address of the sender (required).");
      java.beans.PropertyDescriptor htmlFilePd = new java.beans.PropertyDescriptor("HTMLFile", beanClass, "getHTMLFile", "setHTMLFile");
      htmlFilePd.setShortDescription("The path to a local HTML file.");
      // Read-only: with a null write method name, idle is bound only to isIdle, so tools can show
      // it but not change it. lastReply, SSLServerCert and SSLServerCertStatus are built the same
      // way.
      java.beans.PropertyDescriptor idlePd = new java.beans.PropertyDescriptor("idle", beanClass, "isIdle", null);
      idlePd.setShortDescription("The current status of the component.");
      java.beans.PropertyDescriptor imageCountPd = new java.beans.PropertyDescriptor("imageCount", beanClass, "getImageCount", "setImageCount");
      imageCountPd.setShortDescription("The number of embedded images in the HTML message.");
      java.beans.IndexedPropertyDescriptor imageIdsPd = new java.beans.IndexedPropertyDescriptor("imageIds", beanClass, null, null, "getImageIds", "setImageIds");
      imageIdsPd.setShortDescription("Content IDs for embedded images.");
      imageIdsPd.setHidden(true);
      java.beans.IndexedPropertyDescriptor imagesPd = new java.beans.IndexedPropertyDescriptor("images", beanClass, null, null, "getImages", "setImages");
      imagesPd.setShortDescription("The embedded images in the HTML message.");
      imagesPd.setHidden(true);
      java.beans.IndexedPropertyDescriptor imageTypesPd = new java.beans.IndexedPropertyDescriptor("imageTypes", beanClass, null, null, "getImageTypes", "setImageTypes");
      imageTypesPd.setShortDescription("Content types for embedded images.");
      imageTypesPd.setHidden(true);
      java.beans.PropertyDescriptor importancePd = new java.beans.PropertyDescriptor("importance", beanClass, "getImportance", "setImportance");
      importancePd.setShortDescription("Importance of the mail message (optional).");
      importancePd.setPropertyEditorClass(importanceEditorClass != null ? importanceEditorClass : (importanceEditorClass = class$("elvovo.HtmlmailersImportancePropertyEditor")));
      java.beans.PropertyDescriptor lastReplyPd = new java.beans.PropertyDescriptor("lastReply", beanClass, "getLastReply", null);
      lastReplyPd.setShortDescription("The last reply from the server.");
      java.beans.PropertyDescriptor localHostPd = new java.beans.PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
      localHostPd.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");
      java.beans.PropertyDescriptor mailPortPd = new java.beans.PropertyDescriptor("mailPort", beanClass, "getMailPort", "setMailPort");
      mailPortPd.setShortDescription("The server port for SMTP (default 25).");
      mailPortPd.setHidden(true);
      java.beans.PropertyDescriptor mailServerPd = new java.beans.PropertyDescriptor("mailServer", beanClass, "getMailServer", "setMailServer");
      mailServerPd.setShortDescription("The name or address of a mail server (mail relay).");
      java.beans.PropertyDescriptor messageDatePd = new java.beans.PropertyDescriptor("messageDate", beanClass, "getMessageDate", "setMessageDate");
      messageDatePd.setShortDescription("The Date of the mail message (optional).");
      messageDatePd.setHidden(true);
      java.beans.PropertyDescriptor messageHtmlPd = new java.beans.PropertyDescriptor("messageHTML", beanClass, "getMessageHTML", "setMessageHTML");
      messageHtmlPd.setShortDescription("The HTML version of the message.");
      java.beans.PropertyDescriptor messageIdPd = new java.beans.PropertyDescriptor("messageId", beanClass, "getMessageId", "setMessageId");
      messageIdPd.setShortDescription("The MessageId for the message.");
      messageIdPd.setHidden(true);
      java.beans.PropertyDescriptor messageTextPd = new java.beans.PropertyDescriptor("messageText", beanClass, "getMessageText", "setMessageText");
      messageTextPd.setShortDescription("The plain text version of the message.");
      java.beans.PropertyDescriptor otherHeadersPd = new java.beans.PropertyDescriptor("otherHeaders", beanClass, "getOtherHeaders", "setOtherHeaders");
      otherHeadersPd.setShortDescription("An RFC 822 compliant string consisting of extra headers.");
      otherHeadersPd.setHidden(true);
      java.beans.PropertyDescriptor parseHtmlPd = new java.beans.PropertyDescriptor("parseHTML", beanClass, "isParseHTML", "setParseHTML");
      parseHtmlPd.setShortDescription("Controls the behavior of the MessageHTML property.");
      java.beans.PropertyDescriptor passwordPd = new java.beans.PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
      passwordPd.setShortDescription("A login password to login with in the MailServer .");
      passwordPd.setHidden(true);
      java.beans.PropertyDescriptor priorityPd = new java.beans.PropertyDescriptor("priority", beanClass, "getPriority", "setPriority");
      priorityPd.setShortDescription("Priority of the mail message (optional).");
      priorityPd.setPropertyEditorClass(priorityEditorClass != null ? priorityEditorClass : (priorityEditorClass = class$("elvovo.HtmlmailersPriorityPropertyEditor")));
      java.beans.PropertyDescriptor readReceiptToPd = new java.beans.PropertyDescriptor("readReceiptTo", beanClass, "getReadReceiptTo", "setReadReceiptTo");
      readReceiptToPd.setShortDescription("Email address to send a read receipt to.");
      java.beans.PropertyDescriptor replyToPd = new java.beans.PropertyDescriptor("replyTo", beanClass, "getReplyTo", "setReplyTo");
      replyToPd.setShortDescription("A mail address to reply to (optional).");
      java.beans.PropertyDescriptor sendToPd = new java.beans.PropertyDescriptor("sendTo", beanClass, "getSendTo", "setSendTo");
      sendToPd.setShortDescription("A comma separated list of addresses for destinations (required).");
      java.beans.PropertyDescriptor sensitivityPd = new java.beans.PropertyDescriptor("sensitivity", beanClass, "getSensitivity", "setSensitivity");
      sensitivityPd.setShortDescription("Sensitivity of the mail message (optional).");
      sensitivityPd.setPropertyEditorClass(sensitivityEditorClass != null ? sensitivityEditorClass : (sensitivityEditorClass = class$("elvovo.HtmlmailersSensitivityPropertyEditor")));
      java.beans.PropertyDescriptor sslAcceptServerCertPd = new java.beans.PropertyDescriptor("SSLAcceptServerCert", beanClass, "getSSLAcceptServerCert", "setSSLAcceptServerCert");
      sslAcceptServerCertPd.setShortDescription("Instructs the component to unconditionally accept the server certificate that matches the supplied certificate.");
      sslAcceptServerCertPd.setHidden(true);
      java.beans.PropertyDescriptor sslCertEncodedPd = new java.beans.PropertyDescriptor("SSLCertEncoded", beanClass, "getSSLCertEncoded", "setSSLCertEncoded");
      sslCertEncodedPd.setShortDescription("The SSL certificate (PEM/base64 encoded).");
      sslCertEncodedPd.setHidden(true);
      sslCertEncodedPd.setHidden(true);
      java.beans.PropertyDescriptor sslCertStorePd = new java.beans.PropertyDescriptor("SSLCertStore", beanClass, "getSSLCertStore", "setSSLCertStore");
      sslCertStorePd.setShortDescription("The name of the certificate store for the client certificate.");
      sslCertStorePd.setHidden(true);
      java.beans.PropertyDescriptor sslCertStorePasswordPd = new java.beans.PropertyDescriptor("SSLCertStorePassword", beanClass, "getSSLCertStorePassword", "setSSLCertStorePassword");
      sslCertStorePasswordPd.setShortDescription("The password for the certificate store (if any).");
      java.beans.PropertyDescriptor sslCertStoreTypePd = new java.beans.PropertyDescriptor("SSLCertStoreType", beanClass, "getSSLCertStoreType", "setSSLCertStoreType");
      sslCertStoreTypePd.setShortDescription("The type of certificate store for the client certificate.");
      // The SSLCertStoreType editor accepts five codes, 0 to 4, one more than the other tag
      // editors here.
      sslCertStoreTypePd.setPropertyEditorClass(sslCertStoreTypeEditorClass != null ? sslCertStoreTypeEditorClass : (sslCertStoreTypeEditorClass = class$("elvovo.HtmlmailersSSLCertStoreTypePropertyEditor")));
      java.beans.PropertyDescriptor sslCertSubjectPd = new java.beans.PropertyDescriptor("SSLCertSubject", beanClass, "getSSLCertSubject", "setSSLCertSubject");
      sslCertSubjectPd.setShortDescription("The subject of the certificate used for client authentication.");
      java.beans.PropertyDescriptor sslServerCertPd = new java.beans.PropertyDescriptor("SSLServerCert", beanClass, "getSSLServerCert", null);
      sslServerCertPd.setShortDescription("The server certificate for the last established connection.");
      sslServerCertPd.setHidden(true);
      java.beans.PropertyDescriptor sslServerCertStatusPd = new java.beans.PropertyDescriptor("SSLServerCertStatus", beanClass, "getSSLServerCertStatus", null);
      sslServerCertStatusPd.setShortDescription("The verification status of the server certificate for the last established connection.");
      java.beans.PropertyDescriptor sslStartModePd = new java.beans.PropertyDescriptor("SSLStartMode", beanClass, "getSSLStartMode", "setSSLStartMode");
      sslStartModePd.setShortDescription("Determines how the component starts the SSL negotiation.");
      sslStartModePd.setPropertyEditorClass(sslStartModeEditorClass != null ? sslStartModeEditorClass : (sslStartModeEditorClass = class$("elvovo.HtmlmailersSSLStartModePropertyEditor")));
      java.beans.PropertyDescriptor subjectPd = new java.beans.PropertyDescriptor("subject", beanClass, "getSubject", "setSubject");
      subjectPd.setShortDescription("The subject of the mail message (optional).");
      java.beans.PropertyDescriptor timeoutPd = new java.beans.PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
      timeoutPd.setShortDescription("A timeout for the component.");
      java.beans.PropertyDescriptor userPd = new java.beans.PropertyDescriptor("user", beanClass, "getUser", "setUser");
      userPd.setShortDescription("A user id to login as in the MailServer .");
      userPd.setHidden(true);
      // Holds each of the 50 descriptors built above exactly once, with About last. A new property
      // needs both its descriptor and an entry here, or it is not returned.
      java.beans.PropertyDescriptor[] pds = {
        attachmentCountPd,
        attachmentsPd,
        authMechanismPd,
        bccPd,
        ccPd,
        commandPd,
        connectedPd,
        deliveryNotificationToPd,
        firewallHostPd,
        firewallPasswordPd,
        firewallPortPd,
        firewallTypePd,
        firewallUserPd,
        fromPd,
        htmlFilePd,
        idlePd,
        imageCountPd,
        imageIdsPd,
        imagesPd,
        imageTypesPd,
        importancePd,
        lastReplyPd,
        localHostPd,
        mailPortPd,
        mailServerPd,
        messageDatePd,
        messageHtmlPd,
        messageIdPd,
        messageTextPd,
        otherHeadersPd,
        parseHtmlPd,
        passwordPd,
        priorityPd,
        readReceiptToPd,
        replyToPd,
        sendToPd,
        sensitivityPd,
        sslAcceptServerCertPd,
        sslCertEncodedPd,
        sslCertStorePd,
        sslCertStorePasswordPd,
        sslCertStoreTypePd,
        sslCertSubjectPd,
        sslServerCertPd,
        sslServerCertStatusPd,
        sslStartModePd,
        subjectPd,
        timeoutPd,
        userPd,
        aboutPd,
      };
      return pds;
    }catch(java.beans.IntrospectionException ex) {
      // Reached when any constructor above cannot bind its named methods. The trace is printed and
      // null is returned, which under the BeanInfo contract lets the Introspector fall back to
      // reflection for properties.
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Loads a class by fully qualified name through Class.forName, using this class's loader and
   * initializing the loaded class. The checked ClassNotFoundException becomes an unchecked
   * NoClassDefFoundError with the same message, so field initializers and inline expressions can
   * call this without a try block. Every caller stores the result in a static field, so a later
   * call for the same name is normally skipped.
   */
  public static java.lang.Class class$(String s)  {
    try {
      return java.lang.Class.forName(s);
    }
    catch(java.lang.ClassNotFoundException ex) {
      throw new java.lang.NoClassDefFoundError(ex.getMessage());
    }
  }

}
