/*
 * Describes the Rsss class to JavaBeans builder tools by supplying palette icons and one
 * descriptor per exposed property, each naming its accessors and optionally carrying tooltip text,
 * a hidden flag or a custom editor. getPropertyDescriptors builds every descriptor against
 * beanClass. Each descriptor constructor checks the named methods by reflection, so any mismatch
 * between these strings and Rsss aborts the whole list. Integer-coded properties are paired with
 * the tag-based editors that convert between codes and readable names. Per-item and namespace
 * values are indexed properties with only index-taking accessors.
 */
package elvovo;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information for the Rsss component.
 **/

public class RsssBeanInfo extends SimpleBeanInfo {
  // Bean descriptor information.
  public Class beanClass = elvovo.Rsss.class;


  // Icon information.
  public Image getIcon(int iconKind) {
    // Maps the four standard BeanInfo icon kinds onto two image files. Mono and color variants of
    // the same size share one file, so ICON_MONO_16x16 and ICON_COLOR_16x16 both load the 16-pixel
    // GIF.
    switch (iconKind) {
      case BeanInfo.ICON_MONO_16x16:
        // SimpleBeanInfo.loadImage looks the path up as a resource relative to this class and may
        // yield null if the load fails, so a missing GIF shows as no icon rather than an error.
        return loadImage("img/gif16c/rsss.gif");
      case BeanInfo.ICON_MONO_32x32:
        return loadImage("img/gif32c/rsss.gif");
      case BeanInfo.ICON_COLOR_16x16:
        return loadImage("img/gif16c/rsss.gif");
      case BeanInfo.ICON_COLOR_32x32:
        return loadImage("img/gif32c/rsss.gif");
      // Any other iconKind value gets null, which tells the builder that no icon of that kind is
      // available.
      default:
        return null;
    }
  }


  // Property information.
  public PropertyDescriptor[] getPropertyDescriptors() {
    // Every descriptor below is created inside this one try block, so the first
    // IntrospectionException abandons the whole array, not just the property that failed.
    try {
      // The PropertyDescriptor constructor looks up the named getter and setter on beanClass by
      // reflection. It throws IntrospectionException if either is absent or their types disagree,
      // so renaming an accessor in Rsss without updating its string here makes this method return
      // null.
      PropertyDescriptor _about = new PropertyDescriptor("About",
        beanClass, "getAbout", "setAbout");
      // About gets its own editor class but, unlike the other properties, no short description.
      _about.setPropertyEditorClass(AboutPropertyEditor.class);

      PropertyDescriptor _accept = new PropertyDescriptor("accept",
        beanClass, "getAccept", "setAccept");
      _accept.setShortDescription("A list of acceptable MIME types for the request.");

      PropertyDescriptor _authScheme = new PropertyDescriptor("authScheme",
        beanClass, "getAuthScheme", "setAuthScheme");
      _authScheme.setShortDescription("The authorization scheme to be used when server authorization is to be performed.");
      // Builder tools instantiate the editor class named here to display and edit this value, in
      // place of the default editor for the property's type.
      _authScheme.setPropertyEditorClass(elvovo.RsssAuthSchemePropertyEditor.class);

      PropertyDescriptor _channelCategory = new PropertyDescriptor("channelCategory",
        beanClass, "getChannelCategory", "setChannelCategory");
      _channelCategory.setShortDescription("Location of the current RSS channel in a hierarchy.");

      PropertyDescriptor _channelCategoryDomain = new PropertyDescriptor("channelCategoryDomain",
        beanClass, "getChannelCategoryDomain", "setChannelCategoryDomain");
      _channelCategoryDomain.setShortDescription("URL indicating the definition of the current RSS channel's category.");
      // setHidden marks the property as intended for tool use only, so property sheets normally
      // leave it out, while code can still read and set it through Rsss.
      _channelCategoryDomain.setHidden(true);

      PropertyDescriptor _channelCopyright = new PropertyDescriptor("channelCopyright",
        beanClass, "getChannelCopyright", "setChannelCopyright");
      _channelCopyright.setShortDescription("Copyright information for the current RSS channel (500 char max).");

      PropertyDescriptor _channelDescription = new PropertyDescriptor("channelDescription",
        beanClass, "getChannelDescription", "setChannelDescription");
      _channelDescription.setShortDescription("Text description of the current RSS feed (Required - 500 char max).");

      PropertyDescriptor _channelDocs = new PropertyDescriptor("channelDocs",
        beanClass, "getChannelDocs", "setChannelDocs");
      _channelDocs.setShortDescription("URL of the documentation for the format used in the current RSS channel.");

      PropertyDescriptor _channelLanguage = new PropertyDescriptor("channelLanguage",
        beanClass, "getChannelLanguage", "setChannelLanguage");
      _channelLanguage.setShortDescription("Language code for current RSS channel.");

      PropertyDescriptor _channelLastBuildDate = new PropertyDescriptor("channelLastBuildDate",
        beanClass, "getChannelLastBuildDate", "setChannelLastBuildDate");
      _channelLastBuildDate.setShortDescription("The date of the current RSS channel's most recent content change.");

      PropertyDescriptor _channelLink = new PropertyDescriptor("channelLink",
        beanClass, "getChannelLink", "setChannelLink");
      _channelLink.setShortDescription("URL of the website that corresponds with the RSS feed (Required - 500 char max).");

      PropertyDescriptor _channelManagingEditor = new PropertyDescriptor("channelManagingEditor",
        beanClass, "getChannelManagingEditor", "setChannelManagingEditor");
      _channelManagingEditor.setShortDescription("Email address of the current RSS channel's editor.");

      PropertyDescriptor _channelPubDate = new PropertyDescriptor("channelPubDate",
        beanClass, "getChannelPubDate", "setChannelPubDate");
      _channelPubDate.setShortDescription("The date of the current RSS channel's most recent publication.");

      PropertyDescriptor _channelTitle = new PropertyDescriptor("channelTitle",
        beanClass, "getChannelTitle", "setChannelTitle");
      _channelTitle.setShortDescription("The title of the current RSS Feed (Required - 40 char max).");

      PropertyDescriptor _channelWebMaster = new PropertyDescriptor("channelWebMaster",
        beanClass, "getChannelWebMaster", "setChannelWebMaster");
      _channelWebMaster.setShortDescription("Email address of the current RSS channel's webmaster.");

      PropertyDescriptor _connected = new PropertyDescriptor("connected",
        beanClass, "isConnected", "setConnected");
      _connected.setShortDescription("Shows whether the component is connected.");
      _connected.setHidden(true);

      PropertyDescriptor _firewallHost = new PropertyDescriptor("firewallHost",
        beanClass, "getFirewallHost", "setFirewallHost");
      _firewallHost.setShortDescription("Name or IP address of firewall (optional).");

      PropertyDescriptor _firewallPassword = new PropertyDescriptor("firewallPassword",
        beanClass, "getFirewallPassword", "setFirewallPassword");
      _firewallPassword.setShortDescription("A password if authentication is to be used when connecting through the firewall.");

      PropertyDescriptor _firewallPort = new PropertyDescriptor("firewallPort",
        beanClass, "getFirewallPort", "setFirewallPort");
      _firewallPort.setShortDescription("Port of the firewall to connect to.");

      PropertyDescriptor _firewallType = new PropertyDescriptor("firewallType",
        beanClass, "getFirewallType", "setFirewallType");
      _firewallType.setShortDescription("Determines the type of firewall to connect through.");
      // The firewallType editor shows codes 0 to 3 as fwNone, fwTunnel, fwSOCKS4 and fwSOCKS5, and
      // casts the value to Integer, so the property value must be an Integer.
      _firewallType.setPropertyEditorClass(elvovo.RsssFirewallTypePropertyEditor.class);

      PropertyDescriptor _firewallUser = new PropertyDescriptor("firewallUser",
        beanClass, "getFirewallUser", "setFirewallUser");
      _firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");

      PropertyDescriptor _followRedirects = new PropertyDescriptor("followRedirects",
        beanClass, "getFollowRedirects", "setFollowRedirects");
      _followRedirects.setShortDescription("Determines what happens when the server issues a redirect.");
      // The followRedirects editor shows codes 0 to 2 as frNever, frAlways and frSameScheme.
      _followRedirects.setPropertyEditorClass(elvovo.RsssFollowRedirectsPropertyEditor.class);

      PropertyDescriptor _idle = new PropertyDescriptor("idle",
        beanClass, "isIdle", null);
      _idle.setShortDescription("The current status of the component.");

      PropertyDescriptor _imageLink = new PropertyDescriptor("imageLink",
        beanClass, "getImageLink", "setImageLink");
      _imageLink.setShortDescription("URL associated with the channel's associated image.");

      PropertyDescriptor _imageTitle = new PropertyDescriptor("imageTitle",
        beanClass, "getImageTitle", "setImageTitle");
      _imageTitle.setShortDescription("The title of the channel's associated image.");

      PropertyDescriptor _imageURL = new PropertyDescriptor("imageURL",
        beanClass, "getImageURL", "setImageURL");
      _imageURL.setShortDescription("URL location of the channel's associated image.");

      PropertyDescriptor _itemAuthor = new IndexedPropertyDescriptor("itemAuthor",
        beanClass, null, null, "getItemAuthor", "setItemAuthor");
      _itemAuthor.setShortDescription("Email address of the current item's author.");
      _itemAuthor.setHidden(true);

      PropertyDescriptor _itemCategory = new IndexedPropertyDescriptor("itemCategory",
        beanClass, null, null, "getItemCategory", "setItemCategory");
      _itemCategory.setShortDescription("Location of the current item within a hierarchy.");
      _itemCategory.setHidden(true);

      PropertyDescriptor _itemCategoryDomain = new IndexedPropertyDescriptor("itemCategoryDomain",
        beanClass, null, null, "getItemCategoryDomain", "setItemCategoryDomain");
      _itemCategoryDomain.setShortDescription("URL indicating the definition of the current item's category.");
      _itemCategoryDomain.setHidden(true);

      PropertyDescriptor _itemComments = new IndexedPropertyDescriptor("itemComments",
        beanClass, null, null, "getItemComments", "setItemComments");
      _itemComments.setShortDescription("URL location of the comments page for the current item.");
      _itemComments.setHidden(true);

      PropertyDescriptor _itemCount = new PropertyDescriptor("itemCount",
        beanClass, "getItemCount", "setItemCount");
      _itemCount.setShortDescription("The number of items in the current RSS channel.");
      _itemCount.setHidden(true);

      PropertyDescriptor _itemDescription = new IndexedPropertyDescriptor("itemDescription",
        beanClass, null, null, "getItemDescription", "setItemDescription");
      _itemDescription.setShortDescription("The content of the current item.");
      _itemDescription.setHidden(true);

      PropertyDescriptor _itemGuid = new IndexedPropertyDescriptor("itemGuid",
        beanClass, null, null, "getItemGuid", "setItemGuid");
      _itemGuid.setShortDescription("A unique string that identifies the current item.");
      _itemGuid.setHidden(true);

      PropertyDescriptor _itemLink = new IndexedPropertyDescriptor("itemLink",
        beanClass, null, null, "getItemLink", "setItemLink");
      _itemLink.setShortDescription("URL where the full text of the current item can be found.");
      _itemLink.setHidden(true);

      PropertyDescriptor _itemPubDate = new IndexedPropertyDescriptor("itemPubDate",
        beanClass, null, null, "getItemPubDate", "setItemPubDate");
      _itemPubDate.setShortDescription("The date of the current item's most recent publication.");
      _itemPubDate.setHidden(true);

      PropertyDescriptor _itemSource = new IndexedPropertyDescriptor("itemSource",
        beanClass, null, null, "getItemSource", "setItemSource");
      _itemSource.setShortDescription("Name of the RSS channel where the current item was originally published.");
      _itemSource.setHidden(true);

      PropertyDescriptor _itemSourceURL = new IndexedPropertyDescriptor("itemSourceURL",
        beanClass, null, null, "getItemSourceURL", "setItemSourceURL");
      _itemSourceURL.setShortDescription("URL location of the XML-version of the current item's source.");
      _itemSourceURL.setHidden(true);

      PropertyDescriptor _itemTitle = new IndexedPropertyDescriptor("itemTitle",
        beanClass, null, null, "getItemTitle", "setItemTitle");
      _itemTitle.setShortDescription("The title or headline of the current item.");
      _itemTitle.setHidden(true);

      PropertyDescriptor _namespaceCount = new PropertyDescriptor("namespaceCount",
        beanClass, "getNamespaceCount", "setNamespaceCount");
      _namespaceCount.setShortDescription("The number of currently-defined namespaces in this RSS channel.");
      _namespaceCount.setHidden(true);

      PropertyDescriptor _namespacePrefixes = new IndexedPropertyDescriptor("namespacePrefixes",
        beanClass, null, null, "getNamespacePrefixes", "setNamespacePrefixes");
      _namespacePrefixes.setShortDescription("The namespace prefixes associated with Namespaces .");
      _namespacePrefixes.setHidden(true);

      PropertyDescriptor _namespaces = new IndexedPropertyDescriptor("namespaces",
        beanClass, null, null, "getNamespaces", "setNamespaces");
      _namespaces.setShortDescription("The name or XML prefix associated with NamespacePrefixes .");
      _namespaces.setHidden(true);

      PropertyDescriptor _password = new PropertyDescriptor("password",
        beanClass, "getPassword", "setPassword");
      _password.setShortDescription("A password if authentication is to be used.");

      PropertyDescriptor _RSSData = new PropertyDescriptor("RSSData",
        beanClass, "getRSSData", null);
      _RSSData.setShortDescription("The complete text of the RSS XML file.");
      _RSSData.setHidden(true);

      // Names such as RSSVersion and the SSL properties begin with capitals. Because the accessor
      // names are spelled out, the constructor never derives them, and the name string is exactly
      // what tools display and key on.
      PropertyDescriptor _RSSVersion = new PropertyDescriptor("RSSVersion",
        beanClass, "getRSSVersion", "setRSSVersion");
      _RSSVersion.setShortDescription("The RSS protocol version of the current RSS feed.");
      // RsssRSSVersionPropertyEditor shows codes 0 to 3 as names such as rssVersion091, and
      // rejects any typed text that is not one of its four names.
      _RSSVersion.setPropertyEditorClass(elvovo.RsssRSSVersionPropertyEditor.class);

      PropertyDescriptor _SSLAcceptServerCert = new PropertyDescriptor("SSLAcceptServerCert",
        beanClass, "getSSLAcceptServerCert", "setSSLAcceptServerCert");
      _SSLAcceptServerCert.setShortDescription("Instructs the component to unconditionally accept the server certificate that matches the supplied certificate.");
      _SSLAcceptServerCert.setHidden(true);

      PropertyDescriptor _SSLCertEncoded = new PropertyDescriptor("SSLCertEncoded",
        beanClass, "getSSLCertEncoded", "setSSLCertEncoded");
      _SSLCertEncoded.setShortDescription("The SSL certificate (PEM/base64 encoded).");
      _SSLCertEncoded.setHidden(true);
        _SSLCertEncoded.setHidden(true);

      PropertyDescriptor _SSLCertStore = new PropertyDescriptor("SSLCertStore",
        beanClass, "getSSLCertStore", "setSSLCertStore");
      _SSLCertStore.setShortDescription("The name of the certificate store for the client certificate.");
      _SSLCertStore.setHidden(true);

      PropertyDescriptor _SSLCertStorePassword = new PropertyDescriptor("SSLCertStorePassword",
        beanClass, "getSSLCertStorePassword", "setSSLCertStorePassword");
      _SSLCertStorePassword.setShortDescription("The password for the certificate store (if any).");

      PropertyDescriptor _SSLCertStoreType = new PropertyDescriptor("SSLCertStoreType",
        beanClass, "getSSLCertStoreType", "setSSLCertStoreType");
      _SSLCertStoreType.setShortDescription("The type of certificate store for the client certificate.");
      // The SSLCertStoreType editor shows codes 0 to 4 as sstUser through sstPEMKey.
      _SSLCertStoreType.setPropertyEditorClass(elvovo.RsssSSLCertStoreTypePropertyEditor.class);

      PropertyDescriptor _SSLCertSubject = new PropertyDescriptor("SSLCertSubject",
        beanClass, "getSSLCertSubject", "setSSLCertSubject");
      _SSLCertSubject.setShortDescription("The subject of the certificate used for client authentication.");

      PropertyDescriptor _SSLServerCert = new PropertyDescriptor("SSLServerCert",
        beanClass, "getSSLServerCert", null);
      _SSLServerCert.setShortDescription("The server certificate for the last established connection.");
      _SSLServerCert.setHidden(true);

      PropertyDescriptor _SSLServerCertStatus = new PropertyDescriptor("SSLServerCertStatus",
        beanClass, "getSSLServerCertStatus", null);
      _SSLServerCertStatus.setShortDescription("The verification status of the server certificate for the last established connection.");

      PropertyDescriptor _textInputDescription = new PropertyDescriptor("textInputDescription",
        beanClass, "getTextInputDescription", "setTextInputDescription");
      _textInputDescription.setShortDescription("The description for the current RSS channel's TextInput object.");

      PropertyDescriptor _textInputLink = new PropertyDescriptor("textInputLink",
        beanClass, "getTextInputLink", "setTextInputLink");
      _textInputLink.setShortDescription("Processor URL for the text of the current RSS channel's TextInput object.");

      PropertyDescriptor _textInputName = new PropertyDescriptor("textInputName",
        beanClass, "getTextInputName", "setTextInputName");
      _textInputName.setShortDescription("The name of the current RSS channel's TextInput object.");

      PropertyDescriptor _textInputTitle = new PropertyDescriptor("textInputTitle",
        beanClass, "getTextInputTitle", "setTextInputTitle");
      _textInputTitle.setShortDescription("The title of the current RSS channel's TextInput object.");

      PropertyDescriptor _timeout = new PropertyDescriptor("timeout",
        beanClass, "getTimeout", "setTimeout");
      _timeout.setShortDescription("A timeout for the component.");

      PropertyDescriptor _user = new PropertyDescriptor("user",
        beanClass, "getUser", "setUser");
      _user.setShortDescription("A user name if authentication is to be used.");

      // About is created first but placed last here. A descriptor built above but left out of this
      // array never reaches builder tools, so any new property needs both its construction and an
      // entry in this list.
      PropertyDescriptor ret[] = {_accept, _authScheme, _channelCategory, _channelCategoryDomain, _channelCopyright, _channelDescription, _channelDocs, _channelLanguage, _channelLastBuildDate, _channelLink, _channelManagingEditor, _channelPubDate, _channelTitle, _channelWebMaster, _connected, _firewallHost, _firewallPassword, _firewallPort, _firewallType, _firewallUser, _followRedirects, _idle, _imageLink, _imageTitle, _imageURL, _itemAuthor, _itemCategory, _itemCategoryDomain, _itemComments, _itemCount, _itemDescription, _itemGuid, _itemLink, _itemPubDate, _itemSource, _itemSourceURL, _itemTitle, _namespaceCount, _namespacePrefixes, _namespaces, _password, _RSSData, _RSSVersion, _SSLAcceptServerCert, _SSLCertEncoded, _SSLCertStore, _SSLCertStorePassword, _SSLCertStoreType, _SSLCertSubject, _SSLServerCert, _SSLServerCertStatus, _textInputDescription, _textInputLink, _textInputName, _textInputTitle, _timeout, _user, _about};
      return ret;
    }
    catch (IntrospectionException e) {
      // On failure the stack trace goes to standard error and null is returned. For BeanInfo, a
      // null from getPropertyDescriptors tells the Introspector to analyse Rsss by reflection
      // itself, which loses every hidden flag, description and custom editor set here.
      e.printStackTrace();
      return null;
    }
  }
}
