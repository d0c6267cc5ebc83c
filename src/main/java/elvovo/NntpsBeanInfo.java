/*
 * Supplies JavaBeans introspection data for the elvovo.Nntps component: GIF icons for the four
 * standard icon kinds, and a fixed table of forty-eight property descriptors. Each descriptor is
 * tied by name to accessor methods on the bean class and carries a tool description. Some are also
 * marked hidden, and four (About and three enumerated properties) get a custom editor. The bean
 * class and the editor classes are loaded by name through class$ and kept in public static fields,
 * so later lookups reuse the stored Class. If any accessor lookup fails, the whole table is
 * dropped and null is returned, and the Introspector then finds the properties by reflection
 * instead.
 */
package elvovo;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The Introspector pairs this class with the bean because its name is the bean's name plus the
 * BeanInfo suffix, in the same package. Methods not overridden here keep the SimpleBeanInfo
 * results, which are null, so those parts are found by reflection.
 */
public class NntpsBeanInfo extends SimpleBeanInfo {
    /**
     * Resolved once per JVM through the static cache; if elvovo.Nntps cannot be loaded, class$
     * throws NoClassDefFoundError while this BeanInfo is being constructed.
     */
    public Class beanClass = nntpsClassCache == null ? (nntpsClassCache = class$("elvovo.Nntps")) : nntpsClassCache;

    /**
     * Maps an icon kind to a GIF read through SimpleBeanInfo.loadImage, which resolves the path as
     * a resource of this class and yields null when the image cannot be loaded.
     */
    public Image getIcon(int type) {
        switch (type) {
            case BeanInfo.ICON_COLOR_16x16 :
                return loadImage("img/gif16c/nntps.gif");
            case BeanInfo.ICON_COLOR_32x32 :
                return loadImage("img/gif32c/nntps.gif");
            // Monochrome requests reuse the colour GIF of the same size, so ICON_MONO_16x16 and
            // ICON_COLOR_16x16 yield the same image.
            case BeanInfo.ICON_MONO_16x16 :
                return loadImage("img/gif16c/nntps.gif");
            case BeanInfo.ICON_MONO_32x32 :
                return loadImage("img/gif32c/nntps.gif");
        }
        // Any type value that no case matches gets null, which tools take to mean no icon of that
        // kind is available.
        return null;
    }

    /**
     * Builds a new array on every call. Each PropertyDescriptor constructor looks up the named
     * read and write methods on beanClass by reflection and throws IntrospectionException if a
     * method is missing or has the wrong signature, so every method name here must stay in step
     * with the bean class. A null method name leaves the property read-only or write-only.
     */
    public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
        try {

            // About is created first but placed last in the returned array; callers see the array
            // order, not the order of creation.
            PropertyDescriptor _about = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
            // Each editor class comes through its static cache: the conditional runs class$ only
            // while the field is still null, then passes the stored Class to
            // setPropertyEditorClass.
            _about.setPropertyEditorClass(aboutEditorClass == null ? aboutEditorClass = class$("elvovo.AboutPropertyEditor"): aboutEditorClass);

            // A null write method makes articleCount read-only; the other entries built with a
            // getter only, such as articleDate and articleId, follow the same pattern.
            PropertyDescriptor _articleCount = new PropertyDescriptor("articleCount", beanClass, "getArticleCount", null);
            _articleCount.setShortDescription("The estimated number of articles in CurrentGroup .");
            PropertyDescriptor _articleDate = new PropertyDescriptor("articleDate", beanClass, "getArticleDate", null);
            _articleDate.setShortDescription("The date of the current article.");
            PropertyDescriptor _articleFrom = new PropertyDescriptor("articleFrom", beanClass, "getArticleFrom", "setArticleFrom");
            _articleFrom.setShortDescription("The email address of the author (for posting articles).");
            // Hidden properties are meant for tool use and are not shown to ordinary users, which
            // keeps the posting fields that follow out of the default property sheet.
            _articleFrom.setHidden(true);

            PropertyDescriptor _articleHeaders = new PropertyDescriptor("articleHeaders", beanClass, "getArticleHeaders", null);
            _articleHeaders.setShortDescription("The full headers of the article as retrieved from the server.");

            PropertyDescriptor _articleId = new PropertyDescriptor("articleId", beanClass, "getArticleId", null);
            _articleId.setShortDescription("The message-id of the current article.");
            PropertyDescriptor _articleReferences = new PropertyDescriptor("articleReferences", beanClass, "getArticleReferences", "setArticleReferences");
            _articleReferences.setShortDescription("Articles the posted article follows up to.");
            _articleReferences.setHidden(true);
            PropertyDescriptor _articleReplyTo = new PropertyDescriptor("articleReplyTo", beanClass, "getArticleReplyTo", "setArticleReplyTo");
            _articleReplyTo.setShortDescription("The address to reply to (for posting articles).");
            _articleReplyTo.setHidden(true);
            PropertyDescriptor _articleSubject = new PropertyDescriptor("articleSubject", beanClass, "getArticleSubject", "setArticleSubject");
            _articleSubject.setShortDescription("The article subject (for posted articles).");
            _articleSubject.setHidden(true);
            PropertyDescriptor _articleText = new PropertyDescriptor("articleText", beanClass, "getArticleText", "setArticleText");
            _articleText.setShortDescription("The full text of the article (without the headers).");
            _articleText.setHidden(true);
            PropertyDescriptor _attachedFile = new PropertyDescriptor("attachedFile", beanClass, "getAttachedFile", "setAttachedFile");
            _attachedFile.setShortDescription("A file name of which the contents will be appended to ArticleText when posting articles.");
            _attachedFile.setHidden(true);
            PropertyDescriptor _checkDate = new PropertyDescriptor("checkDate", beanClass, "getCheckDate", "setCheckDate");
            _checkDate.setShortDescription("The date (format YYMMDD HHMMSS) to check for creation of new groups. If the group was created after the date specified, it is considered new.");
            _checkDate.setHidden(true);
            // Only a setter is named, so command is write-only: tools can assign it but cannot
            // read a current value back.
            PropertyDescriptor _command = new PropertyDescriptor("command", beanClass, null, "setCommand");
            _command.setShortDescription("Can be used to send additional commands directly to the server.");
            _command.setHidden(true);
            // Boolean properties are read through an is-prefixed method, named here as
            // isConnected; idle below uses the same form and has no setter.
            PropertyDescriptor _connected = new PropertyDescriptor("connected", beanClass, "isConnected", "setConnected");
            _connected.setShortDescription("Shows whether the component is connected.");
            _connected.setHidden(true);
            PropertyDescriptor _currentArticle = new PropertyDescriptor("currentArticle", beanClass, "getCurrentArticle", "setCurrentArticle");
            _currentArticle.setShortDescription("The number or message-id of the current article.");
            PropertyDescriptor _currentGroup = new PropertyDescriptor("currentGroup", beanClass, "getCurrentGroup", "setCurrentGroup");
            _currentGroup.setShortDescription("The name of the current group.");
            PropertyDescriptor _firewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
            _firewallHost.setShortDescription("Name or IP address of firewall (optional).");
            PropertyDescriptor _firewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
            _firewallPassword.setShortDescription("A password if authentication is to be used when connecting through the firewall.");
            PropertyDescriptor _firewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
            _firewallPort.setShortDescription("Port of the firewall to connect to.");
            PropertyDescriptor _firewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
            _firewallType.setShortDescription("Determines the type of firewall to connect through.");
            // NntpsFirewallTypePropertyEditor shows the names fwNone through fwSOCKS5 and stores
            // the matching int codes 0 to 3.
            _firewallType.setPropertyEditorClass(firewallTypeEditorClass == null ? firewallTypeEditorClass = class$("elvovo.NntpsFirewallTypePropertyEditor"): firewallTypeEditorClass);
            PropertyDescriptor _firewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
            _firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
            PropertyDescriptor _firstArticle = new PropertyDescriptor("firstArticle", beanClass, "getFirstArticle", null);
            _firstArticle.setShortDescription("The number of the first article in CurrentGroup.");
            PropertyDescriptor _idle = new PropertyDescriptor("idle", beanClass, "isIdle", null);
            _idle.setShortDescription("The current status of the component.");
            PropertyDescriptor _lastArticle = new PropertyDescriptor("lastArticle", beanClass, "getLastArticle", null);
            _lastArticle.setShortDescription("The number of the last article in CurrentGroup .");
            PropertyDescriptor _lastReply = new PropertyDescriptor("lastReply", beanClass, "getLastReply", null);
            _lastReply.setShortDescription("The last reply from the server.");
            PropertyDescriptor _localHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
            _localHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");
            PropertyDescriptor _maxLines = new PropertyDescriptor("maxLines", beanClass, "getMaxLines", "setMaxLines");
            _maxLines.setShortDescription("The maximum number of message lines besides headers to retrieve.");
            _maxLines.setHidden(true);
            PropertyDescriptor _newsgroups = new PropertyDescriptor("newsgroups", beanClass, "getNewsgroups", "setNewsgroups");
            _newsgroups.setShortDescription("A comma separated list of newsgroups in which to post the article.");
            _newsgroups.setHidden(true);
            PropertyDescriptor _newsPort = new PropertyDescriptor("newsPort", beanClass, "getNewsPort", "setNewsPort");
            _newsPort.setShortDescription("The server port for secure NNTP (default 563).");
            _newsPort.setHidden(true);
            PropertyDescriptor _newsServer = new PropertyDescriptor("newsServer", beanClass, "getNewsServer", "setNewsServer");
            _newsServer.setShortDescription("The name or address of a news server.");
            PropertyDescriptor _organization = new PropertyDescriptor("organization", beanClass, "getOrganization", "setOrganization");
            _organization.setShortDescription("The organization of the author (for posting articles).");
            _organization.setHidden(true);
            PropertyDescriptor _otherHeaders = new PropertyDescriptor("otherHeaders", beanClass, "getOtherHeaders", "setOtherHeaders");
            _otherHeaders.setShortDescription("An RFC850 compliant string consisting of extra headers (for posting articles).");
            _otherHeaders.setHidden(true);
            PropertyDescriptor _overviewRange = new PropertyDescriptor("overviewRange", beanClass, "getOverviewRange", "setOverviewRange");
            _overviewRange.setShortDescription("A range for the GroupOverview method (first-last).");
            _overviewRange.setHidden(true);
            PropertyDescriptor _password = new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
            _password.setShortDescription("A login password to login with in the NewsServer .");
            PropertyDescriptor _searchHeader = new PropertyDescriptor("searchHeader", beanClass, "getSearchHeader", "setSearchHeader");
            _searchHeader.setShortDescription("A header for the GroupSearch method.");
            _searchHeader.setHidden(true);
            PropertyDescriptor _searchPattern = new PropertyDescriptor("searchPattern", beanClass, "getSearchPattern", "setSearchPattern");
            _searchPattern.setShortDescription("A search pattern for the GroupSearch method.");
            _searchPattern.setHidden(true);
            PropertyDescriptor _searchRange = new PropertyDescriptor("searchRange", beanClass, "getSearchRange", "setSearchRange");
            _searchRange.setShortDescription("A range for the GroupSearch method (first-last).");
            _searchRange.setHidden(true);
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
            // NntpsSSLCertStoreTypePropertyEditor maps codes 0 to 4 to the five sst names, from
            // sstUser to sstPEMKey.
            _SSLCertStoreType.setPropertyEditorClass(sslCertStoreTypeEditorClass == null ? sslCertStoreTypeEditorClass = class$("elvovo.NntpsSSLCertStoreTypePropertyEditor"): sslCertStoreTypeEditorClass);
            PropertyDescriptor _SSLCertSubject = new PropertyDescriptor("SSLCertSubject", beanClass, "getSSLCertSubject", "setSSLCertSubject");
            _SSLCertSubject.setShortDescription("The subject of the certificate used for client authentication.");
            // Has a getter only, like SSLServerCertStatus below, but unlike that status it is
            // hidden.
            PropertyDescriptor _SSLServerCert = new PropertyDescriptor("SSLServerCert", beanClass, "getSSLServerCert", null);
            _SSLServerCert.setShortDescription("The server certificate for the last established connection.");
            _SSLServerCert.setHidden(true);
            PropertyDescriptor _SSLServerCertStatus = new PropertyDescriptor("SSLServerCertStatus", beanClass, "getSSLServerCertStatus", null);
            _SSLServerCertStatus.setShortDescription("The verification status of the server certificate for the last established connection.");
            PropertyDescriptor _SSLStartMode = new PropertyDescriptor("SSLStartMode", beanClass, "getSSLStartMode", "setSSLStartMode");
            _SSLStartMode.setShortDescription("Determines how the component starts the SSL negotiation.");
            // Uses the same editor pattern: codes 0 to 3 are shown as sslAutomatic, sslImplicit,
            // sslExplicit and sslNone.
            _SSLStartMode.setPropertyEditorClass(sslStartModeEditorClass == null ? sslStartModeEditorClass = class$("elvovo.NntpsSSLStartModePropertyEditor"): sslStartModeEditorClass);
            PropertyDescriptor _timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
            _timeout.setShortDescription("A timeout for the component.");
            PropertyDescriptor _user = new PropertyDescriptor("user", beanClass, "getUser", "setUser");
            _user.setShortDescription("A user id to login as in the NewsServer .");

            // Callers receive the properties in this order, which is alphabetical when case is
            // ignored, with About added at the end. A descriptor built above but left out of this
            // array is not reported.
            PropertyDescriptor[] pds = new PropertyDescriptor[] {
                _articleCount,
                _articleDate,
                _articleFrom,
                _articleHeaders,
                _articleId,
                _articleReferences,
                _articleReplyTo,
                _articleSubject,
                _articleText,
                _attachedFile,
                _checkDate,
                _command,
                _connected,
                _currentArticle,
                _currentGroup,
                _firewallHost,
                _firewallPassword,
                _firewallPort,
                _firewallType,
                _firewallUser,
                _firstArticle,
                _idle,
                _lastArticle,
                _lastReply,
                _localHost,
                _maxLines,
                _newsgroups,
                _newsPort,
                _newsServer,
                _organization,
                _otherHeaders,
                _overviewRange,
                _password,
                _searchHeader,
                _searchPattern,
                _searchRange,
                _SSLAcceptServerCert,
                _SSLCertEncoded,
                _SSLCertStore,
                _SSLCertStorePassword,
                _SSLCertStoreType,
                _SSLCertSubject,
                _SSLServerCert,
                _SSLServerCertStatus,
                _SSLStartMode,
                _timeout,
                _user,
                _about 
            };

            return pds;
        } catch (IntrospectionException e) {
            // A single failed lookup abandons the whole table; the exception goes only to standard
            // error.
            e.printStackTrace();
        }
        // Returning null tells the Introspector to discover the properties itself from get, set
        // and is methods, so the descriptions, hidden flags and editors set above are lost in that
        // case.
        return null;
    }

    /**
     * Lazily filled Class caches shared by all instances: each starts null, is set on first use
     * and is reused afterwards.
     */
    public static Class aboutEditorClass;
    /**
     * Read by every instance's beanClass initializer, so the bean class is looked up by name only
     * while this field is still null.
     */
    public static Class nntpsClassCache;
    public static Class firewallTypeEditorClass;
    public static Class sslCertStoreTypeEditorClass;
    public static Class sslStartModeEditorClass;

    /**
     * Loads a class by its fully qualified name with Class.forName, which initialises it and uses
     * the class loader of NntpsBeanInfo. The checked exception is turned into an unchecked error,
     * so the lookup can sit in field initialisers and conditional expressions without a try block.
     */
    public static Class class$(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            // Only the message of the ClassNotFoundException is kept; it is not attached as a
            // cause.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

}
