/*
 * Wraps a platform X509TrustManager. It runs the platform's check, turns the outcome into a reason
 * string, and reports the leaf certificate to the owning JavaSslSocket through onServerCertificate
 * or onClientCertificate. Through a one-element array, the callback can accept or reject
 * regardless of the platform's verdict. A final rejection is thrown as a CertificateException.
 */
package ValleMex;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Wraps a JSSE trust manager to notify onServerCertificate.
 * 
 */
public class TrustDecisionManager implements X509TrustManager {
   private X509TrustManager systemManager;
   private final JavaSslSocket owner;

   public TrustDecisionManager(JavaSslSocket owner, X509TrustManager systemManager) {
      this.owner = owner;
      this.systemManager = systemManager;
   }

   /*
    * Completes trust checking and notifies the user of the outcome.
    */
   private void checkTrust(X509Certificate[] certificates, String authType, boolean serverCerts) throws CertificateException {
      // Stays null when the platform accepts the chain, or when the user override applies.
      CertificateException systemTrustException = null;
      String systemTrustReason = null;
      try {
         if (serverCerts) {
            systemManager.checkServerTrusted(certificates, authType);
         }
         else {
            systemManager.checkClientTrusted(certificates, authType);
         }

         systemTrustReason = "Certificate is trusted by the system";
      }
      catch (CertificateException e) {
         systemTrustException = e;
         systemTrustReason = "Certificate is not trusted by the system because \"" + e.getMessage() + "\"";
      }
      byte[] encoded = ComponentState.EMPTY_BYTES;
      String subject = "";
      String issuer = "";

      // Only the first (leaf) certificate is reported. For a null or empty chain, the callbacks
      // get empty bytes and empty subject and issuer strings.
      if (certificates != null && certificates.length > 0) {
         X509Certificate cert = certificates[0];  
         encoded = ByteCodec.encodeCertificate(cert.getEncoded());
         subject = cert.getSubjectDN().toString();
         issuer = cert.getIssuerDN().toString();
         // A server certificate equal to the owner's peerCertificate overrides a platform
         // rejection.
         if (serverCerts && systemTrustException != null && cert.equals(owner.peerCertificate)) {
            systemTrustException = null;
            systemTrustReason = "Certificate is trusted by the user";
         }
      }
      // The array lets the callback change the decision; true means accept. It starts as the
      // platform's own verdict.
      boolean cancel[] = new boolean[] { systemTrustException == null };
      if (serverCerts) {
         owner.onServerCertificate(encoded, subject, issuer, systemTrustReason, cancel);
         if (cancel[0]) {
            // Records the encoding of the server certificate that was finally accepted on the
            // owner.
            owner.peerCertificateBytes = encoded;
         }
      }
      else {
         owner.onClientCertificate(encoded, subject, issuer, systemTrustReason, cancel);
      }
      if (!cancel[0]) {
    	  // Rethrows the platform's exception when there is one; otherwise the handler rejected a
    	  // certificate the platform had trusted.
    	  throw (systemTrustException != null ? 
    			  		systemTrustException : new CertificateException("Server not trusted by the user"));
      }
   }

   /*
    * Checks if the server certificates can be trusted.
    */
   public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
      checkTrust(certificates, authType, true);
   }

   /*
    * Checks if the client certificates can be trusted.
    */
   public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
      checkTrust(certificates, authType, false);
   }

   /*
    * Returns the list of certificate issuers that are trusted.
    */
   public X509Certificate[] getAcceptedIssuers() {
      // Accepted issuers come straight from the wrapped platform manager.
      return systemManager.getAcceptedIssuers();
   }
}
