/*
 * Callback interface for reporting certificate chains, certificate and key listings, certificate
 * store names and errors, each through its own fire method.
 */
package ValleMex;

public interface CertEventListener {
  void fireCertChain(byte[] bytes, String subjectDN, String issuerDN, String serialNumber,
      int version, int count);

  void fireCertList(byte[] bytes, String subjectDN, String issuerDN, String serialNumber,
      boolean hasPrivateKey);

  void fireKeyList(String name, int bits, String isRSA, int container);

  void fireError(int errorCode, String description);

  void fireStoreList(String name);
}
