/*
 * Describes the Certmgr bean to JavaBeans tools: an icon for each icon kind, and one descriptor
 * per bean property. Descriptors carry short descriptions and hidden flags, read-only ones get a
 * null write method, and About and certStoreType get custom editors. The Class objects for the
 * bean and both editors are loaded by name through class$ on first use and cached in public static
 * fields shared by every instance. If any descriptor throws IntrospectionException,
 * getPropertyDescriptors prints the trace and returns null, which makes the Introspector fall back
 * to its own analysis of the bean class.
 */
package elvovo;

public class CertmgrBeanInfo extends java.beans.SimpleBeanInfo
{
	public static java.lang.Class certmgrClass;
	public static java.lang.Class aboutEditorClass;
	public static java.lang.Class certStoreTypeEditorClass;

	/**
	 * Evaluated for each new BeanInfo: the first instance loads elvovo.Certmgr through class$ and
	 * stores it in certmgrClass, and later instances reuse that cached Class.
	 */
	public Class beanClass = (certmgrClass == null) ? (certmgrClass = class$("elvovo.Certmgr")) : certmgrClass;

	public java.awt.Image getIcon(int iconKind)
	{
	  // Both monochrome kinds reuse the colour GIFs of the same size; loadImage reads them as
	  // resources relative to this class, and any other kind falls through to null, meaning no
	  // icon.
	  switch (iconKind)
        {
      	case java.beans.BeanInfo.ICON_COLOR_16x16:
          	return loadImage("img/gif16c/certmgr.gif");
      	case java.beans.BeanInfo.ICON_COLOR_32x32:
            return loadImage("img/gif32c/certmgr.gif");
      	case java.beans.BeanInfo.ICON_MONO_16x16:
          	return loadImage("img/gif16c/certmgr.gif");
      	case java.beans.BeanInfo.ICON_MONO_32x32:
          	return loadImage("img/gif32c/certmgr.gif");
        }
        return null;
	}
	public java.beans.PropertyDescriptor[] getPropertyDescriptors()
	{
		try{
	    java.beans.PropertyDescriptor _about = new java.beans.PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
	    // Attaching AboutPropertyEditor lets tools open its HTML panel for this property; the
	    // editor class is loaded by name on first use and cached like the bean class.
	    _about.setPropertyEditorClass(aboutEditorClass == null ? (aboutEditorClass = class$("elvovo.AboutPropertyEditor")) : aboutEditorClass);
	    
		// A null write method name makes the property read-only; every descriptor below built
		// without a setter name follows the same rule.
		java.beans.PropertyDescriptor _certEffectiveDate = new java.beans.PropertyDescriptor("certEffectiveDate", beanClass, "getCertEffectiveDate", null);
		_certEffectiveDate.setShortDescription("A date before which the certificate is not valid.");
		// Certmgr has several setCertEncoded overloads, but PropertyDescriptor looks for a
		// one-argument setter whose type matches the byte[] getter, so the byte[] version becomes
		// the write method; setHidden keeps these raw bytes out of ordinary property sheets, as
		// with certStore below.
		java.beans.PropertyDescriptor _certEncoded = new java.beans.PropertyDescriptor("certEncoded", beanClass, "getCertEncoded", "setCertEncoded");
		_certEncoded.setShortDescription("The contents of the certificate (PEM/base64 encoded).");
		_certEncoded.setHidden(true);
		_certEncoded.setHidden(true);
		java.beans.PropertyDescriptor _certExpirationDate = new java.beans.PropertyDescriptor("certExpirationDate", beanClass, "getCertExpirationDate", null);
		_certExpirationDate.setShortDescription("A date after which the certificate is not valid.");
		java.beans.PropertyDescriptor _certIssuer = new java.beans.PropertyDescriptor("certIssuer", beanClass, "getCertIssuer", null);
		_certIssuer.setShortDescription("The issuer of the certificate.");
		java.beans.PropertyDescriptor _certPrivateKey = new java.beans.PropertyDescriptor("certPrivateKey", beanClass, "getCertPrivateKey", null);
		_certPrivateKey.setShortDescription("The private key of the certificate (if available).");
		// The boolean getter is named explicitly because it uses the is prefix rather than get.
		java.beans.PropertyDescriptor _certPrivateKeyAvailable = new java.beans.PropertyDescriptor("certPrivateKeyAvailable", beanClass, "isCertPrivateKeyAvailable", null);
		_certPrivateKeyAvailable.setShortDescription("Shows whether a private key is available for the selected certificate.");
		java.beans.PropertyDescriptor _certPrivateKeyContainer = new java.beans.PropertyDescriptor("certPrivateKeyContainer", beanClass, "getCertPrivateKeyContainer", null);
		_certPrivateKeyContainer.setShortDescription("The name of the private key container for the certificate (if available).");
		java.beans.PropertyDescriptor _certPublicKey = new java.beans.PropertyDescriptor("certPublicKey", beanClass, "getCertPublicKey", null);
		_certPublicKey.setShortDescription("The public key of the certificate.");
		java.beans.PropertyDescriptor _certPublicKeyAlgorithm = new java.beans.PropertyDescriptor("certPublicKeyAlgorithm", beanClass, "getCertPublicKeyAlgorithm", null);
		_certPublicKeyAlgorithm.setShortDescription("Textual description of the public key algorithm of the certificate.");
		java.beans.PropertyDescriptor _certPublicKeyLength = new java.beans.PropertyDescriptor("certPublicKeyLength", beanClass, "getCertPublicKeyLength", null);
		_certPublicKeyLength.setShortDescription("The length of the certificate public key (in bits).");
		java.beans.PropertyDescriptor _certSerialNumber = new java.beans.PropertyDescriptor("certSerialNumber", beanClass, "getCertSerialNumber", null);
		_certSerialNumber.setShortDescription("The serial number of the certificate encoded as a string.");
		java.beans.PropertyDescriptor _certSignatureAlgorithm = new java.beans.PropertyDescriptor("certSignatureAlgorithm", beanClass, "getCertSignatureAlgorithm", null);
		_certSignatureAlgorithm.setShortDescription("Textual description of the signature algorithm of the certificate.");
		java.beans.PropertyDescriptor _certStore = new java.beans.PropertyDescriptor("certStore", beanClass, "getCertStore", "setCertStore");
		_certStore.setShortDescription("The certificate store to search for certificates.");
		_certStore.setHidden(true);
		java.beans.PropertyDescriptor _certStorePassword = new java.beans.PropertyDescriptor("certStorePassword", beanClass, "getCertStorePassword", "setCertStorePassword");
		_certStorePassword.setShortDescription("The password for the certificate store (if any).");
		java.beans.PropertyDescriptor _certStoreType = new java.beans.PropertyDescriptor("certStoreType", beanClass, "getCertStoreType", "setCertStoreType");
		_certStoreType.setShortDescription("The type of certificate store for CertStore .");
		// certStoreType gets its own editor class, loaded lazily and cached in
		// certStoreTypeEditorClass, so tools edit the int code through that editor instead of a
		// default one.
		_certStoreType.setPropertyEditorClass(certStoreTypeEditorClass == null ? (certStoreTypeEditorClass = class$("elvovo.CertmgrCertStoreTypePropertyEditor")) : certStoreTypeEditorClass);
		java.beans.PropertyDescriptor _certSubject = new java.beans.PropertyDescriptor("certSubject", beanClass, "getCertSubject", "setCertSubject");
		_certSubject.setShortDescription("The subject of the certificate.");
		java.beans.PropertyDescriptor _certThumbprintMD5 = new java.beans.PropertyDescriptor("certThumbprintMD5", beanClass, "getCertThumbprintMD5", null);
		_certThumbprintMD5.setShortDescription("MD5 hash of the certificate.");
		java.beans.PropertyDescriptor _certThumbprintSHA1 = new java.beans.PropertyDescriptor("certThumbprintSHA1", beanClass, "getCertThumbprintSHA1", null);
		_certThumbprintSHA1.setShortDescription("SHA1 hash of the certificate.");
		java.beans.PropertyDescriptor _certUsage = new java.beans.PropertyDescriptor("certUsage", beanClass, "getCertUsage", null);
		_certUsage.setShortDescription("Textual description of CertUsageFlags .");
		java.beans.PropertyDescriptor _certUsageFlags = new java.beans.PropertyDescriptor("certUsageFlags", beanClass, "getCertUsageFlags", null);
		_certUsageFlags.setShortDescription("Flags that show intended use for the certificate.");
		java.beans.PropertyDescriptor _certVersion = new java.beans.PropertyDescriptor("certVersion", beanClass, "getCertVersion", null);
		_certVersion.setShortDescription("The certificate's version number.");

		    // Tools receive the descriptors in this listed order, with About placed last even
		    // though it is built first.
		    return new java.beans.PropertyDescriptor[] {_certEffectiveDate,_certEncoded,_certExpirationDate,_certIssuer,_certPrivateKey,_certPrivateKeyAvailable,_certPrivateKeyContainer,_certPublicKey,_certPublicKeyAlgorithm,_certPublicKeyLength,_certSerialNumber,_certSignatureAlgorithm,_certStore,_certStorePassword,_certStoreType,_certSubject,_certThumbprintMD5,_certThumbprintSHA1,_certUsage,_certUsageFlags,_certVersion,_about};

		} catch( java.beans.IntrospectionException e ){ e.printStackTrace(); return null; }
	}
	/**
	 * Wraps Class.forName and turns ClassNotFoundException into NoClassDefFoundError, an unchecked
	 * Error, so the caching expressions can call it inside field initializers; such an error is
	 * not caught by the IntrospectionException handler in getPropertyDescriptors.
	 */
	public static Class class$(String s)
	{
        try  {
        	 return Class.forName(s);
        } catch (ClassNotFoundException cnfe) {
	         throw new NoClassDefFoundError(cnfe.getMessage());
	    }
  	}
}
