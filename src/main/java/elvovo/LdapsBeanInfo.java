/*
 * Describes the Ldaps bean to builder tools through the JavaBeans introspection API by supplying
 * icons and the full set of property descriptors. getIcon maps each of the four standard icon
 * kinds to an image resource. getPropertyDescriptors binds every property name to accessor methods
 * on beanClass, attaches tooltip text, hides some properties and assigns custom editors to
 * enumerated ones. The enum editors in this package then convert those properties' integer codes
 * to and from tag names. If any accessor cannot be resolved, the whole descriptor list is dropped
 * and null is returned.
 */
package elvovo;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Only icons and property descriptors are overridden, so every other BeanInfo query keeps
 * SimpleBeanInfo's null answer and the Introspector derives methods and events by reflection.
 */
public class LdapsBeanInfo extends SimpleBeanInfo {

  /**
   * Every descriptor below is resolved against this class, and it is read on each call to
   * getPropertyDescriptors, so all named accessors must exist on whatever class it holds at that
   * moment.
   */
  public Class beanClass = Ldaps.class;
  
  /**
   * Mono and color requests of the same size share one image file, and only the size picks the
   * directory, 16 or 32. loadImage looks the path up as a resource relative to this class and
   * yields null when it is absent.
   */
  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case BeanInfo.ICON_MONO_16x16:
        return loadImage("img/gif16c/ldaps.gif");
      case BeanInfo.ICON_MONO_32x32:
        return loadImage("img/gif32c/ldaps.gif");
      case BeanInfo.ICON_COLOR_16x16:
        return loadImage("img/gif16c/ldaps.gif");
      case BeanInfo.ICON_COLOR_32x32:
        return loadImage("img/gif32c/ldaps.gif");
    default:
        break;
    }

    // Any other kind constant gets no icon; a null return is how BeanInfo reports that none is
    // available.
    return null;
  }
    
  /**
   * A fresh array is built on every call. Each constructor checks that the named read and write
   * methods exist on beanClass with matching types and throws IntrospectionException otherwise.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {

    try {
      // About is created first but placed last in the returned array; it has no tooltip and is
      // edited through its own editor class.
      PropertyDescriptor _About = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
      _About.setPropertyEditorClass(AboutPropertyEditor.class);
      // setShortDescription gives the tooltip text a builder tool shows, and setHidden(true) keeps
      // the property off the visible property sheet while it stays in the descriptor list.
      PropertyDescriptor _acceptData = new PropertyDescriptor("acceptData", beanClass, "isAcceptData", "setAcceptData");
        _acceptData.setShortDescription("Enables or disables data reception from the server.");
        _acceptData.setHidden(true);
      PropertyDescriptor _attrCount = new PropertyDescriptor("attrCount", beanClass, "getAttrCount", "setAttrCount");
        _attrCount.setShortDescription("Number of attributes values for the current entry.");
        _attrCount.setHidden(true);
      // Null is passed for the whole-array read and write methods, so only the per-element
      // accessors taking an int index are bound. attrType and attrValue below follow the same
      // pattern.
      IndexedPropertyDescriptor _attrModOp = new IndexedPropertyDescriptor("attrModOp", beanClass, null, null, "getAttrModOp", "setAttrModOp");
        _attrModOp.setShortDescription("Array of operations to apply on attributes during an LDAP modify operation.");
        _attrModOp.setHidden(true);
        // A custom editor handles the element values of this indexed property.
        _attrModOp.setPropertyEditorClass(LdapsAttrModOpPropertyEditor.class);
      IndexedPropertyDescriptor _attrType = new IndexedPropertyDescriptor("attrType", beanClass, null, null, "getAttrType", "setAttrType");
        _attrType.setShortDescription("Array of attribute types for the current entry.");
        _attrType.setHidden(true);
      IndexedPropertyDescriptor _attrValue = new IndexedPropertyDescriptor("attrValue", beanClass, null, null, "getAttrValue", "setAttrValue");
        _attrValue.setShortDescription("Array of attribute values for the current entry.");
        _attrValue.setHidden(true);
        _attrValue.setHidden(true);
      PropertyDescriptor _connected = new PropertyDescriptor("connected", beanClass, "isConnected", "setConnected");
        _connected.setShortDescription("Shows whether the component is connected.");
        _connected.setHidden(true);
      PropertyDescriptor _deleteOldRDN = new PropertyDescriptor("deleteOldRDN", beanClass, "isDeleteOldRDN", "setDeleteOldRDN");
        _deleteOldRDN.setShortDescription("Controls whether the old RDN (Relative Distinguished Name) should be deleted.");
        _deleteOldRDN.setHidden(true);
      PropertyDescriptor _DN = new PropertyDescriptor("DN", beanClass, "getDN", "setDN");
        _DN.setShortDescription("The Distinguished Name used as the base for LDAP operations.");
      PropertyDescriptor _firewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
        _firewallHost.setShortDescription("Name or IP address of firewall (optional).");
      PropertyDescriptor _firewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
        _firewallPassword.setShortDescription("A password if authentication is to be used when connecting through the firewall.");
      PropertyDescriptor _firewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
        _firewallPort.setShortDescription("Port of the firewall to connect to.");
      PropertyDescriptor _firewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
        _firewallType.setShortDescription("Determines the type of firewall to connect through.");
        // The stored int is shown as fwNone, fwTunnel, fwSOCKS4 or fwSOCKS5, which stand for codes
        // 0 to 3.
        _firewallType.setPropertyEditorClass(LdapsFirewallTypePropertyEditor.class);
      PropertyDescriptor _firewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
        _firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
      // A null write method name makes idle read-only. resultCode, resultDescription, resultDN,
      // SSLServerCert and SSLServerCertStatus are declared the same way.
      PropertyDescriptor _idle = new PropertyDescriptor("idle", beanClass, "isIdle", null);
        _idle.setShortDescription("The current status of the component.");
      PropertyDescriptor _LDAPVersion = new PropertyDescriptor("LDAPVersion", beanClass, "getLDAPVersion", "setLDAPVersion");
        _LDAPVersion.setShortDescription("The version of LDAP used.");
        _LDAPVersion.setHidden(true);
      PropertyDescriptor _localHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
        _localHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");
      PropertyDescriptor _messageId = new PropertyDescriptor("messageId", beanClass, "getMessageId", "setMessageId");
        _messageId.setShortDescription("The message id for the next LDAP request.");
        _messageId.setHidden(true);
      PropertyDescriptor _pageSize = new PropertyDescriptor("pageSize", beanClass, "getPageSize", "setPageSize");
        _pageSize.setShortDescription("The maximum number of results per page for the Search method.");
      PropertyDescriptor _password = new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
        _password.setShortDescription("The password used to authenticate to the LDAP server.");
        _password.setHidden(true);
      PropertyDescriptor _resultCode = new PropertyDescriptor("resultCode", beanClass, "getResultCode", null);
        _resultCode.setShortDescription("The result code returned in the last server response.");
      PropertyDescriptor _resultDescription = new PropertyDescriptor("resultDescription", beanClass, "getResultDescription", null);
        _resultDescription.setShortDescription("The descriptive text returned in the last server response (if any).");
      PropertyDescriptor _resultDN = new PropertyDescriptor("resultDN", beanClass, "getResultDN", null);
        _resultDN.setShortDescription("The Distinguished Name returned in the last server response (if any).");
      PropertyDescriptor _searchDerefAliases = new PropertyDescriptor("searchDerefAliases", beanClass, "getSearchDerefAliases", "setSearchDerefAliases");
        _searchDerefAliases.setShortDescription("Controls alias dereferencing during searching.");
        // Shown through tags sdaNever to sdaAlways, which stand for stored codes 0 to 3.
        _searchDerefAliases.setPropertyEditorClass(LdapsSearchDerefAliasesPropertyEditor.class);
      PropertyDescriptor _searchReturnValues = new PropertyDescriptor("searchReturnValues", beanClass, "isSearchReturnValues", "setSearchReturnValues");
        _searchReturnValues.setShortDescription("Controls whether the search operation returns values of  attributes, or only types.");
      PropertyDescriptor _searchScope = new PropertyDescriptor("searchScope", beanClass, "getSearchScope", "setSearchScope");
        _searchScope.setShortDescription("Controls the scope of LDAP search operations.");
        // Shown as ssBaseObject, ssSingleLevel or ssWholeSubtree for codes 0, 1 and 2.
        _searchScope.setPropertyEditorClass(LdapsSearchScopePropertyEditor.class);
      PropertyDescriptor _searchSizeLimit = new PropertyDescriptor("searchSizeLimit", beanClass, "getSearchSizeLimit", "setSearchSizeLimit");
        _searchSizeLimit.setShortDescription("Maximum number of entries that can be returned by the next search  operation.");
      PropertyDescriptor _searchTimeLimit = new PropertyDescriptor("searchTimeLimit", beanClass, "getSearchTimeLimit", "setSearchTimeLimit");
        _searchTimeLimit.setShortDescription("A time limit for the next search operation (in seconds).");
      PropertyDescriptor _serverName = new PropertyDescriptor("serverName", beanClass, "getServerName", "setServerName");
        _serverName.setShortDescription("The name or address of the LDAP server.");
      PropertyDescriptor _serverPort = new PropertyDescriptor("serverPort", beanClass, "getServerPort", "setServerPort");
        _serverPort.setShortDescription("The server port for LDAP (default 389).");
        _serverPort.setHidden(true);
      PropertyDescriptor _sortAttributes = new PropertyDescriptor("sortAttributes", beanClass, "getSortAttributes", "setSortAttributes");
        _sortAttributes.setShortDescription("A string of attribute names to sort on with optional relative matching rules.");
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
      // The editor maps codes 0 to 4 to sstUser, sstMachine, sstPFXFile, sstPFXBlob and sstPEMKey.
      _SSLCertStoreType.setPropertyEditorClass(LdapsSSLCertStoreTypePropertyEditor.class);
      PropertyDescriptor _SSLCertSubject = new PropertyDescriptor("SSLCertSubject", beanClass, "getSSLCertSubject", "setSSLCertSubject");
        _SSLCertSubject.setShortDescription("The subject of the certificate used for client authentication.");
      PropertyDescriptor _SSLServerCert = new PropertyDescriptor("SSLServerCert", beanClass, "getSSLServerCert", null);
        _SSLServerCert.setShortDescription("The server certificate for the last established connection.");
        _SSLServerCert.setHidden(true);
      PropertyDescriptor _SSLServerCertStatus = new PropertyDescriptor("SSLServerCertStatus", beanClass, "getSSLServerCertStatus", null);
        _SSLServerCertStatus.setShortDescription("The verification status of the server certificate for the last established connection.");
      PropertyDescriptor _SSLStartMode = new PropertyDescriptor("SSLStartMode", beanClass, "getSSLStartMode", "setSSLStartMode");
        _SSLStartMode.setShortDescription("Determines how the component starts the SSL negotiation.");
        // The editor maps codes 0 to 3 to sslAutomatic, sslImplicit, sslExplicit and sslNone.
        _SSLStartMode.setPropertyEditorClass(LdapsSSLStartModePropertyEditor.class);
      PropertyDescriptor _timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
        _timeout.setShortDescription("A timeout for the component.");

        // All 41 descriptors are returned in this order. A descriptor built above but left out of
        // this list would be unknown to introspection, because an explicit list replaces
        // reflective discovery for this class.
        PropertyDescriptor ret[] = {_acceptData,_attrCount,_attrModOp,_attrType,_attrValue,_connected,_deleteOldRDN,_DN,_firewallHost,_firewallPassword,_firewallPort,_firewallType,_firewallUser,_idle,_LDAPVersion,_localHost,_messageId,_pageSize,_password,_resultCode,_resultDescription,_resultDN,_searchDerefAliases,_searchReturnValues,_searchScope,_searchSizeLimit,_searchTimeLimit,_serverName,_serverPort,_sortAttributes,_SSLAcceptServerCert,_SSLCertEncoded,_SSLCertStore,_SSLCertStorePassword,_SSLCertStoreType,_SSLCertSubject,_SSLServerCert,_SSLServerCertStatus,_SSLStartMode,_timeout,_About};
      return ret;

    } catch (IntrospectionException e) {
      // One unresolvable accessor anywhere above aborts every descriptor, not just the one that
      // failed, and the trace goes to standard error.
      e.printStackTrace();
    }
    // Reached only after an IntrospectionException; null tells the Introspector to discover the
    // properties by reflection instead.
    return null;
  }
}
