package ValleMex;

import com.sun.net.ssl.X509TrustManager;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

/**
 * wraps a SunJSSE X509TrustManager implementation to post certificate
 * events during the handshake process
 */
public class TrustManagerWrapper implements X509TrustManager {

    // delegate implementation. Wrapper class will just post
    // events, but will not participate in any validation
    private X509TrustManager tm;

    /**
     * Supplies the user-trusted peerCertificate and receives the certificate events.
     */
    private final JavaSslSocket owner;

    /**
     * @param owner the client implementation that we will use to post events
     */
    public TrustManagerWrapper(JavaSslSocket owner, X509TrustManager tm) {
        this.owner = owner;
        this.tm = tm;
    }

    /**
     * common method for both isServerTrusted and isClientTrusted
     */
    private boolean checkTrusted(X509Certificate[] chain, boolean isServer) {
        final boolean[] trusted;
        if (isServer) {
            // The delegate decides first. The user override below can only add trust.
            trusted = new boolean[]{tm.isServerTrusted(chain)};
        } else {
            trusted = new boolean[]{tm.isClientTrusted(chain)};
        }
        String status = trusted[0] ? "Certificate is trusted by the system" : "Certificate is not trusted by the system";
        byte[] cert;
        String subj, issuer;
        if (chain != null && chain.length > 0) {
            final X509Certificate xcert = chain[0];
            try {
                // If encoding fails, handlers receive empty bytes.
                cert = ByteCodec.encodeCertificate(xcert.getEncoded());
            } catch (CertificateEncodingException ex) {
                cert = ComponentState.EMPTY_BYTES;
            }
            subj = xcert.getSubjectDN().toString();
            issuer = xcert.getIssuerDN().toString();
            // check if cert is trusted by the user itself
            if (isServer && !trusted[0] && xcert.equals(owner.peerCertificate)) {
                status = "Certificate is trusted by the user";
                trusted[0] = true;
            }
        } else {
            cert = ComponentState.EMPTY_BYTES;
            subj = "";
            issuer = "";
        }
        if (isServer) {
            // A handler may change trusted[0], and the returned value honours that change.
            owner.onServerCertificate(cert, subj, issuer, status, trusted);
            // remember the encoded certificate that was trusted
            if (trusted[0]) {
                // Stored only when the final decision is to trust.
                owner.peerCertificateBytes = cert;
            }
        } else {
            owner.onClientCertificate(cert, subj, issuer, status, trusted);
        }
        return trusted[0];
    }

    public boolean isServerTrusted(X509Certificate[] chain) {
        return checkTrusted(chain, true);
    }

    public boolean isClientTrusted(X509Certificate[] chain) {
        return checkTrusted(chain, false);
    }

    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
        return tm.getAcceptedIssuers();
    }
}
