package elvovo;

/*
 * The CertChain event of the Certmgr class.
*/
public class CertmgrCertChainEvent extends java.util.EventObject {
/*
* Information on the certificate being processed.
*/
public byte[] certEncoded = null;
/*
* Information on the certificate being processed.
*/
public String certSubject = null;
/*
* Information on the certificate being processed.
*/
public String certIssuer = null;
/*
* Information on the certificate being processed.
*/
public String certSerialNumber = null;
/*
* Trust status of this certificate.
*/
public int trustStatus = 0;
/*
* Additional information about the trust status of this certificate.
*/
public int trustInfo = 0;

  /**
   * Filled field by field by Certmgr.fireCertChain, and then handed to the listener's certChain.
   */
  public CertmgrCertChainEvent(Object source) {
    super(source);
  }
}
