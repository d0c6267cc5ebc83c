/*
 * Holds a Java KeyStore and picks one certificate from it, and optionally that certificate's
 * private key. The store is either read from a file whose name is kept in storeData or built from
 * bytes held in memory. Setting the store bytes or the password reloads the store through
 * loadStore. Setting an alias or certificate bytes searches the loaded store through
 * selectCertificate and findAlias, which walks the aliases in findAliasIn. With no store loaded,
 * no alias is ever found. saveStore writes the current keyStore back to its file; for in-memory
 * stores it passes the serialized bytes to setStoreBytes, which loads them again.
 */
package ValleMex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class CertificateBase extends ComponentState  {
  public String storeType;
  public int storeTypeCode;
  public byte[] storeData;
  public char[] storePassword;
  public KeyStore keyStore;
  public String provider;
  public X509Certificate certificate;
  public String certificateAlias;  
  public String foundAlias;
  public PrivateKey privateKey;
  
  public CertificateBase(Object owner){
    super(owner);
    provider = "";
    storeType = "jks";
    // Code 0 pairs with the "jks" type set above. Codes 0 and 2 treat storeData as a file name,
    // while codes 1 and 3 treat it as the store contents.
    storeTypeCode = CODE_0;
    storeData = EMPTY_BYTES;
    storePassword = EMPTY_CHARS;
    
    foundAlias = EMPTY_STRING;
    
  }
  
  public static byte[] encodePem(byte[] data){
    return ByteCodec.decodePem(data, "CERTIFICATE");
  }
  
  public void saveStore() throws ConnException {
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // The store is serialized with storePassword before the branch, so a failure here or while
      // writing is reported as CertException 10000.
      keyStore.store(baos, storePassword);
      switch(storeTypeCode){
      case 0:
      case 2:
        FileOutputStream fos = new FileOutputStream(ByteCodec.toDefaultString(storeData));
        fos.write(baos.toByteArray()); fos.close(); break;
      case 1:
      case 3:
        // In-memory stores hand the new bytes to setStoreBytes, which also reloads keyStore from
        // them.
        setStoreBytes(baos.toByteArray()); break;
      }
    }
    catch(Exception e){
      throw new CertException(10000, "Cannot modify cert store.");
    }
  }

  public void loadStore() throws ConnException {
    // Clearing these first means an empty storeData leaves no store loaded, and a failed load
    // leaves keyStore null when the exception is thrown.
    keyStore = null;
    certificate = null;
    foundAlias = null;
    if (storeData.length == 0) {
      return;
    }
    KeyStore s;
    try {
      // An empty provider, which includes "*" as mapped by setProvider, uses the default provider
      // lookup.
      if (provider.length() == 0){
        s = KeyStore.getInstance(storeType);
      }
      else {
        s = KeyStore.getInstance(storeType, provider);
      }
      switch(storeTypeCode){
      case CODE_0:
      case CODE_2:
        String fileName = ByteCodec.toDefaultString(storeData);
        FileInputStream ins = new FileInputStream(fileName);
        try {
          // If loading with the password fails, the file is reopened and loaded with a null
          // password. Only a failure of that second attempt propagates.
          try {
            s.load(ins, storePassword);
          }
          catch(Exception e){
            try {
              ins.close();
            }
            catch(Exception e2){}
            try {
              ins = new FileInputStream(fileName);
              s.load(ins, null);
            }
            catch(Exception e2){
              throw e2;
            }
          }
        }
        finally {
          try {
            ins.close();
          }
          catch(Exception e2){}
        }
        keyStore = s;
        return;
        
      //in memory data
        
      case CODE_1:
      case CODE_3:
        // In-memory data passes through encodePem before loading, and retries without a password
        // in the same way as the file case.
        byte[] pemData = encodePem(storeData);
        ByteArrayInputStream bins = new ByteArrayInputStream(pemData);
        try {
          try {
            s.load(bins, storePassword);
          }
          catch(Exception e){
            try {
              bins.close();
            }
            catch(Exception e2){}
            try {
              bins = new ByteArrayInputStream(pemData);
              s.load(bins, null);
            }
            catch(Exception e2){
              throw e2;
            }
          }
        }
        finally {
          try {
            bins.close();
          }
          catch(Exception e2){}
        }
        keyStore = s;
        return;
      }
    }
    catch(Exception e){}
    // Reached when any step above throws or when storeTypeCode matches no case, so every such
    // failure reports CertException 10271.
    throw new CertException(10271);
  }
  
  public void selectCertificate(String value, byte[] data, boolean providersNeedKey) throws ConnException {
    certificate = null;
    privateKey = null;
    // findAlias throws CertException 10272 when nothing matches. In that case foundAlias keeps its
    // earlier value, and certificate and privateKey stay null.
    foundAlias = findAlias(value, data, providersNeedKey);
    try {
      if (foundAlias != null){
        certificate = (X509Certificate)(keyStore.getCertificate(foundAlias));
        if (providersNeedKey){
          try {
            // The key is first read with a null password and, if that throws, with the store
            // password.
            privateKey = (PrivateKey)(keyStore.getKey(foundAlias, null));
          }
          catch(Exception e){
            privateKey = (PrivateKey)(keyStore.getKey(foundAlias, storePassword));
          }
        }
      }
    }
    catch(Exception e){
      // An exception while reading the entry discards the match, so the check below reports it as
      // not found.
      foundAlias = null;
    }
    if (foundAlias == null){
      foundAlias = EMPTY_STRING;
      throw new CertException(10272);
    }
  }

  public void setProvider(String value) throws ConnException {
    provider = ByteCodec.nullToEmpty(value);
    // "*" is stored as the empty provider, which is the same as giving no provider.
    if (provider.equals("*")){
      provider = EMPTY_STRING;
    }
  }

  public void setStoreType(int value) throws ConnException {
    switch(value){
    case CODE_0:
    case CODE_1:
      storeType = "jks"; break;
    case CODE_2:
    case CODE_3:
      storeType = "pkcs12"; break;
    default:
      throw new ConnException(202, "Unsupported cert store type.");
    }
    // Only the code and the type name change here. The store is not reloaded until the store bytes
    // or the password are set.
    storeTypeCode = value;
  }

  public void setStoreBytes(byte[] value) throws ConnException {
    storeData = ByteCodec.copyBytes(value);
    loadStore();
  }

  public void setStoreBytesRange(byte[] value, int offset, int length) throws ConnException {
    storeData = ByteCodec.subBytes(value, offset, length);
    loadStore();
  }

  public void setStorePassword(String value) throws ConnException {
    // A null value stores a null password, which getStorePassword reports as the empty string.
    storePassword = (value != null)?value.toCharArray():null;
    loadStore();
  }
  
  public String getStorePassword(){
    return (storePassword != null)?(new String(storePassword)):(EMPTY_STRING);
  }
  
  public void setCertificateAlias(String value) throws ConnException {
    certificateAlias = value;
    selectCertificate(ByteCodec.nullToEmpty(value), EMPTY_BYTES, true);
  }

  public String getCertificateSubject(){
    return (certificate != null)?(certificate.getSubjectDN().toString()):(EMPTY_STRING);
  }

  public void setCertificate(byte[] value) throws ConnException {
    // A null array gives a length of 0.
    setCertificateRange(value, 0, (value != null)?(value.length):(0));
  }
  
  public void setCertificateRange(byte[] value, int off, int len) throws ConnException {
    try {
      // Looks the bytes up in the loaded store first, by alias and by matching certificate data,
      // and requires the entry to have a private key.
      selectCertificate(ByteCodec.nullToEmpty(certificateAlias), ByteCodec.subBytes(value, off, len), true);
    }
    catch(CertException e){
      // not in the store: parse the bytes as a standalone certificate
      if (((ConnException) e).errorCode == 10272){
        try {
          // Only the not-found code 10272 falls back to parsing the bytes here. Other certificate
          // errors are rethrown, and a parse failure becomes CertException 10280.
          CertificateFactory f = CertificateFactory.getInstance("X.509");
          certificate = (X509Certificate)f.generateCertificate(new ByteArrayInputStream(value, off, len));
        }
        catch(Exception e2){
          throw new CertException(10280);
        }
      }
      else throw e;
    }
  }
  
  public byte[] getCertificatePem(){
    return ByteCodec.encodePem(getCertificateDer(), "CERTIFICATE");
  }
  
  public byte[] getCertificateDer(){
    if (certificate == null){
      return EMPTY_BYTES;
    }
    try {
      return certificate.getEncoded();
    
    }
    catch(Exception e){
      return EMPTY_BYTES;
    }
  }

  private String findAlias(String value, byte[] data, boolean mustHavePrivateKey) throws ConnException  {
    try {
      // The first pass wants an exact subject match and the second accepts any subject that
      // contains value. For example, "CN=Test" misses "CN=Test, O=Org" on the first pass and
      // matches it on the second. Any exception during the search counts as not found.
      String alias = findAliasIn(keyStore, value, data, mustHavePrivateKey, true);
      if (alias != null){
        return alias;
      }
      alias = findAliasIn(keyStore, value, data, mustHavePrivateKey, false);
      if (alias != null){
        return alias;
      }
    }
    catch(Exception e){
    }
    throw new CertException(10272);
  }
  
  public static String findAliasIn(KeyStore s, String value, byte[] data, boolean matchPrivateKey, boolean tryEquals) throws Exception {
    if (s == null){
      return null;
    }
    Enumeration e = s.aliases();
    while(e.hasMoreElements()){
      String alias = (String)e.nextElement();
      // With matchPrivateKey set, aliases that are not key entries are skipped, so
      // certificate-only entries are never returned.
      if (matchPrivateKey && (!s.isKeyEntry(alias))) continue;
      // "*" returns the first qualifying alias in enumeration order.
      if (value != null && value.equals("*")){
        return alias;
      }
      X509Certificate c = (X509Certificate)(s.getCertificate(alias));
      // A match between non-empty data and this entry's encoded certificate is checked first. If
      // it does not match, the subject test against value still runs.
      if (data.length > 0 && ByteCodec.certificatesEqual(c.getEncoded(), data)){
        return alias;
      }
      else if (value.length() > 0){
        if (tryEquals){
          if (c.getSubjectDN().toString().equals(value)){
            return alias;
          }
        }
        else {
          if (c.getSubjectDN().toString().indexOf(value) != -1){
            return alias;
          }
        }
      }
      else if (ByteArrayBuilder.bytesEqual(c.getEncoded(), data)){
        return alias;
      }
    }
    return null;
  }

  
}
