/*
 * Wraps an already connected plain socket in a JSSE SSL socket. checkState builds trust managers
 * that put TrustDecisionManager around each of the platform's default managers. onConfigured
 * builds one key manager from keyStore, certificate and foundAlias. createSocket2 passes both into
 * an SSLContext and layers the SSL socket over the given socket, calling checkState first when no
 * trust managers exist yet. configureSocket then enables only those protocols that are both
 * requested in maxDepth and supported by the socket.
 */
package ValleMex;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Vector;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

/**
 * Java  SSL socket.
 * 
 */
public class JavaSslSocket extends SslSocketBase {
   
   /**
    * Built by checkState and reused by every createSocket2 call until checkState runs again.
    */
   private X509TrustManager[] trustManagers;
   /**
    * Null when no keyStore is set; SSLContext.init then falls back to the default key managers.
    */
   private KeyManager[] keyManagers;

   public JavaSslSocket(MailSession session, Object owner) throws Exception {
      super(session, owner);
      try {
         // Key and trust manager algorithms both start as the platform's default trust-manager
         // algorithm. A failure here is ignored.
         keyManagerAlgorithm=TrustManagerFactory.getDefaultAlgorithm();
         trustManagerAlgorithm=keyManagerAlgorithm;
      } catch (Exception e) {
      }
      try {
         // The context is not kept, and any exception, for example for an unknown protocol name,
         // is ignored.
         SSLContext.getInstance(protocol).init(null, null, null);
      } catch (Exception e) {
      }
   }
   
   /**
    * Used to refresh the key manager.
    */
   public void onConfigured() {
      // Cleared before the keyStore check so that a removed keyStore also drops the manager built
      // earlier.
      keyManagers = null;
      if (keyStore == null) {
         return;
      }
      
      X509KeyManager[] managers = new X509KeyManager[] {
         new X509KeyManager() {
            // Holds the owner's lock while reading certificate and foundAlias. For example, a
            // signature algorithm of "SHA256withRSA" matches a requested key type of "RSA".
            public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
               synchronized (((ComponentState) JavaSslSocket.this).owner) {
                  /*
                   * The alias is only offered when the certificate's signature
                   * algorithm matches one of the requested key types.
                   */
            	  if (certificate != null) {
                     String alg = certificate.getSigAlgName();
                     for (int i = 0; i < keyType.length; ++i) {
                        if (alg.endsWith(keyType[i])) {
                           return foundAlias;
                        }
                     }
                  }
                  return null;
               }
            }

            // Applies the same suffix test against the single requested key type.
            public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
               synchronized (((ComponentState) JavaSslSocket.this).owner) {
                  return (certificate != null && 
                        certificate.getSigAlgName().endsWith(keyType)) ? foundAlias : null;
               }
            }

            // Converts the stored chain to X509Certificate entries. A missing chain gives an empty
            // array. A keystore failure is recorded with setError, and null is returned.
            public X509Certificate[] getCertificateChain(String alias) {
               try {
                  Certificate[] chain = keyStore.getCertificateChain(alias);
                  X509Certificate certs[] = new X509Certificate[chain == null ? 0 : chain.length];
                  for (int i = 0; i < certs.length; ++i) {
                     certs[i] = (X509Certificate)chain[i];
                  }
                  return certs;
               }
               catch (Exception e) {
                  setError(new ConnException(e));
               }
               return null;
            }

            // Returns no alias lists, so only the two choose methods supply an alias.
            public String[] getClientAliases(String keyType, Principal[] issuers) {
               return null;
            }

            // Tries storePassword first, then a null password. If both attempts fail, the error
            // recorded is the one from the first attempt.
            public PrivateKey getPrivateKey(String alias) {
               try {
                  return (PrivateKey) keyStore.getKey(alias, storePassword);
               }
               catch (Exception e) {
            	  try {
                     return (PrivateKey) keyStore.getKey(alias, null);                 
                  } catch (Exception e2) {
                	  setError(new ConnException(e));
                  }
               }
               return null;
            }

            public String[] getServerAliases(String keyType, Principal[] issuers) {
               return null;
            }}

      };
      keyManagers = managers;
   }
   
   public void checkState() throws ConnException {
      try {
         // Cleared first so that a failure leaves it null, and the next createSocket2 call runs
         // checkState again.
         trustManagers = null;
         
         // An empty trustProvider lets the platform pick any provider for the algorithm.
         TrustManagerFactory fact = (trustProvider.length() == 0) ?
            TrustManagerFactory.getInstance(trustManagerAlgorithm) :
            TrustManagerFactory.getInstance(trustManagerAlgorithm, trustProvider);

         // A null KeyStore makes the factory use the platform's default trust store.
         fact.init((KeyStore) null);
         TrustManager managers[] = fact.getTrustManagers();
         trustManagers = new X509TrustManager[managers.length];
         for (int i = 0; i < managers.length; ++i) {
            trustManagers[i] = new TrustDecisionManager(this, (X509TrustManager) managers[i]);
         }
   	   
      } catch (Exception e) {
         throw new ConnException(e);
      }
   }

   public void createSocket2(Socket newSock) throws ConnException {
      // Without trust managers the platform would reject a certificate before the
      // onServerCertificate callback could accept it.
      if (trustManagers == null) {
         checkState();
      }
      try {
         // An empty keyProvider, or "*", selects the default provider for the protocol.
         SSLContext sslContext=keyProvider.length()==0||keyProvider.equals("*") ? SSLContext.getInstance(protocol) : SSLContext.getInstance(protocol, keyProvider);
         sslContext.init(keyManagers, trustManagers, null);
         String remoteHost=((InetSocketAddress) newSock.getRemoteSocketAddress()).getHostString();
         int remotePort=newSock.getPort();
         log("Creating SSL socket.");
         // The final true argument makes closing the SSL socket also close newSock. The host
         // string and port come from the already connected socket.
         sslSocket=(SSLSocket)sslContext.getSocketFactory().createSocket(newSock, remoteHost, remotePort, true);
      } catch (Exception e) {
         // The error is recorded rather than thrown here, and throwPendingError runs after both
         // success and failure.
         setError(new ConnException(e));
      }
      throwPendingError();
   }
   
   public void configureSocket(boolean addressVerification) {
      super.configureSocket(addressVerification);
      
      // Holds the socket's supported protocols, not its currently enabled ones.
      String enabledProtocols[] = sslSocket.getSupportedProtocols();
      Vector protocols = new Vector();
      // protocolNames and cipherStrengths are parallel arrays. Entry i is kept when its bit is set
      // in maxDepth and the socket supports its name. For example, with cipherStrengths[i] = 4 and
      // maxDepth = 6, 6 & 4 = 4 is non-zero, so the entry is kept.
      for (int i = 0; i < cipherStrengths.length; ++i) {
         if ((maxDepth & cipherStrengths[i]) != 0) {
            for (int j = 0; j < enabledProtocols.length; ++j) {
               if (protocolNames[i].equals(enabledProtocols[j])) {
                  protocols.addElement(protocolNames[i]);
                  break;
               }
            }
         }
      }
      log("Enabling requested protocols.");
      // When nothing matches, an empty array is passed.
      sslSocket.setEnabledProtocols((String[]) protocols.toArray(new String[protocols.size()]));
   }
}
