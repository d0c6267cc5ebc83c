package ValleMex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSocket;

/**
 *  SSL enabled socket connection. Subclasses are instantiated
 * with different SSL implementations.
 */
public class SslSocketBase extends CertificateBase {

    // parent object for this object
    public MailSession parent = null;
    // plain TCP socket
    public Socket socket;
    // the same socket, wrapped on an ssl socket
    public SSLSocket sslSocket;

    /**
     * setProtocol maps "*" back to this value.
     */
    public String protocol = "TLS";
    public String keyProvider = "";
    public String keyManagerAlgorithm = "SunX509";
    /**
     * Field initializers run in order, so this starts as "SunX509". Later changes to
     * keyManagerAlgorithm are not copied here; subclasses must set both.
     */
    public String trustManagerAlgorithm = keyManagerAlgorithm;
    public String trustProvider = "";
    public ConnException pendingError;
    /**
     * 0 disables filtering. Otherwise enabledCipherSuites drops every suite whose parsed key size
     * is below this value.
     */
    public int minCipherStrength;
    public int maxDepth = 255;

    // two-bit masks
    public static final int cipherStrengths[] = {192, 48, 12, 3};
    // protocol names
    public static final String[] protocolNames = {
        "TLSv1.3", "TLSv1.2", "TLSv1.1", "TLSv1"};

    /**
     * list of cipher suites enabled for the connection. A special
     * value of "*" means that all the cipher suites supported by the
     * socket are used.
     */
    public String[] cipherSuites = {"*"};

    /**
     * certificate trusted by the user, parsed from the supplied bytes
     */
    public X509Certificate peerCertificate = null;
    /**
     * encoded bytes of the last trusted server certificate
     */
    public byte[] peerCertificateBytes = ComponentState.EMPTY_BYTES;

    // ctor with client parent
    public SslSocketBase(MailSession parent, Object owner) {
        // owner is the monitor that the handshake code synchronizes on, waits on and notifies.
        super(owner);
        this.parent = parent;
    }

    /**
     * owner is null here, so every handshake step that synchronizes on owner cannot run with this
     * constructor.
     */
    public SslSocketBase() throws Exception {
        super(null);
        parent = null;
    }

    // extracts the cipher strength from the cipher name, if available
    private int parseCipherStrength(String cipher) {
        StringTokenizer stok;
        // Matching is case-insensitive.
        cipher = cipher.toUpperCase();
        int keySize = 0;
        // Example: in "SSL_RSA_WITH_RC4_128_MD5", pos ends just after "_WITH_", at "RC4_128_MD5".
        int pos = cipher.indexOf("_WITH_");
        if (pos != -1) {
            pos += "_WITH_".length();
            String tmpcs = cipher.substring(pos);
            int lastPos = -1;

            // Known bulk cipher names give a default size. A numeric token after the name, if any,
            // overrides it.
            if (tmpcs.startsWith("FORTEZZA_CBC")) {
                keySize = 96;
                lastPos = pos + "FORTEZZA_CBC".length();
            } else {
                if (tmpcs.startsWith("IDEA_CBC")) {
                    keySize = 128;
                    lastPos = pos + "IDEA_CBC".length();
                } else {
                    if (tmpcs.startsWith("RC2_CBC")) {
                        keySize = 0;
                        lastPos = pos + "RC2_CBC".length();
                    } else {
                        if (tmpcs.startsWith("RC4")) {
                            keySize = 0;
                            lastPos = pos + "RC4".length();
                        } else {
                            if (tmpcs.startsWith("DES40_CBC")) {
                                keySize = 40;
                                lastPos = pos + "DES40_CBC".length();
                            } else {
                                if (tmpcs.startsWith("DES_CBC")) {
                                    keySize = 56;
                                    lastPos = pos + "DES_CBC".length();
                                } else {
                                    if (tmpcs.startsWith("3DES_EDE_CBC")) {
                                        keySize = 168;
                                        lastPos = pos + "3DES_EDE_CBC".length();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // lastPos points just past the cipher name, and +1 skips the underscore after it.
            // "RC4_128_MD5" leaves "128_MD5", so the size is 128. "3DES_EDE_CBC_SHA" leaves "SHA",
            // so it stays 168. With no known name, lastPos is -1 and the whole name is scanned:
            // "TLS_RSA_WITH_AES_256_CBC_SHA" gives 256. The last numeric token wins.
            String restOfAlg = cipher.substring(lastPos + 1);
            stok = new StringTokenizer(restOfAlg, "_");
            while (stok.hasMoreTokens()) {
                String strKeyLen = stok.nextToken();
                try {
                    keySize = Integer.parseInt(strKeyLen);
                } // ignore exceptions - we are not parsing data,
                // just making some assumptions
                catch (java.lang.Exception e) {
                }
            } // while parsing key length
        } // if we found WITH clause

        // Names without "_WITH_" give 0, so any nonzero minimum drops them.
        return keySize;
    }

    /**
     * returns the list of cipher suites to be enabled for the connection.
     */
    private String[] enabledCipherSuites() {
        // no cipher suites configured
        if (cipherSuites.length == 0) {
            // An empty list passes through, and configureSocket then enables no suites.
            return cipherSuites;
        }

        // "*" is only recognised as the first entry. In that case sslSocket must already exist.
        final String[] core = !cipherSuites[0].equals("*")
                ? cipherSuites
                : sslSocket.getSupportedCipherSuites();
        if (minCipherStrength != 0) {
            Vector enabled = new Vector();
            String cs;
            for (int i = 0; i < core.length; i++) {
                cs = core[i];
                if (parseCipherStrength(cs) >= minCipherStrength) {
                    enabled.addElement(cs);
                }
            }
            return (String[]) enabled.toArray(new String[enabled.size()]);
        }
        return core;
    }

    /**
     * Hook run after key material changes. Subclasses rebuild their key managers here.
     */
    public void onConfigured() {
    }

    /**
     * Hook run after onConfigured. It may reject the configuration by throwing.
     */
    public void checkState() throws ConnException {
    }

    /**
     * Must either set sslSocket or throw before configureSocket runs, since configureSocket reads
     * sslSocket.
     */
    public void createSocket2(Socket acceptedSocket) throws ConnException {
    }

    /**
     * Runs after createSocket2. Enabling suites requires sslSocket, and so can resolving "*".
     */
    public void configureSocket(final boolean clientMode) {
        final StringBuffer strs = new StringBuffer();
        final String[] suites = enabledCipherSuites();
        for (int i = 0; i < suites.length; i++) {
            final String suite = suites[i];
            strs.append(suite);
            if (i < suites.length - 1) {
                strs.append("; ");
            }
        }
        log("Enabling requested cipher suites [" + strs + "]");
        // An empty array leaves no suite enabled.
        sslSocket.setEnabledCipherSuites(suites);
        sslSocket.setUseClientMode(clientMode);
    }

    public void setError(ConnException e) {
        // Only the first error is kept until it is thrown. Passing null clears it.
        if (e == null || pendingError == null) {
            pendingError = e;
        }
    }

    /**
     * Also surfaces errors recorded by key-manager callbacks and by handshake threads.
     */
    public void throwPendingError() throws ConnException {
        if (pendingError != null) {
            log(pendingError.getMessage());

            // set the pending error to null in order to make sure that
            // we can throw it only once.
            final ConnException toThrow = pendingError;
            pendingError = null;
            throw toThrow;
        }
    }

    public void setProtocol(String p) {
        // null and empty values are stored without further checks. "*" selects the generic "TLS"
        // context protocol.
        this.protocol = ByteCodec.nullToEmpty(p);
        if (protocol.equals("*")) {
            protocol = "TLS";
        }
    }

    public void setKeyProvider(String keyProvider)
            throws ConnException {
        this.keyProvider = ByteCodec.nullToEmpty(keyProvider);
        // Key managers are rebuilt before trust managers are reset. If checkState throws, the new
        // value stays set.
        onConfigured();
        checkState();
    }

    public void setOption(int option) throws ConnException {
        super.setStoreType(option);
    }

    public int getErrorCode() {
        return super.storeTypeCode;
    }

    public void setCertificateData(byte[] data) throws ConnException {
        super.setStoreBytes(data);
        onConfigured();
        checkState();
    }

    /*
    * appends the supplied data to the certificate data.
    * @param bytes the bytes to be added
    * @param offset the offset in the bytes array to start from
    * @param len the number of bytes from the array to be added
    */
    public void appendData(byte[] b, int offset, int len)
            throws ConnException {
        super.setStoreBytesRange(b, offset, len);
        onConfigured();
        checkState();
    }


    public byte[] getData() {
        return super.storeData;
    }

    public void setKeyStore(String keyStore) throws ConnException {
        try {
            // Errors from this call are dropped so the configuration hooks still run.
            setStorePassword(keyStore);
        } catch (ConnException ex) {
        }
        onConfigured();
        checkState();
    }

    public String getErrorText() {
        return super.getStorePassword();
    }

    public void setPassword(String password) throws ConnException {
        try {
            setCertificateAlias(password);
        } catch (ConnException ex) {
        }
        onConfigured();
        checkState();
    }

    public String getAlias() {
        return super.getCertificateSubject();
    }

    public void setCertificateEncoded(byte[] data) throws ConnException {
        // Empty data clears the selected certificate.
        if (data == null || data.length == 0) {
            certificate = null;
        } else {
            super.setCertificate(data);
        }
        onConfigured();
        checkState();
    }

    public void setCertificateEncodedRange(byte[] data, int offset, int len) throws ConnException {
        if (len == 0) {
            certificate = null;
        } else {
            super.setCertificateRange(data, offset, len);
        }
        onConfigured();
        checkState();
    }

    // generate peer certificate out of the bytes
    private void parseCertificate(byte[] data) throws ConnException {
        // Empty data clears the trusted certificate.
        if (data.length == 0) {
            peerCertificate = null;
            return;
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // If parsing fails, the exception is wrapped and peerCertificate keeps its previous
            // value.
            peerCertificate = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(ByteCodec.decodeCertificate(data)));
        } catch (Exception e) {
            throw new ConnException(e);
        }
    }

    public void setCertificate2(byte[] data) throws ConnException {
        parseCertificate(ByteCodec.copyBytes(data));
    }

    public void setCertificateSlice(byte[] data, int start, int len)
            throws ConnException {
        parseCertificate(ByteCodec.subBytes(data, start, len));
    }

    /**
     * Returns empty bytes when no peer certificate is set or encoding fails.
     */
    public byte[] getCertificateBytes() {
        try {
            return peerCertificate.getEncoded();
        } catch (Exception e) {
            return ComponentState.EMPTY_BYTES;
        }
    }

    public void setCipherSuites(String suites) {
        Vector v = new Vector();
        // Input is ";" separated and each entry is trimmed, so "A; B" gives {"A","B"}. This
        // matches what getCipherSuites produces. null or "" gives an empty list, which enables no
        // suites.
        StringTokenizer stok = new StringTokenizer(ByteCodec.nullToEmpty(suites), ";");
        while (stok.hasMoreTokens()) {
            v.addElement(stok.nextToken().trim());
        }
        cipherSuites = (String[]) v.toArray(new String[v.size()]);
    }

    public String getCipherSuites() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cipherSuites.length; i++) {
            sb.append(cipherSuites[i]);
            if (i < cipherSuites.length - 1) {
                sb.append("; ");
            }
        }
        return sb.toString();
    }

    public Socket connect(Socket sock, boolean doClientHandshake,
            boolean waitHandshake,
            boolean requireClientCertificate) throws ConnException {
        // Order matters. createSocket2 creates sslSocket, then configureSocket reads the supported
        // suites and sets client mode. An error left from an earlier connection is dropped.
        setError(null);
        socket = sock;
        createSocket2(sock);
        configureSocket(doClientHandshake);

        // set the clientAuth flag after the client mode flag
        // since that resets it!
        if (!doClientHandshake) {
            sslSocket.setNeedClientAuth(requireClientCertificate);
        }

        // With waitHandshake false, an asynchronous handshake may still be running when the socket
        // is returned.
        doHandshake(waitHandshake);
        return sslSocket;
    }

    /**
     * called when the handshake is completed, either by a handshake
     * event or by a failed handshake attempt
     */
    private void onHandshakeDone(HandshakeCompletedEvent e, ConnException ex, boolean[] done_flag) {
        // protect against subsequent events
        if (done_flag[0]) {
            // The listener and a failure path can both report, and the event may fire more than
            // once. Only the first report counts.
            return;
        }
        done_flag[0] = true;
        if (ex == null) {
            log("Ending handshake sequence. Negotiated SSL parameters: " + e.getCipherSuite());
        } else {
            setError(ex);
            // setError keeps an earlier error if one exists, so the logged message may come from
            // that older error.
            log("Handshake failed. " + pendingError.getMessage());
        }
        // On success, pendingError may still hold an error recorded earlier, for example by a
        // key-manager callback.
        onHandshakeFinished(pendingError, socket, sslSocket);
        // The caller must hold owner's monitor, or notifyAll throws IllegalMonitorStateException.
        // This wakes the wait loop in doHandshake.
        owner.notifyAll();
    }

    /**
     * uses the passed socket as the SSL socket and performs the handshake
     */
    public void wrapSocket(Socket sock, boolean doClientHandshake)
            throws ConnException {
        // sock must already be an SSLSocket. No cipher or client-mode settings are applied here.
        sslSocket = (SSLSocket) sock;
        doHandshake(doClientHandshake);
    }

    /**
     * causes the handshake to be performed
     */
    public void doHandshake(boolean waitForNegociation)
            throws ConnException {
        // flag that protects against subsequent calls to onHandshakeDone()
        final boolean[] done_flag = {false};
        // add listener for asynchronous notification - can be triggered within
        // start handshake()
        sslSocket.addHandshakeCompletedListener(
                new HandshakeCompletedListener() {
                    // The listener is added before the handshake starts, so an early completion
                    // event is not missed.
                    public void handshakeCompleted(HandshakeCompletedEvent e) {
                        synchronized (owner) {
                            onHandshakeDone(e, null, done_flag);
                        }
                    }
                });

        log("Starting handshake sequence.");
        if (parent == null) { // synchronous socket
            try {
                // Runs on the calling thread. A failure is recorded and then thrown by
                // throwPendingError below.
                sslSocket.startHandshake();
            } catch (IOException ex) {
                synchronized (owner) {
                    onHandshakeDone(null, new ConnError(13003, "Cannot conclude ssl handshake. Cause: " + ex.getMessage()
                            + "."), done_flag);
                }
            }
        } else { // asynchronous socket
            // Each asynchronous handshake gets its own thread.
            final Thread t = new Thread() {
                public void run() {
                    try {
                        // the handshake is started from a separate thread
                        // for asynchronous sockets
                        sslSocket.startHandshake();
                    } catch (IOException ex) {
                        synchronized (owner) {
                            onHandshakeDone(null, new ConnError(13003, "Cannot conclude ssl handshake. Cause: " + ex.getMessage()
                                    + "."), done_flag);
                        }
                    }
                }
            };
            t.start();
        } // async socket

        // In asynchronous mode this only sees errors recorded so far.
        throwPendingError();

        if (!waitForNegociation) {
            // Without waiting, later handshake errors stay pending until the next
            // throwPendingError call.
            return;
        }

        // poll in a loop for completion of handshake on async sockets, and for
        // errors
        // the loop must break as soon as there is an error or if the handshake
        // is completed.
        synchronized (owner) {
            while (true) {
                // first, check if we have any pending error
                throwPendingError();
                // The error check comes first, so a failure takes precedence over completion.
                if (done_flag[0]) {
                    break;
                }
                // second - pump mail socket queue if applicable
                if (parent != null) {
                    parent.pumpUntilDeadline();
                } else {
                    // third - just lock down and be quiet
                    try {
                        // wait releases owner so the listener and failure handler can take it. The
                        // 100 ms limit rechecks the flag even if no notify arrives. Interrupts are
                        // ignored and the loop continues.
                        owner.wait(100);
                    } catch (InterruptedException ex) {
                    }
                }
            }
        } // synchronized owner
        log("Finishing handshake sequence.");
    }

    /**
     * return true if the socket is an SSLSocket
     */
    public boolean isSslSocket(Socket sock) {
        return (sock instanceof SSLSocket);
    }

    /**
     * event fired when a server certificate is fetched
     */
    public void onServerCertificate(byte[] cert, String subj, String issuer,
            String status, boolean[] trusted) {
    }

    /**
     * event fired when a client certificate is fetched
     */
    public void onClientCertificate(byte[] cert, String subj, String issuer,
            String status, boolean[] trusted) {
    }

    /**
     * logs the passed message; does nothing by default
     */
    public void log(String msg) {
    }

    /**
     * This is fired when the handshake is completed.
     */
    public void onHandshakeFinished(ConnException ex, Object socket,
            Object sslSocket) {
    }
} // class SslSocketBase
