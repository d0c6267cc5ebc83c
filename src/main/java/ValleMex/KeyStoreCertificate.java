/*
 * Wraps a selected X.509 certificate held in a Java KeyStore: getters read the inherited
 * certificate, setters load it from bytes or text, and store methods write entries back through
 * the inherited saveStore. Listing the store and walking a chain go through performOperation,
 * which claims a busy status under the shared lock, reports each certificate to the optional
 * listener, and resets status in a finally block before rethrowing any pending error. Many store
 * and signature features throw ConnException 702 or do nothing.
 */
package ValleMex;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Enumeration;

public class KeyStoreCertificate extends CertificateBase {
  /**
   * Zero when idle; otherwise the code of the operation performOperation is running.
   */
  public int status = 0;

  public byte[] data = ComponentState.EMPTY_BYTES;

  public boolean keyEntry = false;

  /**
   * Receives list and chain events; stays null when the constructor's first argument is not a
   * CertEventListener, and events are then dropped.
   */
  private CertEventListener lis;

  private String keyHash = "";

  /**
   * Pending failure of the current operation, thrown from performOperation's finally block and
   * cleared when the next operation starts.
   */
  private ConnException error;

  public String message;

  public String encodedData = "";

  public byte[] rawData = ComponentState.EMPTY_BYTES;

  /**
   * Records a busy error only while an operation runs, and does nothing when idle; the listing
   * loop sees it at the next certificate and the error is thrown when that operation ends.
   */
  public void raiseBusyError() {
    synchronized (lock) {
      if (status != 0 && error == null) error = new ConnException(301);
    }
  }

  public void reset() {
    error = null;
  }

  public void ensureNotBusy() throws ConnException {
    synchronized (lock) {
      if (status != 0) {
        throw new ConnException(10143);
      }
    }
  }

  public void performOperation(int op) throws ConnException {
    // Operation 0 starts no work; it only flags the running operation, if any, to stop.
    if (op == 0) {
      raiseBusyError();
    } else {
      // Checking busy, clearing the old error and claiming status share one lock, so two threads
      // cannot start operations at once; a busy failure here leaves the running operation's status
      // untouched.
      synchronized (lock) {
        ensureNotBusy();
        reset();
        status = op;
      }

      try {
        switch (op) {
          default:
            break;

          case 1: // '\001'
          case 4: // '\004'
            throw new ConnException("Functionality not available");

          case 2: // '\002'
            Enumeration aliases = keyStore.aliases();
            do {
              if (!aliases.hasMoreElements()) {
                break;
              }
              String alias = (String) aliases.nextElement();
              Certificate cert = keyStore.getCertificate(alias);
              if (cert instanceof X509Certificate) {
                X509Certificate listed = (X509Certificate) cert;
                // Overwritten for each alias, so after the loop it holds the value for the last
                // X.509 entry seen.
                keyEntry = keyStore.isKeyEntry(alias);
                String subjectDN = listed.getSubjectDN().toString();
                String issuerDN = listed.getIssuerDN().toString();
                String serialNumber = listed.getSerialNumber().toString();
                byte[] bytes = ByteCodec.encodePem(cert.getEncoded(), "CERTIFICATE");
                synchronized (lock) {
                  // Checked under the lock before each event, so an error raised from another
                  // thread stops the listing before the next notification.
                  if (error != null) break;
                  notifyCertList(bytes, subjectDN, issuerDN, serialNumber, keyEntry);
                }
              }
            } while (true);
            break;

          case 3: // '\003'
            if (keyStore == null) {
              throw new CertException(10271);
            }
            if (certificate == null) {
              throw new CertException(10272);
            }
            try {
              String alias = keyStore.getCertificateAlias(certificate);
              // An alias the store does not know yields a null chain, and the failure ends as
              // CertException 10274 like any other error in this block.
              Certificate chain[] = keyStore.getCertificateChain(alias);
              String subjectDN = "";
              String issuerDN = "";
              String serialNumber = "";
              byte[] bytes = ComponentState.EMPTY_BYTES;
              int counter = 0;
              int totalCount = 0;
              for (int i = 0; i < chain.length; i++) {
                if (chain[i] instanceof X509Certificate) {
                  X509Certificate cert = (X509Certificate) chain[i];
                  subjectDN = cert.getSubjectDN().toString();
                  issuerDN = cert.getIssuerDN().toString();
                  serialNumber = cert.getSerialNumber().toString();
                  bytes = ByteCodec.encodePem(cert.getEncoded(), "CERTIFICATE");
                  notifyCertChain(bytes, subjectDN, issuerDN, serialNumber, counter, totalCount);
                }
              }
            } catch (Exception ex) {
              throw new CertException(10274);
            }
            break;
        }
      } catch (Exception ex) {
        // A failure becomes the pending error unless one is already set, so an earlier busy error
        // wins.
        if (error == null) error = new ConnException(ex);
      } finally {
        synchronized (lock) {
          // Runs on success and failure alike: status returns to 0 and message and encodedData are
          // cleared before the pending error is thrown.
          status = 0;
          message = "";
          encodedData = "";
          if (error != null) {
            throw error;
          }
        }
      }

      return;
    }
  }

  public String getValidFrom() {
    return certificate != null ? certificate.getNotBefore().toString() : "";
  }

  public int getType() {
    return 1;
  }

  public void setMode(int i) throws ConnException {}

  public String getValidUntil() {
    return certificate != null ? certificate.getNotAfter().toString() : "";
  }

  public Object getKeyObject() {
    return null;
  }

  public void setContext(Object obj) throws ConnException {}

  public String getIssuer() {
    return certificate != null ? certificate.getIssuerDN().toString() : "";
  }

  public boolean hasPrivateKey() {
    try {
      // Any lookup failure, such as no store or no selected certificate, counts as having no
      // private key.
      String alias = keyStore.getCertificateAlias(certificate);
      return keyStore.isKeyEntry(alias);
    } catch (Exception ex) {
      return false;
    }
  }

  public String getAlias() {
    return "";
  }

  public String getKeyHash() {
    // Computed on every call, so it follows the selected certificate.
    keyHash = "";
    byte privateKey[] = ComponentState.EMPTY_BYTES;
    try {
      privateKey = getPrivateKeyBytes();
    } catch (ConnException conex) {
    }
    // A key that cannot be exported leaves the hash empty; otherwise the encoded key passes
    // through ByteCodec.encodeBytes with code 8 and then ByteCodec.toDefaultString.
    if (privateKey.length > 0) {
      ByteArrayBuilder builder = new ByteArrayBuilder();
      builder.append(ByteCodec.encodeBytes(8, privateKey));
      keyHash = ByteCodec.toDefaultString(builder.toByteArray());
    }
    return keyHash;
  }

  public byte[] getPrivateKeyBytes() throws ConnException {
    // The same CertException 10288 covers a missing key entry, a wrong storePassword and a key
    // that is not a PrivateKey.
    if (!hasPrivateKey()) throw new CertException(10288, "Cannot export private key.");
    try {
      String alias = keyStore.getCertificateAlias(certificate);
      PrivateKey key = (PrivateKey) keyStore.getKey(alias, storePassword);
      return key.getEncoded();
    } catch (Exception ex) {
      throw new CertException(10288, "Cannot export private key.");
    }
  }

  public String getPublicKeyValue() {
    if (certificate == null) return "";
    PublicKey publicKey = certificate.getPublicKey();
    // Gives the DSA public value or the RSA modulus as lowercase hex without leading zeros; other
    // key types give "".
    if (publicKey instanceof DSAPublicKey) {
      return ((DSAPublicKey) publicKey).getY().toString(16);
    } else if (publicKey instanceof RSAPublicKey) {
      return ((RSAPublicKey) publicKey).getModulus().toString(16);
    } else {
      return "";
    }
  }

  public String getKeyAlgorithm() {
    return certificate != null ? certificate.getPublicKey().getAlgorithm() : "";
  }

  public int getKeySize() {
    // Four bits per hex digit: a 256-digit modulus gives 1024.
    return getPublicKeyValue().length() * 4;
  }

  public String getSerialNumber() {
    return certificate != null ? certificate.getSerialNumber().toString(16) : "";
  }

  public String getSignatureAlgorithm() {
    return certificate != null ? certificate.getSigAlgName() : "";
  }

  public void setData(byte[] ad) throws ConnException {
    // Ignored while the inherited initializing flag is set.
    if (initializing) return;
    super.setStoreBytes(ad);
  }

  public void setEncodedData(String s) throws ConnException {
    // Clears the raw bytes and the selected certificate first, then hands the same string to the
    // base class's setCertificateAlias.
    encodedData = ByteCodec.nullToEmpty(s);
    data = ComponentState.EMPTY_BYTES;
    certificate = null;
    super.setCertificateAlias(s);
  }

  public void setRawData(byte[] ad) throws ConnException {
    // Keeps its own copy in data and clears encodedData before the base class parses the bytes.
    data = ByteCodec.copyBytes(ad);
    encodedData = "";
    super.setCertificate(ad);
  }

  public void setDataRange(byte[] ad, int i, int j) throws ConnException {
    data = ByteCodec.subBytes(ad, i, j);
    encodedData = "";
    super.setCertificateRange(ad, i, j);
  }

  public byte[] getData() {
    // Without a selected certificate the last raw bytes come back as given; otherwise the base
    // class supplies the certificate as PEM.
    if (certificate == null) return data;
    return super.getCertificatePem();
  }

  public String getFriendlyName() {
    return "";
  }

  public String getSubjectAltNames() {
    return "";
  }

  public String getThumbprintMD5() {
    // The DER bytes pass through ByteCodec.encodeBytes with code 6 here and 7 in the SHA-1 getter,
    // then code 8, before becoming a string.
    return certificate != null ? ByteCodec.toDefaultString(ByteCodec.encodeBytes(8, ByteCodec.encodeBytes(6, getCertificateDer()))) : "";
  }

  public String getThumbprintSHA1() {
    return certificate != null ? ByteCodec.toDefaultString(ByteCodec.encodeBytes(8, ByteCodec.encodeBytes(7, getCertificateDer()))) : "";
  }

  public String getExtendedKeyUsage() {
    return "";
  }

  public int getKeyUsage() {
    return 0;
  }

  public String getVersion() {
    return certificate != null ? Integer.toString(certificate.getVersion()) : "";
  }

  public void setPassword(String s) {}

  public void setAlias(String s) {}

  public void setContainerName(String s) {}

  public void setTimeout(int i) {}

  public void setProvider(String s) {}

  public void setLocation(String s) {}

  public void setFlags(int i) {}

  public void setVersion(String s) {}

  public void notifyCertList(
      byte bytes[], String s, String s1, String s2, boolean flag) {
    // Called from performOperation while it already holds the lock, so it takes no lock itself.
    if (lis != null) {
      lis.fireCertList(bytes, s, s1, s2, flag);
    }
  }

  public void notifyCertChain(
      byte bytes[], String s, String s1, String s2, int i, int j) {
    synchronized (lock) {
      if (lis != null) {
        lis.fireCertChain(bytes, s, s1, s2, i, j);
      }
    }
  }

  public String getIdentifier() throws ConnException {
    throw new ConnException(702);
  }

  public String getFingerprint() throws ConnException {
    throw new ConnException(702);
  }

  public String loadCertificateList() throws ConnException {
    // Results reach the listener as events; the returned string is always empty.
    performOperation(2);
    return "";
  }

  public String loadCertificateChain() throws ConnException {
    performOperation(3);
    return "";
  }

  public void clearCertificate() throws ConnException {
    // Resets selection and status without taking the lock or touching the store.
    encodedData = "";
    rawData = ComponentState.EMPTY_BYTES;
    data = ComponentState.EMPTY_BYTES;
    certificate = null;
    provider = EMPTY_STRING;
    message = null;
    status = 0;
  }

  public String lookupValue(String s, String s1) throws ConnException {
    throw new ConnException(702);
  }

  public String computeSignature(byte bytes[], long l) throws ConnException {
    throw new ConnException(702);
  }

  public void verifySignature(byte bytes[], String s) throws ConnException {
    throw new ConnException(702);
  }

  public void setStorePath(String s) throws ConnException {
    throw new ConnException(702);
  }

  public void setStoreName(String s) throws ConnException {
    throw new ConnException(702);
  }

  public String getAttribute() throws ConnException {
    throw new ConnException(702);
  }

  public void setAttribute(String s, int i) throws ConnException {
    throw new ConnException(702);
  }

  public void setOption(String s, int i) throws ConnException {
    throw new ConnException(702);
  }

  public void deleteCertificate() throws ConnException {
    // The current certificate is first written under foundAlias unless that alias exists; with no
    // store this returns at once and the check below then fails.
    saveToStore();
    if (keyStore == null) {
      throw new CertException(10271);
    }
    if (certificate == null) {
      throw new CertException(10272);
    }
    try {
      String alias = keyStore.getCertificateAlias(certificate);
      // The deletion reaches storage only through saveStore; a KeyStoreException from the lookup
      // or the delete becomes CertException 10287.
      keyStore.deleteEntry(alias);
      saveStore();
    } catch (KeyStoreException ex) {
      throw new CertException(10287);
    }
  }

  public void saveToStore() throws ConnException {
    saveEntry(getStoreAlias(), getData(), true);
  }

  public String getStoreAlias() {
    return ByteCodec.nullToEmpty(foundAlias);
  }

  /**
   * Writes the certificate in data as a certificate entry under alias; with keepExisting an alias
   * the store already holds is left as it is.
   */
  public void saveEntry(String alias, byte[] data, boolean keepExisting) throws ConnException {
    // A missing store, empty alias or empty data make this a silent no-op; alias and data must not
    // be null.
    if (keyStore == null || alias.length() == 0 || data.length == 0) return;
    try {
      if (keepExisting && keyStore.containsAlias(alias)) return;
      // Bytes that do not parse as an X.509 certificate, or any store failure, end as
      // CertException 10287.
      keyStore.setCertificateEntry(alias, java.security.cert.CertificateFactory.getInstance("X.509")
          .generateCertificate(new java.io.ByteArrayInputStream(data)));
    } catch (Exception ex) {
      throw new CertException(10287);
    }
  }

  public KeyStoreCertificate(Object obj, Object obj1) {
    super(obj1);
    if (obj instanceof CertEventListener) lis = (CertEventListener) obj;
  }

  public void loadFromFile(String fileName) throws ConnException {
    try {
      FileInputStream fis = new FileInputStream(ByteCodec.nullToEmpty(fileName));
      // Any IOException, including a missing file, becomes FileException 10271; setRawData makes
      // the bytes the new selection.
      byte[] bytes = fis.readAllBytes();
      setRawData(bytes);
      fis.close();
    } catch (IOException ioex) {
      throw new FileException(10271);
    }
  }

  public void saveToFile(String fileName) throws ConnException {
    try {
      FileOutputStream fos = new FileOutputStream(ByteCodec.nullToEmpty(fileName));
      // Writes PEM when a certificate is selected, otherwise the raw data.
      fos.write(getData());
      fos.close();
    } catch (IOException ioex) {
      throw new FileException(10271);
    }
  }

  public void exportPkcs12(String fileName, String password) throws ConnException {
    if (certificate == null) throw new CertException(10272);
    FileOutputStream fos = null;
    try {
      String alias = keyStore.getCertificateAlias(certificate);
      // Any failure, such as no key for the alias or a wrong storePassword, becomes CertException
      // 10288; close errors in finally are ignored.
      Key pkey = keyStore.getKey(alias, storePassword);
      Certificate[] chain = keyStore.getCertificateChain(alias);
      KeyStore exportStore = KeyStore.getInstance("PKCS12");
      // Loading with nulls starts an empty in-memory PKCS12 store holding only this key and chain,
      // protected by the export password for both entry and file.
      exportStore.load(null, null);
      exportStore.setKeyEntry(getStoreAlias(), pkey, password.toCharArray(), chain);
      fos = new FileOutputStream(fileName, false);
      exportStore.store(fos, password.toCharArray());
    } catch (Exception ex) {
      throw new CertException(10288);
    } finally {
      try {
        if (fos != null) fos.close();
      } catch (IOException ioex) {
      }
    }
  }

  public void importPkcs12(String fileName, String password, String alias)
      throws ConnException {
    if (keyStore == null) throw new CertException(10271);
    InputStream imports = null;
    try {
      KeyStore importStore = KeyStore.getInstance("PKCS12");
      imports = new FileInputStream(fileName);
      importStore.load(imports, password.toCharArray());
      // An empty alias takes the first alias in the file; a file with no entries ends as
      // CertException 10288.
      if (alias.length() == 0) alias = (String) importStore.aliases().nextElement();
      Certificate[] chain = importStore.getCertificateChain(alias);
      Key pkey = importStore.getKey(alias, password.toCharArray());
      // The key is re-protected with this store's password, and saveStore persists the change.
      keyStore.setKeyEntry(alias, pkey, storePassword, chain);
      saveStore();
    } catch (Exception ex) {
      throw new CertException(10288);
    } finally {
      try {
        if (imports != null) imports.close();
      } catch (IOException ioex) {
      }
    }
  }
}
