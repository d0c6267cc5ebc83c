/*
 * Describes the Webdavs bean to JavaBeans introspection and visual builder tools by supplying
 * icons by size and a fixed table of property descriptors. getPropertyDescriptors binds each
 * property name to getter and setter names looked up on beanClass. It also adds a short
 * description, marks some properties hidden and attaches an enumeration editor where the property
 * holds a coded int. Those editors, such as WebdavsDepthPropertyEditor, convert between the stored
 * int and its tag name. Indexed properties can be reached only one element at a time, and
 * properties built without a setter name are read-only to tools.
 */
package elvovo;

import java.awt.Image;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class WebdavsBeanInfo extends java.beans.SimpleBeanInfo {
  /**
   * Every descriptor below looks up its methods by name on this class. Because the field is public
   * and not final, reassigning it before getPropertyDescriptors runs points the lookups at another
   * class, and any method missing there sends the call into the catch path.
   */
  public Class beanClass = elvovo.Webdavs.class;

	/**
	 * Picks an image by BeanInfo icon constant; the monochrome kinds reuse the colour GIFs of the
	 * same size, so a 16x16 mono request loads the same file as ICON_COLOR_16x16.
	 */
	public Image getIcon(int iconKind) {
		switch (iconKind) {
			case java.beans.BeanInfo.ICON_COLOR_16x16:
				// loadImage resolves this relative path as a resource next to this class, so the
				// GIFs must sit under elvovo/img on the classpath; a missing file yields null
				// rather than an exception.
				return loadImage("img/gif16c/webdavs.gif");
			case java.beans.BeanInfo.ICON_COLOR_32x32:
				return loadImage("img/gif32c/webdavs.gif");
			case java.beans.BeanInfo.ICON_MONO_16x16:
				return loadImage("img/gif16c/webdavs.gif");
			case java.beans.BeanInfo.ICON_MONO_32x32:
				return loadImage("img/gif32c/webdavs.gif");
		}
		// Any other iconKind value falls through to here, meaning no icon of that kind.
		return null;
	}

	/**
	 * Builds all descriptors anew on each call, so every caller gets fresh objects and changes
	 * made to one result do not carry over to the next.
	 */
	public PropertyDescriptor[] getPropertyDescriptors()
	{
	  try {
	    // The constructor checks that the named getter and setter exist on beanClass with matching
	    // types; a mismatch on any entry throws IntrospectionException and aborts the whole table,
	    // not just this property.
	    PropertyDescriptor _About = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
			// About is shown and edited through AboutPropertyEditor instead of the default editor
			// for its type.
			_About.setPropertyEditorClass(AboutPropertyEditor.class);
	    PropertyDescriptor _accept = new PropertyDescriptor("accept", beanClass, "getAccept", "setAccept");
			_accept.setShortDescription("A list of acceptable MIME types for the request.");
	    PropertyDescriptor _authScheme = new PropertyDescriptor("authScheme", beanClass, "getAuthScheme", "setAuthScheme");
			_authScheme.setShortDescription("The authorization scheme to be used when server authorization is to be performed.");
			_authScheme.setPropertyEditorClass(elvovo.WebdavsAuthSchemePropertyEditor.class);
	    PropertyDescriptor _cookieCount = new PropertyDescriptor("cookieCount", beanClass, "getCookieCount", "setCookieCount");
			_cookieCount.setShortDescription("Number of cookies in the current request.");
			// Hidden changes only how tools present the property; getCookieCount and
			// setCookieCount stay callable from code.
			_cookieCount.setHidden(true);
	    // Passing null for the whole-array getter and setter leaves only the indexed methods, so
	    // tools see no array accessor; those indexed methods must take an int index as the first
	    // parameter, or the constructor throws.
	    IndexedPropertyDescriptor _cookieName = new IndexedPropertyDescriptor("cookieName", beanClass, null, null, "getCookieName", "setCookieName");
			_cookieName.setShortDescription("Array of cookie names.");
			_cookieName.setHidden(true);
	    IndexedPropertyDescriptor _cookieValue = new IndexedPropertyDescriptor("cookieValue", beanClass, null, null, "getCookieValue", "setCookieValue");
			_cookieValue.setShortDescription("Array of cookie values.");
			_cookieValue.setHidden(true);
	    PropertyDescriptor _depth = new PropertyDescriptor("depth", beanClass, "getDepth", "setDepth");
			_depth.setShortDescription("The depth associated with the current operation.");
			// WebdavsDepthPropertyEditor turns the stored int 0 to 3 into dpUnspecified through
			// dpInfinity, so a builder shows a drop-down of those four names and writes back the
			// matching int through setDepth.
			_depth.setPropertyEditorClass(elvovo.WebdavsDepthPropertyEditor.class);
	    PropertyDescriptor _firewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
			_firewallHost.setShortDescription("Name or IP address of firewall (optional).");
	    PropertyDescriptor _firewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
			_firewallPassword.setShortDescription("A password if authentication is to be used when connecting through the firewall.");
	    PropertyDescriptor _firewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
			_firewallPort.setShortDescription("Port of the firewall to connect to.");
	    PropertyDescriptor _firewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
			_firewallType.setShortDescription("Determines the type of firewall to connect through.");
			// The editor offers fwNone, fwTunnel, fwSOCKS4 and fwSOCKS5 for the ints 0 to 3.
			_firewallType.setPropertyEditorClass(elvovo.WebdavsFirewallTypePropertyEditor.class);
	    PropertyDescriptor _firewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
			_firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
	    PropertyDescriptor _followRedirects = new PropertyDescriptor("followRedirects", beanClass, "getFollowRedirects", "setFollowRedirects");
			_followRedirects.setShortDescription("Determines what happens when the server issues a redirect.");
			// The editor offers frNever, frAlways and frSameScheme for 0, 1 and 2.
			_followRedirects.setPropertyEditorClass(elvovo.WebdavsFollowRedirectsPropertyEditor.class);
	    // The getter is named in its boolean is-form, and the null write name makes idle read-only
	    // to tools.
	    PropertyDescriptor _idle = new PropertyDescriptor("idle", beanClass, "isIdle", null);
			_idle.setShortDescription("The current status of the component.");
	    PropertyDescriptor _localFile = new PropertyDescriptor("localFile", beanClass, "getLocalFile", "setLocalFile");
			_localFile.setShortDescription("The path to a local file used for DAV operations.");
	    PropertyDescriptor _lockOwner = new PropertyDescriptor("lockOwner", beanClass, "getLockOwner", "setLockOwner");
			_lockOwner.setShortDescription("The principle that owns the current resource lock.");
	    PropertyDescriptor _lockScope = new PropertyDescriptor("lockScope", beanClass, "getLockScope", "setLockScope");
			_lockScope.setShortDescription("The scope of the current resource lock.");
	    PropertyDescriptor _lockTimeout = new PropertyDescriptor("lockTimeout", beanClass, "getLockTimeout", "setLockTimeout");
			_lockTimeout.setShortDescription("The time to live for the current resource lock.");
	    PropertyDescriptor _lockTokens = new PropertyDescriptor("lockTokens", beanClass, "getLockTokens", "setLockTokens");
			_lockTokens.setShortDescription("The lock string to be used when submitting operations on a locked resource.");
	    PropertyDescriptor _lockType = new PropertyDescriptor("lockType", beanClass, "getLockType", "setLockType");
			_lockType.setShortDescription("The type of the current resource lock.");
	    PropertyDescriptor _namespaceCount = new PropertyDescriptor("namespaceCount", beanClass, "getNamespaceCount", "setNamespaceCount");
			_namespaceCount.setShortDescription("The number of currently-defined namespaces channel.");
			_namespaceCount.setHidden(true);
	    IndexedPropertyDescriptor _namespacePrefixes = new IndexedPropertyDescriptor("namespacePrefixes", beanClass, null, null, "getNamespacePrefixes", "setNamespacePrefixes");
			_namespacePrefixes.setShortDescription("The namespace prefixes associated with Namespaces .");
			_namespacePrefixes.setHidden(true);
	    IndexedPropertyDescriptor _namespaces = new IndexedPropertyDescriptor("namespaces", beanClass, null, null, "getNamespaces", "setNamespaces");
			_namespaces.setShortDescription("The name or XML prefix associated with NamespacePrefixes .");
			_namespaces.setHidden(true);
	    PropertyDescriptor _otherHeaders = new PropertyDescriptor("otherHeaders", beanClass, "getOtherHeaders", "setOtherHeaders");
			_otherHeaders.setShortDescription("Other headers as determined by the user (optional).");
			_otherHeaders.setHidden(true);
	    PropertyDescriptor _password = new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
			_password.setShortDescription("A password if authentication is to be used.");
	    PropertyDescriptor _propertyCount = new PropertyDescriptor("propertyCount", beanClass, "getPropertyCount", "setPropertyCount");
			_propertyCount.setShortDescription("The number of properties in property arrays such as PropertyName and PropertyValue .");
			_propertyCount.setHidden(true);
	    IndexedPropertyDescriptor _propertyName = new IndexedPropertyDescriptor("propertyName", beanClass, null, null, "getPropertyName", "setPropertyName");
			_propertyName.setShortDescription("Array containing the names of WebDAV properties.");
			_propertyName.setHidden(true);
	    IndexedPropertyDescriptor _propertyOperation = new IndexedPropertyDescriptor("propertyOperation", beanClass, null, null, "getPropertyOperation", "setPropertyOperation");
			_propertyOperation.setShortDescription("Array containing the operation to be associated with each property during a call to PatchProperties .");
			_propertyOperation.setHidden(true);
			// Each element is edited as opGet, opSet or opDelete and stored as 0, 1 or 2 through
			// WebdavsPropertyOperationPropertyEditor.
			_propertyOperation.setPropertyEditorClass(elvovo.WebdavsPropertyOperationPropertyEditor.class);
	    // Only an indexed getter is given, so each status can be read by index but tools offer no
	    // way to set it.
	    IndexedPropertyDescriptor _propertyStatus = new IndexedPropertyDescriptor("propertyStatus", beanClass, null, null, "getPropertyStatus", null);
			_propertyStatus.setShortDescription("Array containing the status of retrieved properties.");
			_propertyStatus.setHidden(true);
	    IndexedPropertyDescriptor _propertyValue = new IndexedPropertyDescriptor("propertyValue", beanClass, null, null, "getPropertyValue", "setPropertyValue");
			_propertyValue.setShortDescription("Array containing values of WebDAV properties.");
			_propertyValue.setHidden(true);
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
			// Store types map as sstUser 0, sstMachine 1, sstPFXFile 2, sstPFXBlob 3 and sstPEMKey
			// 4.
			_SSLCertStoreType.setPropertyEditorClass(elvovo.WebdavsSSLCertStoreTypePropertyEditor.class);
	    PropertyDescriptor _SSLCertSubject = new PropertyDescriptor("SSLCertSubject", beanClass, "getSSLCertSubject", "setSSLCertSubject");
			_SSLCertSubject.setShortDescription("The subject of the certificate used for client authentication.");
	    // Like SSLServerCertStatus, statusLine, transferredData and transferredHeaders below, this
	    // entry has no write method, so tools treat it as read-only.
	    PropertyDescriptor _SSLServerCert = new PropertyDescriptor("SSLServerCert", beanClass, "getSSLServerCert", null);
			_SSLServerCert.setShortDescription("The server certificate for the last established connection.");
			_SSLServerCert.setHidden(true);
	    PropertyDescriptor _SSLServerCertStatus = new PropertyDescriptor("SSLServerCertStatus", beanClass, "getSSLServerCertStatus", null);
			_SSLServerCertStatus.setShortDescription("The verification status of the server certificate for the last established connection.");
	    PropertyDescriptor _statusLine = new PropertyDescriptor("statusLine", beanClass, "getStatusLine", null);
			_statusLine.setShortDescription("The first line of the last server response.");
			_statusLine.setHidden(true);
	    PropertyDescriptor _timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
			_timeout.setShortDescription("A timeout for the component.");
	    PropertyDescriptor _transferredData = new PropertyDescriptor("transferredData", beanClass, "getTransferredData", null);
			_transferredData.setShortDescription("The contents of the last transfer.");
			_transferredData.setHidden(true);
			_transferredData.setHidden(true);
	    PropertyDescriptor _transferredHeaders = new PropertyDescriptor("transferredHeaders", beanClass, "getTransferredHeaders", null);
			_transferredHeaders.setShortDescription("The full set of headers as received from the server.");
			_transferredHeaders.setHidden(true);
	    PropertyDescriptor _user = new PropertyDescriptor("user", beanClass, "getUser", "setUser");
			_user.setShortDescription("A user name if authentication is to be used.");
	    
	    // The array fixes the order in which the 43 descriptors are returned, and About comes last
	    // even though it is built first. A new descriptor must also be added here, or it is never
	    // reported.
	    PropertyDescriptor rv[] = {_accept, _authScheme, _cookieCount, _cookieName, _cookieValue, _depth, _firewallHost, _firewallPassword, _firewallPort, _firewallType, _firewallUser, _followRedirects, _idle, _localFile, _lockOwner, _lockScope, _lockTimeout, _lockTokens, _lockType, _namespaceCount, _namespacePrefixes, _namespaces, _otherHeaders, _password, _propertyCount, _propertyName, _propertyOperation, _propertyStatus, _propertyValue, _SSLAcceptServerCert, _SSLCertEncoded, _SSLCertStore, _SSLCertStorePassword, _SSLCertStoreType, _SSLCertSubject, _SSLServerCert, _SSLServerCertStatus, _statusLine, _timeout, _transferredData, _transferredHeaders, _user, _About};
	    return rv;
		}

		catch (IntrospectionException e) {
			// Only the stack trace is printed and the exception is not rethrown, so callers learn
			// of the failure only from the null below.
			e.printStackTrace();
		}

	  // Reached only after an IntrospectionException; under the SimpleBeanInfo convention a null
	  // array tells the Introspector to find properties by reflection instead, so the
	  // descriptions, hidden flags and editors above are lost.
	  return null;
	}

}
