/*
 * Describes the properties of the elvovo.Imaps class to JavaBeans introspection and supplies its
 * palette icons. getPropertyDescriptors builds one descriptor per property from explicit getter
 * and setter names, adds a short description, marks many as hidden, and links the integer-coded
 * properties to the property editors that turn them into tag names. Every Class object is found by
 * name through class$ and kept in a static field, so later uses skip the lookup. That cache is
 * shared by every instance and by the field initializer and the descriptor method alike.
 */
package elvovo;

import java.awt.Image;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ImapsBeanInfo extends SimpleBeanInfo {
  /**
   * Set at construction: the cached imapsClass is reused if present, otherwise class$ loads
   * elvovo.Imaps and stores it in the cache. If Imaps cannot be found, creating an ImapsBeanInfo
   * fails with NoClassDefFoundError rather than a checked exception.
   */
  public Class beanClass = elvovo.ImapsBeanInfo.imapsClass == null ? (elvovo.ImapsBeanInfo.imapsClass = elvovo.ImapsBeanInfo.class$("elvovo.Imaps")) : elvovo.ImapsBeanInfo.imapsClass;

  /**
   * Picks a GIF by size alone, so the monochrome kinds get the same color files as the color
   * kinds, and any other kind gives null. loadImage looks the path up as a resource relative to
   * this class and gives null if it is not there.
   */
  public Image getIcon(int iconKind) {
    switch(iconKind) {
      case ICON_COLOR_16x16:
        return loadImage("img/gif16c/imaps.gif");
      case ICON_COLOR_32x32:
        return loadImage("img/gif32c/imaps.gif");
      case ICON_MONO_16x16:
        return loadImage("img/gif16c/imaps.gif");
      case ICON_MONO_32x32:
        return loadImage("img/gif32c/imaps.gif");
      default:
        return null;
    }
  }

  /**
   * Each PropertyDescriptor constructor looks up the named accessors on beanClass by reflection,
   * so a name that does not match a method of Imaps throws IntrospectionException. Passing null
   * for the read or write name makes that property write-only or read-only, which is how the
   * setter-less status fields below are exposed.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // About gets no short description; its editor class goes through the same cache-or-load
      // pattern as beanClass, filling aboutEditorClass on first use.
      PropertyDescriptor AboutPD = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
      AboutPD.setPropertyEditorClass(aboutEditorClass == null ? (aboutEditorClass = elvovo.ImapsBeanInfo.class$("elvovo.AboutPropertyEditor")) : aboutEditorClass);
      PropertyDescriptor authMechanismPD = new PropertyDescriptor("authMechanism", beanClass, "getAuthMechanism", "setAuthMechanism");
      authMechanismPD.setShortDescription("The authentication mechanism to be used when connecting to the mail server.");
      // The mechanism is stored as an integer; the linked editor shows 0 as amUserPassword and 1
      // as amCRAMMD5 and converts a chosen tag back to that number.
      authMechanismPD.setPropertyEditorClass(elvovo.ImapsBeanInfo.authMechanismEditorClass == null ? (elvovo.ImapsBeanInfo.authMechanismEditorClass = class$("elvovo.ImapsAuthMechanismPropertyEditor")) : elvovo.ImapsBeanInfo.authMechanismEditorClass);
      // With no getter, command is write-only; setHidden marks it as meant for tools rather than
      // for display in a property sheet.
      PropertyDescriptor commandPD = new PropertyDescriptor("command", beanClass, null, "setCommand");
      commandPD.setShortDescription("Can be used to send additional commands directly to the server.");
      commandPD.setHidden(true);
      // The read method is named isConnected, so the name is given explicitly here rather than
      // derived from the property name.
      PropertyDescriptor connectedPD = new PropertyDescriptor("connected", beanClass, "isConnected", "setConnected");
      connectedPD.setShortDescription("Shows whether the component is connected.");
      connectedPD.setHidden(true);
      PropertyDescriptor endBytePD = new PropertyDescriptor("endByte", beanClass, "getEndByte", "setEndByte");
      endBytePD.setShortDescription("The byte index of the position where the transfer should end.");
      endBytePD.setHidden(true);
      PropertyDescriptor firewallHostPD = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
      firewallHostPD.setShortDescription("Name or IP address of firewall (optional).");
      PropertyDescriptor firewallPasswordPD = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
      firewallPasswordPD.setShortDescription("A password if authentication is to be used when connecting through the firewall.");
      PropertyDescriptor firewallPortPD = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
      firewallPortPD.setShortDescription("Port of the firewall to connect to.");
      PropertyDescriptor firewallTypePD = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
      firewallTypePD.setShortDescription("Determines the type of firewall to connect through.");
      // The firewall type is held as 0 to 3, which the linked editor shows as fwNone, fwTunnel,
      // fwSOCKS4 and fwSOCKS5; for example a stored 2 appears as fwSOCKS4.
      firewallTypePD.setPropertyEditorClass(elvovo.ImapsBeanInfo.firewallTypeEditorClass == null ? (elvovo.ImapsBeanInfo.firewallTypeEditorClass = class$("elvovo.ImapsFirewallTypePropertyEditor")) : elvovo.ImapsBeanInfo.firewallTypeEditorClass);
      PropertyDescriptor firewallUserPD = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
      firewallUserPD.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
      // idle, lastReply and every later descriptor built with a null write name are read-only in a
      // builder.
      PropertyDescriptor idlePD = new PropertyDescriptor("idle", beanClass, "isIdle", null);
      idlePD.setShortDescription("The current status of the component.");
      PropertyDescriptor lastReplyPD = new PropertyDescriptor("lastReply", beanClass, "getLastReply", null);
      lastReplyPD.setShortDescription("The last reply from the server.");
      PropertyDescriptor localFilePD = new PropertyDescriptor("localFile", beanClass, "getLocalFile", "setLocalFile");
      localFilePD.setShortDescription("The path to a local file for downloading the message body.  If the file exists, it is overwritten (optional).");
      PropertyDescriptor localHostPD = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
      localHostPD.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");
      PropertyDescriptor mailboxPD = new PropertyDescriptor("mailbox", beanClass, "getMailbox", "setMailbox");
      mailboxPD.setShortDescription("Name of the mailbox selected on the server.");
      PropertyDescriptor mailboxFlagsPD = new PropertyDescriptor("mailboxFlags", beanClass, "getMailboxFlags", null);
      mailboxFlagsPD.setShortDescription("Defined flags in the selected mailbox.");
      mailboxFlagsPD.setHidden(true);
      PropertyDescriptor mailPortPD = new PropertyDescriptor("mailPort", beanClass, "getMailPort", "setMailPort");
      // The 143 in this text is description only; this class assigns no property values.
      mailPortPD.setShortDescription("The port of the IMAP server (default is 143).");
      mailPortPD.setHidden(true);
      PropertyDescriptor mailServerPD = new PropertyDescriptor("mailServer", beanClass, "getMailServer", "setMailServer");
      mailServerPD.setShortDescription("The name or address of the mail server (IMAP server).");
      // This indexed descriptor has only an indexed getter, with the whole-array getter, setter
      // and indexed setter all null, so getMessageBCc must take an int index and the property can
      // be read one element at a time but never written. messageCc and messageTo below follow the
      // same shape.
      IndexedPropertyDescriptor messageBCcPD = new IndexedPropertyDescriptor("messageBCc", beanClass, null, null, "getMessageBCc", null);
      messageBCcPD.setShortDescription("Array property with the list of BCc recipients of the message.");
      messageBCcPD.setHidden(true);
      IndexedPropertyDescriptor messageCcPD = new IndexedPropertyDescriptor("messageCc", beanClass, null, null, "getMessageCc", null);
      messageCcPD.setShortDescription("Array property with the list of Cc recipients of the message.");
      messageCcPD.setHidden(true);
      // Most message descriptors from here are read-only and hidden; only messageFlags,
      // messageHeaders, messageSet and messageText also get setters, and messageSet and
      // messageCount stay visible.
      PropertyDescriptor messageContentEncodingPD = new PropertyDescriptor("messageContentEncoding", beanClass, "getMessageContentEncoding", null);
      messageContentEncodingPD.setShortDescription("The ContentEncoding of the selected message.");
      messageContentEncodingPD.setHidden(true);
      PropertyDescriptor messageContentTypePD = new PropertyDescriptor("messageContentType", beanClass, "getMessageContentType", null);
      messageContentTypePD.setShortDescription("The ContentType of the message.");
      messageContentTypePD.setHidden(true);
      PropertyDescriptor messageCountPD = new PropertyDescriptor("messageCount", beanClass, "getMessageCount", null);
      messageCountPD.setShortDescription("The total number of messages on the Mailbox .");
      PropertyDescriptor messageDatePD = new PropertyDescriptor("messageDate", beanClass, "getMessageDate", null);
      messageDatePD.setShortDescription("The time the message was created.");
      messageDatePD.setHidden(true);
      PropertyDescriptor messageDeliveryTimePD = new PropertyDescriptor("messageDeliveryTime", beanClass, "getMessageDeliveryTime", null);
      messageDeliveryTimePD.setShortDescription("The time the message was delivered to the mail server.");
      messageDeliveryTimePD.setHidden(true);
      PropertyDescriptor messageFlagsPD = new PropertyDescriptor("messageFlags", beanClass, "getMessageFlags", "setMessageFlags");
      messageFlagsPD.setShortDescription("Contains the flags of the current message.");
      messageFlagsPD.setHidden(true);
      PropertyDescriptor messageFromPD = new PropertyDescriptor("messageFrom", beanClass, "getMessageFrom", null);
      messageFromPD.setShortDescription("The address of the author of the message.");
      messageFromPD.setHidden(true);
      PropertyDescriptor messageHeadersPD = new PropertyDescriptor("messageHeaders", beanClass, "getMessageHeaders", "setMessageHeaders");
      messageHeadersPD.setShortDescription("RFC822-encoded headers of the message.");
      messageHeadersPD.setHidden(true);
      PropertyDescriptor messageIdPD = new PropertyDescriptor("messageId", beanClass, "getMessageId", null);
      messageIdPD.setShortDescription("The message id of the current message.");
      messageIdPD.setHidden(true);
      PropertyDescriptor messageInReplyToPD = new PropertyDescriptor("messageInReplyTo", beanClass, "getMessageInReplyTo", null);
      messageInReplyToPD.setShortDescription("The unique message ID of the message this one is in reply to.");
      messageInReplyToPD.setHidden(true);
      PropertyDescriptor messageNetIdPD = new PropertyDescriptor("messageNetId", beanClass, "getMessageNetId", null);
      messageNetIdPD.setShortDescription("The globally unique id of the message.");
      messageNetIdPD.setHidden(true);
      PropertyDescriptor messageReplyToPD = new PropertyDescriptor("messageReplyTo", beanClass, "getMessageReplyTo", null);
      messageReplyToPD.setShortDescription("Email address(s) where replies to the message should be sent.");
      messageReplyToPD.setHidden(true);
      PropertyDescriptor messageSenderPD = new PropertyDescriptor("messageSender", beanClass, "getMessageSender", null);
      messageSenderPD.setShortDescription("The address of the sender of the message.");
      messageSenderPD.setHidden(true);
      // messageSet is writable and not hidden, so a builder shows it along with the search and
      // sort criteria.
      PropertyDescriptor messageSetPD = new PropertyDescriptor("messageSet", beanClass, "getMessageSet", "setMessageSet");
      messageSetPD.setShortDescription("The set of messages to operate on.");
      PropertyDescriptor messageSizePD = new PropertyDescriptor("messageSize", beanClass, "getMessageSize", null);
      messageSizePD.setShortDescription("The size of the selected message.");
      messageSizePD.setHidden(true);
      PropertyDescriptor messageSubjectPD = new PropertyDescriptor("messageSubject", beanClass, "getMessageSubject", null);
      messageSubjectPD.setShortDescription("The subject of the message.");
      messageSubjectPD.setHidden(true);
      PropertyDescriptor messageTextPD = new PropertyDescriptor("messageText", beanClass, "getMessageText", "setMessageText");
      messageTextPD.setShortDescription("The body of the retrieved message");
      messageTextPD.setHidden(true);
      IndexedPropertyDescriptor messageToPD = new IndexedPropertyDescriptor("messageTo", beanClass, null, null, "getMessageTo", null);
      messageToPD.setShortDescription("Array property with the list of direct recipients of the message.");
      messageToPD.setHidden(true);
      PropertyDescriptor partIdPD = new PropertyDescriptor("partId", beanClass, "getPartId", "setPartId");
      partIdPD.setShortDescription("The PartId of the part to retrieve.");
      partIdPD.setHidden(true);
      PropertyDescriptor passwordPD = new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
      passwordPD.setShortDescription("The password used to authenticate to the MailServer .");
      // Like connected, this boolean is read through an explicit isPeekMode name.
      PropertyDescriptor peekModePD = new PropertyDescriptor("peekMode", beanClass, "isPeekMode", "setPeekMode");
      peekModePD.setShortDescription("When set to True, the message Seen flag is not changed during reading.");
      peekModePD.setHidden(true);
      PropertyDescriptor recentMessageCountPD = new PropertyDescriptor("recentMessageCount", beanClass, "getRecentMessageCount", null);
      recentMessageCountPD.setShortDescription("Number of new messages on the Mailbox .");
      PropertyDescriptor searchCriteriaPD = new PropertyDescriptor("searchCriteria", beanClass, "getSearchCriteria", "setSearchCriteria");
      searchCriteriaPD.setShortDescription("Search criteria to use for search operations.");
      PropertyDescriptor sortCriteriaPD = new PropertyDescriptor("sortCriteria", beanClass, "getSortCriteria", "setSortCriteria");
      sortCriteriaPD.setShortDescription("Sort criteria to use for message retrieval operations.");
      // Property names keep their leading capitals exactly as given, since explicit accessor names
      // mean no name is derived from them; UIDMode below works the same way.
      PropertyDescriptor SSLAcceptServerCertPD = new PropertyDescriptor("SSLAcceptServerCert", beanClass, "getSSLAcceptServerCert", "setSSLAcceptServerCert");
      SSLAcceptServerCertPD.setShortDescription("Instructs the component to unconditionally accept the server certificate that matches the supplied certificate.");
      SSLAcceptServerCertPD.setHidden(true);
      PropertyDescriptor SSLCertEncodedPD = new PropertyDescriptor("SSLCertEncoded", beanClass, "getSSLCertEncoded", "setSSLCertEncoded");
      SSLCertEncodedPD.setShortDescription("The SSL certificate (PEM/base64 encoded).");
      SSLCertEncodedPD.setHidden(true);
      SSLCertEncodedPD.setHidden(true);
      PropertyDescriptor SSLCertStorePD = new PropertyDescriptor("SSLCertStore", beanClass, "getSSLCertStore", "setSSLCertStore");
      SSLCertStorePD.setShortDescription("The name of the certificate store for the client certificate.");
      SSLCertStorePD.setHidden(true);
      PropertyDescriptor SSLCertStorePasswordPD = new PropertyDescriptor("SSLCertStorePassword", beanClass, "getSSLCertStorePassword", "setSSLCertStorePassword");
      SSLCertStorePasswordPD.setShortDescription("The password for the certificate store (if any).");
      PropertyDescriptor SSLCertStoreTypePD = new PropertyDescriptor("SSLCertStoreType", beanClass, "getSSLCertStoreType", "setSSLCertStoreType");
      SSLCertStoreTypePD.setShortDescription("The type of certificate store for the client certificate.");
      // The store type is held as 0 to 4, shown by the linked editor as sstUser, sstMachine,
      // sstPFXFile, sstPFXBlob and sstPEMKey; for example 3 appears as sstPFXBlob.
      SSLCertStoreTypePD.setPropertyEditorClass(elvovo.ImapsBeanInfo.sslCertStoreTypeEditorClass == null ? (elvovo.ImapsBeanInfo.sslCertStoreTypeEditorClass = class$("elvovo.ImapsSSLCertStoreTypePropertyEditor")) : elvovo.ImapsBeanInfo.sslCertStoreTypeEditorClass);
      PropertyDescriptor SSLCertSubjectPD = new PropertyDescriptor("SSLCertSubject", beanClass, "getSSLCertSubject", "setSSLCertSubject");
      SSLCertSubjectPD.setShortDescription("The subject of the certificate used for client authentication.");
      // The server certificate and its status are read-only, since each has only a getter; only
      // the status is left visible.
      PropertyDescriptor SSLServerCertPD = new PropertyDescriptor("SSLServerCert", beanClass, "getSSLServerCert", null);
      SSLServerCertPD.setShortDescription("The server certificate for the last established connection.");
      SSLServerCertPD.setHidden(true);
      PropertyDescriptor SSLServerCertStatusPD = new PropertyDescriptor("SSLServerCertStatus", beanClass, "getSSLServerCertStatus", null);
      SSLServerCertStatusPD.setShortDescription("The verification status of the server certificate for the last established connection.");
      PropertyDescriptor SSLStartModePD = new PropertyDescriptor("SSLStartMode", beanClass, "getSSLStartMode", "setSSLStartMode");
      SSLStartModePD.setShortDescription("Determines how the component starts the SSL negotiation.");
      // The start mode is held as 0 to 3, shown as sslAutomatic, sslImplicit, sslExplicit and
      // sslNone; a stored 2 appears as sslExplicit, and choosing sslNone stores 3.
      SSLStartModePD.setPropertyEditorClass(elvovo.ImapsBeanInfo.sslStartModeEditorClass == null ? (elvovo.ImapsBeanInfo.sslStartModeEditorClass = class$("elvovo.ImapsSSLStartModePropertyEditor")) : elvovo.ImapsBeanInfo.sslStartModeEditorClass);
      PropertyDescriptor startBytePD = new PropertyDescriptor("startByte", beanClass, "getStartByte", "setStartByte");
      startBytePD.setShortDescription("The byte index of the position where the transfer should start.");
      startBytePD.setHidden(true);
      PropertyDescriptor timeoutPD = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
      timeoutPD.setShortDescription("A timeout for the component.");
      PropertyDescriptor UIDModePD = new PropertyDescriptor("UIDMode", beanClass, "isUIDMode", "setUIDMode");
      UIDModePD.setShortDescription("If true, permanent message id-s are used instead of the default temporary id-s.");
      UIDModePD.setHidden(true);
      PropertyDescriptor userPD = new PropertyDescriptor("user", beanClass, "getUser", "setUser");
      userPD.setShortDescription("The user name used to authenticate to the MailServer .");

      // Each descriptor built above appears once here, and About, though created first, is placed
      // last, so a new property must be both built above and added to this array to be described.
      PropertyDescriptor[] pds = new PropertyDescriptor[] {
        authMechanismPD,
        commandPD,
        connectedPD,
        endBytePD,
        firewallHostPD,
        firewallPasswordPD,
        firewallPortPD,
        firewallTypePD,
        firewallUserPD,
        idlePD,
        lastReplyPD,
        localFilePD,
        localHostPD,
        mailboxPD,
        mailboxFlagsPD,
        mailPortPD,
        mailServerPD,
        messageBCcPD,
        messageCcPD,
        messageContentEncodingPD,
        messageContentTypePD,
        messageCountPD,
        messageDatePD,
        messageDeliveryTimePD,
        messageFlagsPD,
        messageFromPD,
        messageHeadersPD,
        messageIdPD,
        messageInReplyToPD,
        messageNetIdPD,
        messageReplyToPD,
        messageSenderPD,
        messageSetPD,
        messageSizePD,
        messageSubjectPD,
        messageTextPD,
        messageToPD,
        partIdPD,
        passwordPD,
        peekModePD,
        recentMessageCountPD,
        searchCriteriaPD,
        sortCriteriaPD,
        SSLAcceptServerCertPD,
        SSLCertEncodedPD,
        SSLCertStorePD,
        SSLCertStorePasswordPD,
        SSLCertStoreTypePD,
        SSLCertSubjectPD,
        SSLServerCertPD,
        SSLServerCertStatusPD,
        SSLStartModePD,
        startBytePD,
        timeoutPD,
        UIDModePD,
        userPD,
        AboutPD
      };

      return pds;
    }
    catch (IntrospectionException e) {
      e.printStackTrace();
      // A null result tells the Introspector that no explicit descriptors are given, so it falls
      // back to deriving properties from the bean's methods by reflection.
      return null;
    }
  }

  /**
   * Lazily filled Class caches; being static they are shared by all ImapsBeanInfo instances, and
   * each stays null until its first lookup stores the loaded class.
   */
  public static Class aboutEditorClass;
  public static Class imapsClass;
  public static Class authMechanismEditorClass;
  public static Class firewallTypeEditorClass;
  public static Class sslCertStoreTypeEditorClass;
  public static Class sslStartModeEditorClass;

  /**
   * Loads a class by fully qualified name with the one-argument Class.forName, which also
   * initializes it. A ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError
   * with the same message, so field initializers and the descriptor method can call it without
   * their own handler for that case.
   */
  public static Class class$(String className) {
    Class theClass = null;
    try {
      theClass = Class.forName(className);
    }
    catch (ClassNotFoundException classNotFound) {
      throw new NoClassDefFoundError(classNotFound.getMessage());
    }
    return theClass;
  }

}
