/*
 * Exposes one KeyStoreCertificate handle as a JavaBean: certificate fields become properties, and
 * store, key, import, export and signing operations become methods that each forward one call to
 * the handle. The constructor checks the license, then loads default store settings into the
 * handle while the handle's initializing flag is on. Certmgr passes itself to the handle as its
 * CertEventListener. Each fire method copies its arguments into a new event object and hands it to
 * the one registered CertmgrEventListener, if any. The sst constants name store-type codes, and
 * the constructor selects sstUser.
 */
package elvovo;

import ValleMex.CertificateBase;
import ValleMex.CertEventListener;
import ValleMex.ComponentState;
import ValleMex.ConnException;
import ValleMex.KeyStoreCertificate;
import ValleMex.LicenseChecker;

/**
 * Bean facade over a KeyStoreCertificate; every ConnException from it is rethrown as
 * ElvoVoException.
 */
public class Certmgr implements CertEventListener, java.io.Serializable
{
	private transient String state = null;

	//storeType Constants
	public static final int sstUser = 0x0;
	public static final int sstMachine = 0x1;
	public static final int sstPFXFile = 0x2;
	public static final int sstPFXBlob = 0x3;
	public static final int sstPEMKey = 0x4;

	/**
	 * Created in the constructor and never replaced; every property and method delegates to it,
	 * and getCertStore and getCertStoreType skip its methods to read CertificateBase fields
	 * through a cast.
	 */
	private KeyStoreCertificate certHandle = null;

	public String getAbout() {
		return "IP*Works! SSL V6 Java " + EditionInfo.getEditionName() + " Edition - www.vendor.example";}
	/**
	 * The value is discarded; the setter exists so the About property has a write method, and its
	 * text always comes from getAbout.
	 */
	public void setAbout(String about) {
	 }



	/**
	 * A single listener slot rather than a list; being transient, it is not carried through Java
	 * serialization.
	 */
	private transient CertmgrEventListener eventListener = null;

	public Certmgr() {
		this(null);
	}
	public Certmgr(String licenseKey) {
		// The license check runs before any handle is created; the no-argument constructor passes
		// a null key here.
		LicenseChecker.checkLicense(57, licenseKey);
		// The setup calls run with initializing set to true on the handle's ComponentState view:
		// edition-based enabling, store data "MY", empty password, user store type, empty subject.
		// A ConnException from any of them ends the setup early, and initializing is cleared after
		// the try in either case.
		try {
			certHandle = new KeyStoreCertificate(this, this);
			((ComponentState) certHandle).initializing = true;
			// The handle is enabled only when the edition code is 'J'; any other edition passes
			// false.
			certHandle.setEnabled(EditionInfo.getEditionCode() == 'J');
			certHandle.setData("MY".getBytes());
			certHandle.setStorePassword("");
			certHandle.setStoreType(sstUser);
			certHandle.setEncodedData("");
		}catch (ConnException e) {}
		((ComponentState) certHandle).initializing = false;
	}



	////////////////////////////////////////////////////////////////////////////
	// Properties
	////////////////////////////////////////////////////////////////////////////

	public String getCertEffectiveDate() {
		return certHandle.getValidFrom();
	}

	public byte[] getCertEncoded() {
	    return certHandle.getData();
	}

	public void setCertEncoded(byte[] certEncoded) throws ElvoVoException {
		try{
			certHandle.setRawData(certEncoded);
		}
		catch (ConnException e){
			throw new ElvoVoException(e);
		}
	}

	public String getCertExpirationDate() {
	    return certHandle.getValidUntil();
	}

	public String getCertIssuer() {
	    return certHandle.getIssuer();
	}

	public String getCertPrivateKey() {
	    return certHandle.getKeyHash();
	}

	public boolean isCertPrivateKeyAvailable() {
	    return certHandle.hasPrivateKey() ;
	}

	public String getCertPrivateKeyContainer() {
	    return certHandle.getAlias();
	}

	public String getCertPublicKey() {
	    return certHandle.getPublicKeyValue();
	}

	public String getCertPublicKeyAlgorithm() {
	    return certHandle.getKeyAlgorithm();
	}

	public int getCertPublicKeyLength() {
	    return certHandle.getKeySize();
	}

	public String getCertSerialNumber() {
	    return certHandle.getSerialNumber();
	}

	public String getCertSignatureAlgorithm() {
	    return certHandle.getSignatureAlgorithm();
	}

	public byte[] getCertStore() {
	    // Returns the handle's storeData field itself, so the caller gets the same array object
	    // the handle holds, not a copy made here.
	    return ((CertificateBase)certHandle).storeData;
	}

	public void setCertStore(byte[] certStore) throws ElvoVoException {
		try
		{
			certHandle.setData(certStore);
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public String getCertStorePassword() {
	    return certHandle.getStorePassword();
	}

	public void setCertStorePassword(String certStorePassword) throws ElvoVoException {
		try
		{
			certHandle.setStorePassword(certStorePassword);
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public int getCertStoreType() {
	    // Read straight from storeTypeCode rather than through a getter; after construction it is
	    // sstUser (0) unless setup stopped before setStoreType ran.
	    return ((CertificateBase)certHandle).storeTypeCode;
	}

	public void setCertStoreType(int storeType) throws ElvoVoException {
		try
		{
			certHandle.setStoreType(storeType);
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public String getCertSubject() {
	    return certHandle.getCertificateSubject();
	}

	public void setCertSubject(String certSubject) throws ElvoVoException {
		try
		{
			certHandle.setEncodedData(certSubject);
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public String getCertThumbprintMD5() {
	    return certHandle.getThumbprintMD5();
	}

	public String getCertThumbprintSHA1() {
	    return certHandle.getThumbprintSHA1();
	}

	public String getCertUsage() {
	    return certHandle.getExtendedKeyUsage();
	}

	public int getCertUsageFlags() {
	    return certHandle.getKeyUsage();
	}

	public String getCertVersion() {
	    return certHandle.getVersion();
	}

	////////////////////////////////////////////////////////////////////////////
	// Methods
	////////////////////////////////////////////////////////////////////////////

	public void setCertEncoded(byte[] certEncodedB, int offset, int length) throws ElvoVoException {
		try
		{
			certHandle.setDataRange(certEncodedB, offset, length);
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}

	}

	public void setCertEncoded(String certEncoded) throws ElvoVoException {
		try
		{
			// getBytes() encodes with the platform default charset, so non-ASCII text can give
			// different bytes on different machines; setCertStore(String) converts the same way.
			certHandle.setRawData(certEncoded.getBytes());
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}

	}

	public void setCertStore(byte[] certStoreB, int offset, int length) throws ElvoVoException {
		try
		{
			certHandle.setStoreBytesRange(certStoreB, offset, length);
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void setCertStore(String certStore) throws ElvoVoException {
		try
		{
			certHandle.setData(certStore.getBytes());
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public String config(String configurationString) throws ElvoVoException {
		
		try
		{
			return certHandle.processOption(configurationString);
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void createCertificate(String creationParams, int hashAlg) throws ElvoVoException {
		try
		{
			certHandle.setAttribute(creationParams, hashAlg);
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
		
	}

	public void createKey(String containerName) throws ElvoVoException {
		try
		{
			certHandle.setStorePath(containerName);
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void deleteCertificate() throws ElvoVoException {
		try
		{
			certHandle.deleteCertificate();
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void deleteKey(String containerName) throws ElvoVoException {
		try
		{
			certHandle.setStoreName(containerName);
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void exportCertificate(String filePath, String password) throws ElvoVoException {
		try
		{
			certHandle.exportPkcs12(filePath, password);
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public String generateCSR(String subject, String keySize) throws ElvoVoException {
		try
		{
			return certHandle.lookupValue(subject, keySize);
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void importCertificate(String filePath, String password, String keyPassword) throws ElvoVoException {
		try
		{
			certHandle.importPkcs12(filePath, password, keyPassword);
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void importSignedCSR(byte[] signedData, String filePath) throws ElvoVoException {
		try
		{
			certHandle.verifySignature(signedData, filePath);
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void issueCertificate(String caStore, int serialNumber) throws ElvoVoException {
		try
		{
			certHandle.setOption(caStore, serialNumber);
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public String listCertificateStores() throws ElvoVoException {
		try
		{
			return certHandle.getIdentifier();
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public String listKeys() throws ElvoVoException {
		try
		{
			return certHandle.getAttribute();
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public String listMachineStores() throws ElvoVoException {
		try
		{
			return certHandle.getFingerprint();
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public String listStoreCertificates() throws ElvoVoException {
		try
		{
			return certHandle.loadCertificateList();
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void readCertificate(String filePath) throws ElvoVoException {
		try
		{
			certHandle.loadFromFile(filePath);
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void reset() throws ElvoVoException {
		try
		{
			certHandle.clearCertificate();
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void saveCertificate(String filePath) throws ElvoVoException {
		try
		{
			certHandle.saveToFile(filePath);
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public String showCertificateChain() throws ElvoVoException {
		try
		{
			return certHandle.loadCertificateChain();
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public String signCSR(byte[] csr, int caStore) throws ElvoVoException {
		try
		{
			return certHandle.computeSignature(csr, caStore);
		} 
		catch (ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}


	public void writeObject(java.io.ObjectOutputStream oos) throws java.io.IOException {
	}
	public void readObject(java.io.ObjectInputStream ois) throws java.io.IOException, java.lang.ClassNotFoundException {
	}


	public void fireCertChain(byte[] certEncoded, String certSubject, String certIssuer, String certSerialNumber, int trustStatus, int trustInfo)
	{
		// Each fire method returns at once when no listener is registered, so no event object is
		// built.
		if (eventListener == null) return;
		CertmgrCertChainEvent e = new CertmgrCertChainEvent(this);
		e.certEncoded = certEncoded;
		e.certSubject = certSubject;
		e.certIssuer = certIssuer;
		e.certSerialNumber = certSerialNumber;
		e.trustStatus = trustStatus;
		e.trustInfo = trustInfo;
		// Any Throwable from the listener, errors included, is swallowed, so nothing it throws
		// reaches the caller of this fire method; the other fire methods handle listener failures
		// the same way.
		try { eventListener.certChain(e); }
		catch (java.lang.Throwable t) { }
	}

	public void fireCertList(byte[] certEncoded, String certSubject, String certIssuer, String certSerialNumber, boolean hasPrivateKey)
	{
		if (eventListener == null) return;
		CertmgrCertListEvent e = new CertmgrCertListEvent(this);
		e.certEncoded = certEncoded;
		e.certSubject = certSubject;
		e.certIssuer = certIssuer;
		e.certSerialNumber = certSerialNumber;
		e.hasPrivateKey = hasPrivateKey;
		try { eventListener.certList(e); }
		catch (java.lang.Throwable t) { }
	}

	public void fireError(int errorCode, String description)
	{
		if (eventListener == null) return;
		CertmgrErrorEvent e = new CertmgrErrorEvent(this);
		e.errorCode = errorCode;
		e.description = description;
		try { eventListener.error(e); }
		catch (java.lang.Throwable t) { }
	}

	public void fireKeyList(String keyContainer, int keyType, String algId, int keyLen)
	{
		if (eventListener == null) return;
		CertmgrKeyListEvent e = new CertmgrKeyListEvent(this);
		e.keyContainer = keyContainer;
		e.keyType = keyType;
		e.algId = algId;
		e.keyLen = keyLen;
		try { eventListener.keyList(e); }
		catch (java.lang.Throwable t) { }
	}

	public void fireStoreList(String certStore)
	{
		if (eventListener == null) return;
		CertmgrStoreListEvent e = new CertmgrStoreListEvent(this);
		e.certStore = certStore;
		try { eventListener.storeList(e); }
		catch (java.lang.Throwable t) { }
	}

	public synchronized void addCertmgrEventListener(CertmgrEventListener listener) throws java.util.TooManyListenersException {
		// The slot holds one listener: a later add replaces the earlier one, and nothing here
		// actually throws TooManyListenersException.
		eventListener = listener;
	}
	public synchronized void removeCertmgrEventListener(CertmgrEventListener listener)
	{
		// Clears the slot regardless of which listener is passed in.
		eventListener = null;
	}
}
