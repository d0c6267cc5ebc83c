package elvovo;

/*
 * The CertList event of the Certmgr class.
*/
public class CertmgrCertListEvent extends java.util.EventObject {
/*
* The encoded certificate.
*/
public byte[] certEncoded = null;
/*
* The subject of the certificate.
*/
public String certSubject = null;
/*
* The certificate Issuer
*/
public String certIssuer = null;
/*
* The serial number of the certificate.
*/
public String certSerialNumber = null;
/*
* True if the certificate has a private key.
*/
public boolean hasPrivateKey = false;

  /**
   * Created by Certmgr.fireCertList, which sets every field before calling the listener's
   * certList.
   */
  public CertmgrCertListEvent(Object source) {
    super(source);
  }
}
