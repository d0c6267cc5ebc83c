/*
 * Builds SSL sockets with the JSSE SSLContext API on top of an already connected plain socket.
 * onConfigured turns the inherited keyStore and certificate into one key manager, and checkState
 * builds trust managers wrapped in TrustManagerWrapper so certificate checks report back to this
 * object. createSocket2 feeds both arrays into a new context and layers the SSL socket over the
 * given socket. The SslSocketBase setters call onConfigured and then checkState, which fills km
 * and tms before createSocket2 reads them. Errors raised inside key-manager callbacks are parked
 * with setError, and throwPendingError raises them.
 */
package ValleMex;

import com.sun.net.ssl.KeyManager;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManager;
import com.sun.net.ssl.TrustManagerFactory;
import com.sun.net.ssl.X509KeyManager;
import com.sun.net.ssl.X509TrustManager;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSocket;

/**
 * Secure socket channel using the Sun JSSE implementation
 */
public class JavaSslSocket extends SslSocketBase {
    
    // array of key managers for this connection
    private KeyManager[] km;
    /**
     * Filled by checkState, one wrapper per default trust manager, or left null when building them
     * fails.
     */
    private X509TrustManager[] tms;
    
    /**
     * Constructor
     */
    public JavaSslSocket(MailSession parent, Object owner) throws Exception {
        super(parent, owner);
        try {
            // If the lookup throws, both algorithm fields keep the "SunX509" defaults from
            // SslSocketBase.
            keyManagerAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            trustManagerAlgorithm = keyManagerAlgorithm;
        } catch (Exception ex) {
        }

        // probe the selected protocol in this runtime
        try {
            // A failed probe is swallowed, so an unsupported protocol only shows up as an error in
            // createSocket2.
            SSLContext ctx = SSLContext.getInstance(protocol);
            ctx.init(null, null, null);
        } catch (Exception ex) {
        }
    }
    
    /**
     * Method is called whenever a cert is assigned to us without it being
     * loaded.
     */
    public void onConfigured() {
        // Cleared first so that with no key store the context gets null key managers, not stale
        // ones.
        km = null;
        if ( keyStore == null ) {
            return;
        }

        // The callbacks read keyStore, certificate and foundAlias when the handshake calls them,
        // not when this object is built.
        km = new X509KeyManager[]{ new X509KeyManager() {
                public String chooseClientAlias( String keyType,
                        Principal[] issuers) {
                    // The alias is offered only if the signature algorithm name ends with the
                    // requested key type, e.g. "SHA256withRSA" matches "RSA"; otherwise null means
                    // no client certificate.
                    synchronized( owner ) {
                        return certificate != null &&
                                certificate.getSigAlgName().endsWith(keyType) ?
                                    foundAlias : null;
                    }
                }
                public String chooseServerAlias( String keyType,
                        Principal[] issuers) {
                    synchronized( owner ) {
                        return certificate != null &&
                                certificate.getSigAlgName().endsWith(keyType) ?
                                    foundAlias : null;
                    }
                }
                public X509Certificate[] getCertificateChain(String alias) {
                    try {
                        Certificate[] chain = keyStore.getCertificateChain(alias);
                        // A null chain gives an empty array rather than a NullPointerException in
                        // the loop.
                        X509Certificate[] xcerts = new X509Certificate[chain == null ? 0 : chain.length];
                        for ( int i = 0; i < xcerts.length; i++ ) {
                            xcerts[i] = (X509Certificate)chain[i];
                        }
                        return xcerts;
                    } catch (java.lang.Exception ex) {
                        // Parked as the pending error, because the callback cannot throw a checked
                        // exception.
                        setError(new ConnException(ex));
                        return null;
                    }
                }
                public String[] getClientAliases(String keyType,
                        Principal[] issuers) {
                    // Returning null offers no alias list, so only chooseClientAlias selects a
                    // key.
                    return null;
                }
                public PrivateKey getPrivateKey(String alias) {
                    try {
                        return (PrivateKey)keyStore.getKey(alias,
                                storePassword );
                    } catch (java.lang.Exception ex1) {
                        // it might be a password that is not needed.
                        // Try again with null
                        try {
                            // Retry without a password; if this also fails, the first exception is
                            // the one recorded.
                            return (PrivateKey)keyStore.getKey(alias, null );
                        } catch (java.lang.Exception ex2) {
                            // error!
                            setError( new ConnException(ex1));
                            return null;
                        }
                    }
                }
                public String[] getServerAliases( String keyType,
                        Principal[] issuers ) {
                    return null;
                }
            }
        };
    }
    
    /*
     * resets the trust managers
     */
    public void checkState() throws ConnException {
        try {
            tms = null;
            // An empty trustProvider means the default provider is used.
            TrustManagerFactory tmf = trustProvider.length() ==  0 ?
                    // it is the default provider
                    TrustManagerFactory.getInstance(trustManagerAlgorithm) :
                    TrustManagerFactory.getInstance(trustManagerAlgorithm, trustProvider);
            // With a null key store the factory falls back to its default trusted certificates.
            tmf.init(null);
            TrustManager[] tmargs = tmf.getTrustManagers();
            tms = new X509TrustManager[tmargs.length];
            final int len = tmargs.length;
            for (int i = 0; i < len; i++) {
                tms[i] = new TrustManagerWrapper(this, (X509TrustManager)tmargs[i]);
            }
        } catch (Exception ex) {
            throw new ConnException(ex);
        }
    }
    
    public void createSocket2(java.net.Socket acceptedSocket)
    throws ConnException {
        // try to create the socket
        try {
            SSLContext ctx;
            // Both an empty name and "*" select the default provider.
            if (keyProvider.length() == 0 || keyProvider.equals("*")) {
                ctx = SSLContext.getInstance(protocol);
            } else {
                ctx = SSLContext.getInstance(protocol, keyProvider);
            }
            ctx.init(km, tms, null);
            String host = acceptedSocket.getInetAddress().getHostAddress();
            int port = acceptedSocket.getPort();
            log("Creating SSL socket.");
            // The final true makes closing the SSL socket also close acceptedSocket.
            sslSocket = (SSLSocket) ctx.getSocketFactory().createSocket(
                    acceptedSocket, host, port, true);
        } catch (java.lang.Exception ex) {
            setError(new ConnException(ex));
        }
        // Raises and clears the error parked just above, so it surfaces only once.
        throwPendingError();
    }
} // class JavaSslSocket
