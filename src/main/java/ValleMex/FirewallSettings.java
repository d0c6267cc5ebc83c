/*
 * Opens a TCP connection to a remote host, either directly or through a firewall chosen by
 * firewallType (1 HTTP CONNECT, 2 SOCKS4, 3 SOCKS5, 4 SOCKS4a, 0 direct). It can run an SSL
 * handshake on that connection, then exchanges delimited data over it. Most setters and
 * applyOption accept changes only while connectionState is 0 or 3; connect and disconnect run
 * through connectOrDisconnect and openConnection, which in synchronous mode pump events until the
 * state changes. The embedded TcpConnection reports socket events back through onProxyStage,
 * onDataReceived, onFailure and related callbacks, which drive the proxy negotiation and end in
 * startPlainConnection. Callbacks raised on a thread other than super.thread are stored in
 * eventQueue2, and the caller waits in waitForEvents until pump or popThread runs them on that
 * thread.
 */
package ValleMex;

import java.net.InetAddress;
import java.net.Socket;
import java.util.StringTokenizer;

/**
 * <p>Internal class that can talk to firewalls, web proxies and SOCKS servers.</p>
 */
public class FirewallSettings extends MailSession implements SslListener {
	
	/**
	 * Values of connectionState as the code uses them: 0 idle; 1 while the TCP connect, proxy
	 * negotiation or SSL handshake runs; 2 connected, which isConnected and every data method test
	 * for; 3 while a disconnect is in progress.
	 */
	public static final int STATE_NONE = 0;
	
	public static final int STATE_GREETING = 1;
	
	public static final int STATE_AUTHENTICATING = 2;
	
	public static final int STATE_REQUESTING = 3;
	
	public static final int STATE_CONNECTED = 4;
	
	/**
	 * Texts for SOCKS5 reply codes, indexed directly by the reply byte. Index 0 is success and is
	 * handled before any lookup. Codes 9 and above, and bytes 0x80 and above (negative as Java
	 * bytes), fall outside the array and are reported as Unassigned.
	 */
	private static final String[] replyMessages = {
			"",
			"General SOCKS server failure.",
			"Connection not allowed by ruleset.",
			"Network unreachable.",
			"Host unreachable.",
			"Connection refused.",
			"TTL expired.",
			"Command not supported.",
			"Address type not supported."};
	
	/**
	 * Texts for SOCKS4 reply codes, indexed by code minus 90, so 91 maps to index 1 and 93 to
	 * index 3. Code 90 means success and is handled before any lookup. Any other code, including
	 * those below 90, throws out of range and is reported as not known.
	 */
	private static final String[] identdMessages = {
			"",
			"Request rejected or failed.",
			"Request rejected because SOCKS server cannot connect to identd on the client.",
			"Request rejected because the client program and identd report different user-ids."};
	
	// runtime
	private int connectionState = 0;
	/**
	 * SOCKS5 negotiation step read by handleProxyResponse: 1 awaits the method reply, 2 the
	 * authentication reply, 3 the request reply, 4 the rest of the address and port. It is set to
	 * 0 after a rejection.
	 */
	private int subState = 0;
	/**
	 * 1 when openConnection must pump until the state changes (timeout not 0), 2 otherwise. The
	 * proxy error handlers reset connectionState to 0 only in mode 1.
	 */
	private int connectMode;
	
	/**
	 * Whether reads are enabled once connected. setAcceptData forwards it to tcpConnection only in
	 * state 2, and startPlainConnection applies it when the connection completes.
	 */
	public boolean acceptData = true;
	
	/**
	 * Terminator and line length limit for received data. startPlainConnection passes both to
	 * tcpConnection, and each setter forwards a change at once only while connected.
	 */
	public byte[] eol = ComponentState.EMPTY_BYTES;
	public int maxLineLength = 2048;
	/**
	 * Forwarded to tcpConnection.setLineMode only when it is set while connected.
	 */
	public boolean singleLineMode;
	/**
	 * Target reached through the tunnel or the direct connection. SOCKS4 may overwrite remoteHost
	 * with a locally resolved address, and a SOCKS5 bind overwrites both fields with the peer the
	 * proxy reports.
	 */
	public int remotePort;
	public String remoteHost = "";
	
	/**
	 * Address and port the SOCKS5 proxy reported in its first bind reply. While connected,
	 * getLocalHost and getLocalPort return these instead of the socket's own values.
	 */
	private int proxyResolvedPort;
	private String proxyResolvedHost = "";
	/**
	 * Address text assembled from a SOCKS5 reply across two reads. It stays null unless
	 * firewallListener is set, and a null value makes onBytes skip address parsing.
	 */
	private String pendingAddress;
	
	// subcomponents
	public TcpConnection tcpConnection;
	
	/**
	 * 0 connects straight to remoteHost. 1 HTTP CONNECT, 2 SOCKS4, 3 SOCKS5 and 4 SOCKS4a first
	 * connect to firewallHost and firewallPort, as the switches in onProxyStage and onDataReceived
	 * show.
	 */
	public int firewallType = 0;
	public int firewallPort;
	public String firewallHost = "";
	public String firewallUser = "";
	public String firewallPassword = "";
	/**
	 * Value placed after "Proxy-authorization: basic" in the CONNECT request. The user and
	 * password setters rebuild it, and setProxyAuth sets it directly.
	 */
	public String proxyAuth = "";
	/**
	 * Extra bytes written between the CONNECT request lines and the closing CRLF. setBodyRange
	 * stores its own copy.
	 */
	public byte[] requestBody = ComponentState.EMPTY_BYTES;
	/**
	 * Collects pieces of the HTTP proxy's first reply line until its LF arrives. firstResponse
	 * holds the completed status line, and null means that line has not arrived yet.
	 */
	private ByteArrayBuilder lineBuffer = new ByteArrayBuilder();
	private byte[] firstResponse;
	/**
	 * When true, SOCKS5 sends a BIND request and waits for two replies instead of sending a
	 * CONNECT. The other firewall types do not read it.
	 */
	public boolean firewallListener = false;
	
	/**
	 * Holds an event raised on a foreign thread until the owner thread runs it from pump or
	 * popThread.
	 */
	private PendingAction eventQueue2;
	/**
	 * When true, reset pushes the calling thread, and each synchronous operation pops it again in
	 * its finally block.
	 */
	private boolean synchronizeEvents = false;
	/**
	 * When true, connection status events raised off the owner thread are queued to it instead of
	 * firing where they occur.
	 */
	private boolean fireStatusFromMainThread;
	
	// SSL properties
	
	private SslSocketBase sslHandler;
	
	public static final int SSL_MODE_AUTOMATIC = 0;
	
	public static final int SSL_MODE_IMPLICIT = 1;
	
	public static final int SSL_MODE_EXPLICIT = 2;
	
	public static final int SSL_MODE_NONE = 3;
	/**
	 * Progress of the SSL start. reset clears it to 0, startPlainConnection moves an explicit
	 * start from 1 to 2 to await the server's reply, and onSslConnectionStatus sets 3 once the
	 * handshake outcome is known.
	 */
	public int sslStage = 0;
	/**
	 * Requested SSL mode, starting as NONE and switched to AUTOMATIC by the constructor when its
	 * listener is an SslListener. sslStartMode is the value actually used, derived again on each
	 * connect.
	 */
	public int sslMode = SSL_MODE_NONE;
	public int sslStartMode = SSL_MODE_NONE;
	/**
	 * Passed to sslHandler.connect to choose the handshake role.
	 */
	public boolean sslClientMode = true;
	private SslListener sslListener;
	/**
	 * Created only by initSslParams. The certificate accessors below dereference it without a null
	 * check, while connect and the event methods skip it when it is null.
	 */
	private SslEventHandler sslParams;
	
	/**
	 * readResponse sets this to null and onDataReceived fills it from the next received line.
	 * While it is non-null, received data goes to the DataIn event instead.
	 */
	public String response = "";
	
	/** The status text of the last server certificate check. */
	private String sslServerCertStatus = "";
	
	/**
	 * Receives all socket events. It stays null when the constructor's first argument is not a
	 * SocketEventListener, and each notify method then does nothing.
	 */
	private SocketEventListener eventListener;
	
	/**
	 * With timeout 0, connect neither resets nor pumps (connectMode 2), so it returns without
	 * waiting for the connection to complete. disconnect then moves a still-connecting session to
	 * state 3 and closes the socket.
	 */
	public static void main(String[] args) throws Exception {
		Object pw = new Object();
		FirewallSettings client = new FirewallSettings(null, pw);
		
		client.setTimeout(0);
		
		client.connect("www.microsoft.com", 80);
		
		client.disconnect();
	}
	
	/**
	 * Builds a session with no preset socket.
	 */
	public FirewallSettings(Object socketEventListener, Object owner) {
		this(socketEventListener, null, owner);
	}
	
	/**
	 * The listener argument may implement SocketEventListener, SslListener, both or neither;
	 * instanceof picks up each role. The socket, which may be null, is handed to the
	 * TcpConnection.
	 */
	public FirewallSettings(Object socketEventListener, Socket socket, Object owner) {
		super(owner);
		
		if (socketEventListener instanceof SocketEventListener) {
			this.eventListener = (SocketEventListener) socketEventListener;
		}
		
		// manual thread scheduling
		
		this.eventQueue2 = new PendingAction(this);
		
		// ssl
		
		if (socketEventListener instanceof SslListener) {
			this.sslListener = (SslListener) socketEventListener;
			
			// An SSL listener switches sslMode to AUTOMATIC, which resolveSslStartMode turns into an
			// implicit handshake on connect.
			sslMode = SSL_MODE_AUTOMATIC;
		}
		
		// Routes each TcpConnection callback to the matching method of this object, so socket
		// events feed the negotiation state machine here.
		this.tcpConnection = new TcpConnection(this, socket, owner) {
			
			private final FirewallSettings settings;
			
			{
				this.settings = (FirewallSettings) FirewallSettings.this;
			}
			
			public void onError(ConnException ex) {
				// onProxyStage treats null as the go-ahead for negotiation and an exception as a
				// failed connect.
				settings.onProxyStage(ex);
			}
			
			public void onFatal(ConnException ex) {
				settings.onFailure(ex);
			}
			
			public void onLine(byte[] line, boolean endColumn) {
				settings.onDataReceived(line, endColumn);
			}
			
			public void onReadError(ConnException ex) {
				settings.onLostConnection(ex);
			}
			
			public void onClosed() {
				settings.onWriteReady();
			}
			
			public void onData(int type, byte[] data) {
				settings.onRawData(type, data);
			}
		};
	}
	
	/**
	 * Name-based option access. When option.valueless is set it returns the current value as text;
	 * otherwise it applies the value and returns an empty string. Names not matched here go to
	 * MailSession.applyOption.
	 */
	public String applyOption(ParameterAccessor option) throws ConnException {
		if (option.nameEquals("FirewallListener")) {
			if (!option.valueless) {
				setFirewallListener(option.getBooleanValue());
				
				return "";
			} else {
				
				return "".concat(String.valueOf(String.valueOf(this.firewallListener)));
			}
		} else if (option.nameEquals("TcpNoDelay")) {
			if (!option.valueless) {
				setTcpNoDelay(option.getBooleanValue());
				
				return "";
			} else {
				
				return "".concat(String.valueOf(String.valueOf(isTcpNoDelay())));
			}
		} else if (option.nameEquals("InBufferSize")) {
			if (!option.valueless) {
				setInBufferSize(option.getIntValue());
				
				return "";
			} else {
				
				return "".concat(String.valueOf(String.valueOf(getInBufferSize())));
			}
		} else if (option.nameEquals("OutBufferSize")) {
			if (!option.valueless) {
				setOutBufferSize(option.getIntValue());
				
				return "";
			} else {
				
				return "".concat(String.valueOf(String.valueOf(getOutBufferSize())));
			}
		} else if (option.nameEquals("MaxLineLength")) {
			if (!option.valueless) {
				setMaxLineLength(option.getIntValue());
				
				return "";
			} else {
				
				return "".concat(String.valueOf(String.valueOf(this.maxLineLength)));
			}
		} else if (option.nameEquals("SocketHandle")) {
			if (!option.valueless) {
				setSocketHandle(option.value);
				
				return "";
			} else {
				
				return "".concat(String.valueOf(String.valueOf(getSocketHandle())));
			}
		} else if (option.nameEquals("SynchronizeEvents")) {
			if (!option.valueless) {
				this.synchronizeEvents = option.getBooleanValue();
				
				return "";
			} else {
				
				return "".concat(String.valueOf(String.valueOf(this.synchronizeEvents)));
			}
		} else if (option.nameEquals("hf13FireConnectionStatusFromMainThread")) {
			if (!option.valueless) {
				this.fireStatusFromMainThread = option.getBooleanValue();
				
				return "";
			} else {
				
				return "".concat(String.valueOf(String.valueOf(this.fireStatusFromMainThread)));
			}
		} else if (option.nameEquals("LocalHost")) {
			if (!option.valueless) {
				setLocalHost(option.value);
				
				return "";
			} else {
				
				return getLocalHost();
			}
		} else if (option.nameEquals("HF12FireFromMasterThread")) {
			// Only stores stackingEnabled; a query returns an empty string rather than the stored
			// value.
			if (!option.valueless) {
				this.stackingEnabled = option.getBooleanValue();
				
				return "";
			} else {
				
				return "";
			}
		} else if (option.nameEquals("SSLProvider")) {
			if (!option.valueless) {
				setSSLProvider(option.value);
				
				return "";
			} else {
				
				return "".concat(String.valueOf(String.valueOf(getSSLProvider())));
			}
		} else if (option.nameEquals("SSLCipherStrength")) {
			if (!option.valueless) {
				setSSLCipherStrength(option.getIntValue());
				
				return "";
			} else {
				
				return "".concat(String.valueOf(String.valueOf(getSSLCipherStrength())));
			}
		} else if (option.nameEquals("SSLProtocol")) {
			if (!option.valueless) {
				setSslProtocol(option.value);
				
				return "";
			} else {
				
				return getSslProtocol();
			}
		} else if (option.nameEquals("SSLEnabledCipherSuites")) {
			if (!option.valueless) {
				setSslEnabledCipherSuites(option.value);
				
				return "";
			} else {
				
				return getSslEnabledCipherSuites();
			}
		} else if (option.nameEquals("SSLEnabledProtocols")) {
			if (!option.valueless) {
				setBufferSize(option.getIntValue());
				
				return "";
			} else {
				
				return "".concat(String.valueOf(String.valueOf(getBufferSize())));
			}
		} else if (option.nameEquals("SSLSecurityFlags")) {
			if (!option.valueless) {
				setRetries(option.getIntValue());
				
				return "";
			} else {
				
				return "".concat(String.valueOf(String.valueOf(getRetries())));
			}
		} else if (option.nameEquals("SSLClientMode")) {
			if (!option.valueless) {
				this.sslClientMode = option.getBooleanValue();
				
				return "";
			} else {
				
				return "".concat(String.valueOf(String.valueOf(this.sslClientMode)));
			}
		} else {
			return super.applyOption(option);
		}
	}
	
	/**
	 * Once the last pushed thread is popped and super.thread is null, any event still held in
	 * eventQueue2 runs on this thread.
	 */
	public void popThread() {
		super.popThread();
		
		if (super.thread == null) {
			this.eventQueue2.run();
		}
	}
	
	/**
	 * After each pump on the owner thread, queued foreign-thread events run and any recorded error
	 * is thrown. A thrown lastError replaces any exception that super.pump raised.
	 */
	public void pump(int timeout) throws ConnException {
		try {
			super.pump(timeout);
		} finally {
			if (Thread.currentThread() == super.thread) {
				this.eventQueue2.run();
				
				if (super.lastError != null) {
					throw super.lastError;
				}
			}
		}
	}
	
	/**
	 * Forwarded to the connection only while connected; a value set earlier is only stored.
	 */
	public void setSingleLineMode(boolean value) {
		synchronized (super.lock) {
			this.singleLineMode = value;
			
			if (this.connectionState == 2) {
				this.tcpConnection.setLineMode(value);
			}
		}
	}
	
	/**
	 * Allowed only in states 0 and 3 (error 211), since sendSocks5Connect reads the flag during
	 * negotiation.
	 */
	public void setFirewallListener(boolean value) throws ConnException {
		synchronized (super.lock) {
			if (this.connectionState != STATE_NONE && this.connectionState != 3) {
				throw new ConnError(211);
			}
			
			this.firewallListener = value;
		}
	}
	
	/**
	 * Must run before any of the certificate accessors below, which use sslParams directly.
	 */
	public void initSslParams() {
		this.sslParams = new SslEventHandler();
	}
	
	public String getSslCertificate() {
		return this.sslParams.subjectFilter;
	}
	
	public void setSslCertificate(String value) throws ConnException {
		this.sslParams.subjectFilter = value;
	}
	
	public String getSslKeyFile() {
		return this.sslParams.issuerFilter;
	}
	
	public void setSslKeyFile(String value) throws ConnException {
		this.sslParams.issuerFilter = value;
	}
	
	public String getSslKeyPassword() {
		return this.sslParams.serialFilter;
	}
	
	public void setSslKeyPassword(String value) throws ConnException {
		this.sslParams.serialFilter = value;
	}
	
	public String getSslCertChain() {
		return this.sslParams.fingerprintFilter;
	}
	
	public void setSslCertChain(String value) throws ConnException {
		this.sslParams.fingerprintFilter = value;
	}
	
	public byte[] getSslSessionId() {
		return this.sslParams.certificate;
	}
	
	public String getSslTrustedFile() {
		return this.sslParams.subject;
	}
	
	public String getSslTrustedDir() {
		return this.sslParams.issuer;
	}
	
	public String getSslCrlFile() {
		return this.sslParams.serialNumber;
	}
	
	public String getSslCrlDir() {
		return this.sslParams.thumbprint;
	}
	
	public String getSslSessionInfo() {
		return this.sslParams.getLog();
	}
	
	/**
	 * Rejected with error 212 in states 1 and 2. The value takes effect through
	 * resolveSslStartMode on the next connect.
	 */
	public void setSSLStartMode(int value) throws ConnException {
		synchronized (super.lock) {
			if (this.connectionState == STATE_GREETING || this.connectionState == STATE_AUTHENTICATING) {
				throw new ConnError(212);
			}
			
			this.sslMode = value;
		}
	}
	
	/**
	 * sslMode SSL_MODE_AUTOMATIC maps to an implicit start, so an SslListener passed to the constructor
	 * leads to a handshake on connect. Other modes are kept as they are.
	 */
	public void resolveSslStartMode() {
		this.sslStartMode = (this.sslMode == SSL_MODE_AUTOMATIC) ? SSL_MODE_IMPLICIT : this.sslMode;
	}
	
	public boolean isSSLClientMode() {
		return this.sslClientMode;
	}
	
	public void startSSL() throws ConnException {
		startSSLHandshake();
	}
	
	/**
	 * Swaps the handler's socket into the connection with reads paused around the swap, then sets
	 * a 100 ms read timeout, ignoring any error.
	 */
	public void prepareSslSocket() throws ConnException {
		tcpConnection.setReadPaused(true);
		
		tcpConnection.setSocket(this.sslHandler.socket);
		
		tcpConnection.setReadPaused(false);
		
		try {
			this.sslHandler.socket.setSoTimeout(100);
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Starts SSL on a connection already in state 2 (error 211 otherwise). The handshake waits
	 * without limit only when a deadline is set; without one it is capped at 20 seconds. Any
	 * handshake error disconnects before being rethrown.
	 */
	public void startSSLHandshake() throws ConnException {
		synchronized (super.lock) {
			if (!isConnected()) {
				throw new ConnException(211, "StartSSL can only be invoked while the control is connected.");
			}
			
			try {
				// now run the handshake on the plain text socket
				
				completeSslHandshake(super.deadline != 0);
			} catch (ConnException ex) {
				// on failure, close the connection
				
				try {
					openConnection(false, false);
				} catch (ConnException ex2) {
				}
				
				throw ex;
			}
		}
	}
	
	/**
	 * Creates sslHandler on first use, trying ForwardingHandler and then ForwardingHandlerAlt. A
	 * failure of the first is ignored, and a failure of the second raises error 13001. While
	 * initializing is set it creates nothing and returns false, so the SSL setters skip their
	 * change.
	 */
	private boolean ensureSslHandler() throws ConnException {
		if (!this.initializing) {
			if (this.sslHandler == null) {
				try {
					sslHandler = new ForwardingHandler((FirewallSettings) this, this, super.lock);
				} catch (java.lang.Throwable ex) {
				}
			}
			
			if (this.sslHandler == null) {
				try {
					sslHandler = new ForwardingHandlerAlt((FirewallSettings) this, this, super.lock);
				} catch (java.lang.Throwable ex) {
					throw new ConnError(13001);
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Each SSL getter returns an empty value when no handler exists yet, and does not create one.
	 */
	public String getSSLProvider() {
		return this.sslHandler == null ? "" : this.sslHandler.keyProvider;
	}
	
	public void setSSLCipherStrength(int value) throws ConnException {
		if (ensureSslHandler()) {
			this.sslHandler.minCipherStrength = value;
		}
	}
	
	public int getSSLCipherStrength() {
		return this.sslHandler == null ? 0 : this.sslHandler.minCipherStrength;
	}
	
	public void setSslProtocol(String value) throws ConnException {
		if (ensureSslHandler()) {
			this.sslHandler.setProtocol(value);
		}
	}
	
	public String getSslProtocol() {
		return this.sslHandler == null ? "" : this.sslHandler.protocol;
	}
	
	public void setSslEnabledCipherSuites(String value) throws ConnException {
		if (ensureSslHandler()) {
			this.sslHandler.setCipherSuites(value);
		}
	}
	
	public String getSslEnabledCipherSuites() {
		return this.sslHandler == null ? "" : this.sslHandler.getCipherSuites();
	}
	
	public void setBufferSize(int value) throws ConnException {
		if (ensureSslHandler()) {
			this.sslHandler.maxDepth = value;
		}
	}
	
	public int getBufferSize() {
		return this.sslHandler == null ? 0 : this.sslHandler.maxDepth;
	}
	
	public void setRetries(int value) {
	}
	
	public int getRetries() {
		return 0;
	}
	
	public void setSecure(boolean value) {
	}
	
	public boolean isSecure() {
		return false;
	}
	
	public void setSSLAcceptServerCert(byte[] value) throws ConnException {
		if (ensureSslHandler()) {
			this.sslHandler.setCertificate2(value);
		}
	}
	
	public void setSSLAcceptServerCert(byte[] rawCertificate, int startRaw, int endRaw) throws ConnException {
		if (ensureSslHandler()) {
			this.sslHandler.setCertificateSlice(rawCertificate, startRaw, endRaw);
		}
	}
	
	public byte[] getSSLAcceptServerCert() {
		return this.sslHandler == null ? ComponentState.EMPTY_BYTES : this.sslHandler.getCertificateBytes();
	}
	
	public String getSSLServerCertStatus() {
		return this.sslServerCertStatus;
	}
	
	public byte[] getSSLServerCert() {
		return this.sslHandler == null ? ComponentState.EMPTY_BYTES : this.sslHandler.peerCertificateBytes;
	}
	
	public void setSSLCertStore(byte[] data) throws ConnException {
		if (ensureSslHandler()) {
			this.sslHandler.setCertificateData(data);
		}
	}
	
	public void setSSLCertStore(byte[] data, int startData, int endData) throws ConnException {
		if (ensureSslHandler()) {
			this.sslHandler.appendData(data, startData, endData);
		}
	}
	
	public byte[] getSSLCertStore() {
		return this.sslHandler == null ? ComponentState.EMPTY_BYTES : this.sslHandler.getData();
	}
	
	public String getSSLCertStorePassword() {
		return this.sslHandler == null ? "" : this.sslHandler.getErrorText();
	}
	
	public void setSSLCertStorePassword(String data) throws ConnException {
		if (ensureSslHandler()) {
			this.sslHandler.setKeyStore(data);
		}
	}
	
	public void setSSLCertStoreType(int operation) throws ConnException {
		if (ensureSslHandler()) {
			this.sslHandler.setOption(operation);
		}
	}
	
	public int getSSLCertStoreType() {
		return this.sslHandler == null ? 0 : this.sslHandler.getErrorCode();
	}
	
	public void setSSLCertSubject(String privateKeys) throws ConnException {
		if (ensureSslHandler()) {
			this.sslHandler.setPassword(privateKeys);
		}
	}
	
	public String getSSLCertSubject() {
		return this.sslHandler == null ? "" : this.sslHandler.getAlias();
	}
	
	public byte[] getSSLCertEncoded() {
		return this.sslHandler == null ? ComponentState.EMPTY_BYTES : this.sslHandler.getCertificateDer();
	}
	
	public void setSSLCertEncoded(byte[] data) throws ConnException {
		if (ensureSslHandler()) {
			this.sslHandler.setCertificateEncoded(data);
		}
	}
	
	public void setSSLCertEncoded(byte[] data, int startData, int endData) throws ConnException {
		if (ensureSslHandler()) {
			this.sslHandler.setCertificateEncodedRange(data, startData, endData);
		}
	}
	
	/**
	 * A null or empty provider is applied only to an existing handler and never creates one. Any
	 * other value creates the handler first if needed.
	 */
	public void setSSLProvider(String provider) throws ConnException {
		synchronized (super.lock) {
			if (provider == null || provider.length() <= 0 ? (this.sslHandler != null) : ensureSslHandler()) {
				sslHandler.setKeyProvider(provider);
			}
		}
	}
	
	public void setContext(Object c) {
	}
	
	public Object getContext() {
		return null;
	}
	
	/**
	 * Accepted only in state 0 (error 211), so the socket of a session in progress is not
	 * replaced.
	 */
	public void setSocketHandle(Object s) throws ConnException {
		synchronized (super.lock) {
			if (this.connectionState != STATE_NONE) {
				throw new ConnError(211);
			}
			
			this.tcpConnection.setSocket(s);
		}
	}
	
	/**
	 * Returns null in every state but 2.
	 */
	public Object getSocketHandle() {
		synchronized (super.lock) {
			return (this.connectionState == 2) ? this.tcpConnection.getSocket() : null;
		}
	}
	
	/**
	 * Host and port are stored first, and their setters reject them with errors 101 and 100 unless
	 * the state is 0 or 3.
	 */
	public void connect(String remoteHost, int remotePort) throws ConnException {
		setRemoteHost(remoteHost);
		setRemotePort(remotePort);
		
		connectOrDisconnect(true);
	}
	
	public void disconnect() throws ConnException {
		connectOrDisconnect(false);
	}
	
	/**
	 * Requires state 2 (error 1117). It blocks until the next received line: response is cleared
	 * and reading enabled, then onDataReceived stores the line and disables reading while the loop
	 * pumps. A lost connection throws lastError, or error 32000 if no error was recorded.
	 */
	public String readResponse() throws ConnException {
		synchronized (super.lock) {
			if (this.connectionState != 2) {
				throw new ConnError(1117);
			}
			
			reset();
			response = null;
			
			try {
				setAcceptData(true);
				
				while (response == null) {
					if (!isConnected()) {
						throw super.lastError == null ? new ConnError(32000) : super.lastError;
					}
					
					pumpUntilDeadline();
				}
			} finally {
				// if we pumped messages then restore
				
				super.deadline = 0;
				
				// Pops the thread that reset pushed when synchronizeEvents is set, also when the
				// loop throws.
				if (this.synchronizeEvents) {
					popThread();
				}
			}
			
			return response;
		}
	}
	
	public void send(byte[] value) throws ConnException {
		sendPayload(value);
	}
	
	public void sendLine(String line) throws ConnException {
		// CRLF is appended before conversion, so "QUIT" goes out as the bytes of "QUIT\r\n". A
		// null line is sent as the text null followed by CRLF, since String.valueOf turns null
		// into "null".
		sendPayload(settings.toBytes(String.valueOf(String.valueOf(line)).concat("\r\n")));
	}
	
	/**
	 * The firewall setters accept changes only in states 0 and 3 (error 211), and store null
	 * strings as empty.
	 */
	public void setFirewallHost(String value) throws ConnException {
		synchronized (super.lock) {
			if (this.connectionState != STATE_NONE && this.connectionState != 3) {
				throw new ConnError(211);
			}
			
			this.firewallHost = (value != null) ? value : "";
		}
	}
	
	public void setFirewallPort(int value) throws ConnException {
		synchronized (super.lock) {
			if (this.connectionState != STATE_NONE && this.connectionState != 3) {
				throw new ConnError(211);
			}
			
			this.firewallPort = value;
		}
	}
	
	/**
	 * A firewall port of 0 is replaced by a default: 80 for type 1, and 1080 for any other type,
	 * including 0. A port already set is kept.
	 */
	public void setFirewallType(int value) throws ConnException {
		synchronized (super.lock) {
			if (this.connectionState != STATE_NONE && this.connectionState != 3) {
				throw new ConnError(211);
			}
			
			this.firewallType = value;
			
			if (this.firewallPort == 0) {
				this.firewallPort = (value == 1) ? 80 : 1080;
			}
		}
	}
	
	/**
	 * Clears proxyAuth when both user and password are empty. Otherwise it encodes "user:password"
	 * through a LineRequest and stores the Latin-1 text of its encoded data. An encoding error is
	 * ignored, leaving whatever encodedData then holds.
	 */
	private void updateProxyAuth() {
		if (this.firewallUser.length() == 0 && this.firewallPassword.length() == 0) {
			this.proxyAuth = "";
		} else {
			LineRequest request = new LineRequest(null, new Object());
			
			request.format = 1;
			request.setDecodedData(ByteCodec.getDefaultBytes(String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(this.firewallUser))).append(":").append(this.firewallPassword)))));
			
			try {
				request.performAction(4);
			} catch (ConnException ex) {
			}
			
			this.proxyAuth = ByteCodec.toLatin1String(request.encodedData);
		}
	}
	
	public void setFirewallUser(String value) throws ConnException {
		synchronized (super.lock) {
			if (this.connectionState != STATE_NONE && this.connectionState != 3) {
				throw new ConnError(211);
			}
			
			this.firewallUser = (value != null) ? value : "";
			updateProxyAuth();
		}
	}
	
	public void setFirewallPassword(String value) throws ConnException {
		synchronized (super.lock) {
			if (this.connectionState != STATE_NONE && this.connectionState != 3) {
				throw new ConnError(211);
			}
			
			this.firewallPassword = (value != null) ? value : "";
			updateProxyAuth();
		}
	}
	
	/**
	 * Overrides the value the user and password setters compute, until one of those setters is
	 * called again.
	 */
	public void setProxyAuth(String value) throws ConnException {
		synchronized (super.lock) {
			if (this.connectionState != STATE_NONE && this.connectionState != 3) {
				throw new ConnError(211);
			}
			
			this.proxyAuth = (value != null) ? value : "";
		}
	}
	
	/**
	 * Copies len bytes from start, so later changes to the caller's array do not reach the
	 * request; a null array clears the body. Allowed only in states 0 and 3.
	 */
	public void setBodyRange(byte[] value, int start, int len) throws ConnException {
		synchronized (super.lock) {
			if (this.connectionState != STATE_NONE && this.connectionState != 3) {
				throw new ConnError(211);
			}
			
			if (value == null) {
				this.requestBody = ComponentState.EMPTY_BYTES;
			} else {
				this.requestBody = new byte[len];
				System.arraycopy(value, start, this.requestBody, 0, len);
			}
		}
	}
	
	public void setBody(byte[] value) throws ConnException {
		setBodyRange(value, 0, (value == null) ? 0 : value.length);
	}
	
	/**
	 * Rejected with error 1119 outside states 0 and 3; null is stored as empty.
	 */
	public void setLocalHost(String host) throws ConnException {
		synchronized (super.lock) {
			if (this.connectionState != STATE_NONE && this.connectionState != 3) {
				throw new ConnError(1119);
			}
			
			this.tcpConnection.setLocalHost(ByteCodec.nullToEmpty(host));
		}
	}
	
	/**
	 * While connected after a SOCKS5 bind, reports the address the proxy returned rather than the
	 * local socket address.
	 */
	public String getLocalHost() {
		synchronized (super.lock) {
			return (this.connectionState == 2 && this.proxyResolvedHost.length() > 0 ? this.proxyResolvedHost
					: this.tcpConnection.getLocalHost());
		}
	}
	
	/**
	 * Rejected with error 106 outside states 0 and 3.
	 */
	public void setLocalPort(int port) throws ConnException {
		synchronized (super.lock) {
			if (this.connectionState != STATE_NONE && this.connectionState != 3) {
				throw new ConnError(106);
			}
			
			this.tcpConnection.setLocalPort(port);
		}
	}
	
	public int getLocalPort() {
		synchronized (super.lock) {
			return (this.connectionState == 2 && this.proxyResolvedPort != 0 ? this.proxyResolvedPort
					: this.tcpConnection.getLocalPort());
		}
	}
	
	public void setRemoteHost(String remoteHost) throws ConnException {
		synchronized (super.lock) {
			if (this.connectionState != STATE_NONE && this.connectionState != 3) {
				throw new ConnError(101);
			}
			
			this.remoteHost = ByteCodec.nullToEmpty(remoteHost);
		}
	}
	
	public void setRemotePort(int port) throws ConnException {
		synchronized (super.lock) {
			if (this.connectionState != STATE_NONE && this.connectionState != 3) {
				throw new ConnError(100);
			}
			
			this.remotePort = port;
		}
	}
	
	/**
	 * Besides the base reset, pushes the calling thread when synchronizeEvents is set; each caller
	 * in this class pops it again in a finally block. The SSL stage restarts at 0.
	 */
	public void reset() {
		super.reset();
		
		if (this.synchronizeEvents) {
			pushThread(Thread.currentThread());
		}
		
		this.sslStage = 0;
	}
	
	/**
	 * An operation is synchronous when the timeout is positive and no deadline is active yet; only
	 * then is reset called, and the deadline cleared and the thread popped afterwards. A connect
	 * is refused in state 1 (error 1105) or 2 (error 104), while a disconnect is accepted in any
	 * state. Example: timeout 30 with deadline 0 resets and waits, while timeout 0 only clears
	 * sslStage.
	 */
	public void connectOrDisconnect(boolean state) throws ConnException {
		synchronized (super.lock) {
			boolean synchronous = super.timeout > 0 && super.deadline == 0;
			
			if (state) {
				if (this.connectionState == STATE_GREETING) {
					throw new ConnError(1105);
				}
				
				if (this.connectionState == 2) {
					throw new ConnError(104);
				}
				
				if (synchronous) {
					reset();
				} else {
					this.sslStage = 0;
				}
			}
			
			try {
				openConnection(state, super.timeout != 0);
			} finally {
				if (synchronous) {
					super.deadline = 0;
					
					if (this.synchronizeEvents) {
						popThread();
					}
				}
			}
		}
	}
	
	/**
	 * Connect path: resolves the SSL start mode, aims the socket at the firewall when firewallType
	 * is not 0, clears sslParams and enters state 1. Disconnect path: from state 0 it only closes
	 * the socket and returns, otherwise it enters state 3. isSync selects connectMode, and in mode
	 * 1 the loop pumps until a callback moves connectionState away from its value before the open.
	 */
	public void openConnection(boolean state, boolean isSync) throws ConnException {
		if (state) {
			resolveSslStartMode();
			
			if (this.firewallType != 0) {
				this.tcpConnection.setRemoteHost(this.firewallHost);
				this.tcpConnection.setRemotePort(this.firewallPort);
			} else {
				this.tcpConnection.setRemoteHost(this.remoteHost);
				this.tcpConnection.setRemotePort(this.remotePort);
			}
			
			if (this.sslParams != null) {
				this.sslParams.clear();
			}
			
			this.connectionState = STATE_GREETING;
			
			this.setError((ConnException) null);
			this.tcpConnection.setReadEnabled(true);
		} else {
			if (this.connectionState == STATE_NONE) {
				this.tcpConnection.setOpen(false, false);
				
				return;
			}
			
			this.connectionState = 3;
		}
		
		this.connectMode = isSync ? 1 : 2;
		
		// Captured before setOpen, so a state change made during setOpen itself ends the wait at
		// once.
		int startState = connectionState;
		
		try {
			this.tcpConnection.setOpen(state, isSync);
		} catch (ConnException ex) {
			// A failed open returns to state 0 before rethrowing, which lets a later connect pass
			// the state checks.
			connectionState = STATE_NONE;
			
			throw ex;
		}
		
		// in synchronous mode, pump until the state changes
		
		if (this.connectMode == 1) {
			for (;;) {
				if (startState != this.connectionState) {
					break;
				}
				
				try {
					pumpUntilDeadline();
				} catch (ConnException ex) {
					// A pump failure also closes the socket, since the negotiation may be only
					// partly done.
					this.connectionState = STATE_NONE;
					
					this.tcpConnection.setOpen(false, false);
					
					throw ex;
				}
			}
		}
	}
	
	public boolean isConnected() {
		return this.connectionState == 2;
	}
	
	public void setAcceptData(boolean state) {
		synchronized (super.lock) {
			this.acceptData = state;
			
			if (this.connectionState == 2) {
				this.tcpConnection.setReadEnabled(state);
			}
		}
	}
	
	public void setTerminator(byte[] value) {
		synchronized (super.lock) {
			this.eol = ByteCodec.copyBytes(value);
			
			if (this.connectionState == 2) {
				this.tcpConnection.setDelimiter(this.eol);
			}
		}
	}
	
	/**
	 * Applies the terminator, maximum line length and single-line mode together with reading
	 * disabled, then restores the previous acceptData value. mailAddress is used as the terminator
	 * and source as the single-line flag.
	 */
	public void sendLineWithOptions(byte[] mailAddress, int lineLength, boolean source) {
		synchronized (super.lock) {
			boolean state = acceptData;
			setAcceptData(false);
			
			setTerminator(mailAddress);
			setMaxLineLength(lineLength);
			setSingleLineMode(source);
			
			setAcceptData(state);
		}
	}
	
	public void setTerminatorRange(byte[] value, int startValue, int endValue) {
		setTerminator(ByteCodec.subBytes(value, startValue, endValue));
	}
	
	/**
	 * Null and empty arrays are ignored, even when not connected.
	 */
	public void sendPayload(byte[] value) throws ConnException {
		if (value == null || value.length == 0) {
			return;
		}
		
		sendPayloadRange(value, 0, value.length);
	}
	
	/**
	 * Requires state 2 (error 1117) once len is non-zero. A synchronous write resets first and,
	 * like connect, afterwards clears the deadline and pops the thread.
	 */
	public void sendPayloadRange(byte[] value, int start, int len) throws ConnException {
		if (value == null || len == 0) {
			return;
		}
		
		synchronized (super.lock) {
			if (this.connectionState != 2) {
				throw new ConnError(1117);
			}
			
			boolean synchronous = super.timeout > 0 && super.deadline == 0;
			
			if (synchronous) {
				reset();
			}
			
			try {
				tcpConnection.write(value, start, len);
			} finally {
				if (synchronous) {
					super.deadline = 0;
					
					if (this.synchronizeEvents) {
						popThread();
					}
				}
			}
		}
	}
	
	/**
	 * The third argument becomes the per-write cap of sendChunked, and chunkSize is passed through
	 * to each write.
	 */
	public void sendChunks(byte[] value, int chunkSize, int flags) throws ConnException {
		sendChunked(value, 0, value.length, chunkSize, flags);
	}
	
	/**
	 * Holds the lock for the whole transfer and checks state 2 before each write. A disconnect
	 * partway therefore throws error 1117 with the earlier pieces already sent. Unlike
	 * sendPayloadRange, it neither resets nor clears the deadline.
	 */
	public void sendChunked(byte[] value, int start, int len, int chunkSize, int chunkCount) throws ConnException {
		int lenLeft = len;
		int start2 = start;
		
		synchronized (super.lock) {
			while (lenLeft > 0) {
				if (this.connectionState != 2) {
					throw new ConnError(1117);
				}
				
				// Writes at most chunkCount bytes per call, or all that is left when chunkCount is
				// not positive, checking the state before each one.
				// Example: 150 000 bytes with 65 536 go out as 65 536, 65 536 and 18 928.
				int size = (chunkCount > 0 && lenLeft > chunkCount) ? chunkCount : lenLeft;
				tcpConnection.write(value, start2, size, chunkSize);
				
				start2 += size;
				lenLeft -= size;
			}
		}
	}
	
	
	/**
	 * Caps each write at 65536 bytes.
	 */
	public void sendChunkedDefault(byte[] value, int offset, int len, int chunkSize) throws ConnException {
		sendChunked(value, offset, len, chunkSize, 65536);
	}
	
	/**
	 * Returns 0 unless connected.
	 */
	public int getBytesSent() {
		synchronized (super.lock) {
			return this.connectionState == 2 ? tcpConnection.getBytesSent() : 0;
		}
	}
	
	public void setMaxLineLength(int value) {
		synchronized (super.lock) {
			this.maxLineLength = value;
			
			if (this.connectionState == 2) {
				this.tcpConnection.setMaxLineLength(value);
			}
		}
	}
	
	/**
	 * Socket options are passed to tcpConnection in every state, and the getters read its fields
	 * without the lock.
	 */
	public void setLinger(boolean value) throws ConnException {
		synchronized (super.lock) {
			tcpConnection.setLinger(value);
		}
	}
	
	public boolean isLinger() {
		return tcpConnection.linger;
	}
	
	public void setTcpNoDelay(boolean value) throws ConnException {
		synchronized (super.lock) {
			tcpConnection.setTcpNoDelay(value);
		}
	}
	
	public boolean isTcpNoDelay() {
		return tcpConnection.tcpNoDelay;
	}
	
	public void setKeepAlive(boolean value) throws ConnException {
		synchronized (super.lock) {
			tcpConnection.setKeepAlive(value);
		}
	}
	
	public boolean isKeepAlive() {
		return tcpConnection.keepAlive;
	}
	
	public void setInBufferSize(int value) throws ConnException {
		synchronized (super.lock) {
			tcpConnection.setReceiveBufferSize(value);
		}
	}
	
	public int getInBufferSize() {
		return tcpConnection.receiveBufferSize;
	}
	
	public void setOutBufferSize(int value) throws ConnException {
		synchronized (super.lock) {
			tcpConnection.setSendBufferSize(value);
		}
	}
	
	public int getOutBufferSize() {
		return tcpConnection.sendBufferSize;
	}
	
	/**
	 * notifyAll wakes threads waiting in lock.wait, such as waitForEvents.
	 */
	public void setTimeout(int timeout) {
		synchronized (super.lock) {
			super.timeout = timeout;
			
			super.lock.notifyAll();
		}
	}
	
	public int getTimeout() {
		return super.timeout;
	}
	
	/**
	 * Writes the request line, an optional Proxy-authorization header, the body bytes and a final
	 * CRLF that closes the header block. Example: remoteHost "example.org", remotePort 443 and no
	 * credentials or body give "CONNECT example.org:443 HTTP/1.0\r\n\r\n".
	 */
	private void sendConnectRequest() throws ConnException {
		String request = "CONNECT " + this.remoteHost + ":" + this.remotePort + " " + "HTTP/1.0" + "\r\n" + (this.proxyAuth.length() > 0 ? ("Proxy-authorization: basic " + this.proxyAuth + "\r\n") : "");
		this.tcpConnection.write(ByteCodec.getDefaultBytes(request.toString()));
		
		if (this.requestBody.length > 0) {
			this.tcpConnection.write(this.requestBody);
		}
		
		this.tcpConnection.write(ComponentState.CRLF_BYTES);
	}
	
	/**
	 * Reads the proxy reply one LF-terminated piece at a time. The first complete line, without a
	 * trailing CR and joined with any pieces buffered before its LF, becomes firstResponse. Later
	 * header lines are ignored until an empty line (length 0 or starting with CR) ends the reply,
	 * and the status then decides.
	 */
	private void handleHttpResponse(byte[] value, boolean eol) throws ConnException {
		if (firstResponse == null) {
			if (eol) {
				int len = value.length;
				
				// Example: "HTTP/1.1 200 OK\r" arrives with eol set; the CR is dropped and the
				// remaining 15 bytes become firstResponse.
				if (value[value.length - 1] == '\r') {
					len--;
					firstResponse = lineBuffer.appendRange(value, 0, len).toByteArray();
				} else if (lineBuffer.length == 0) {
					firstResponse = value;
				} else {
					firstResponse = lineBuffer.appendOrSet(value).toByteArray();
				}
			} else {
				// Pieces delivered without eol are gathered here until the end of the line
				// arrives.
				lineBuffer.appendOrSet(value);
			}
		} else if (eol && (value.length == 0 || value[0] == '\r')) {
			try {
				// Index 9 is the first status digit in "HTTP/1.x NNN". Any 2xx opens the tunnel
				// and any other status is an error. A status line shorter than 10 bytes lands in the
				// catch and is also reported as error 118.
				if (firstResponse[9] == '2') {
					startPlainConnection();
				} else {
					throw new ConnError(118, "Firewall error. " + ByteCodec.toLatin1String(firstResponse) + ".");
				}
			} catch (IndexOutOfBoundsException obex) {
				throw new ConnError(118, "Firewall error. " + ByteCodec.toLatin1String(firstResponse) + ".");
			}
		}
	}
	
	/**
	 * Builds a SOCKS4 CONNECT: version 4, command 1, the port high byte first, four IPv4 bytes,
	 * the user id and a closing zero, so the request is the user length plus 9 bytes. A host name
	 * is first resolved locally and remoteHost is replaced by the dotted address. Resolution
	 * failure raises error 118, which sendSocks4aRequest relies on.
	 */
	private void sendSocks4Request() throws ConnException {
		byte[] targetIp = onText(remoteHost);
		
		if (targetIp[0] != 0x01) {
			try {
				remoteHost = InetAddress.getByName(remoteHost).getHostAddress();
				targetIp = onText(remoteHost);
			} catch (Exception ex2) {
				throw new ConnError(118, "Firewall error. Only resolved ip addresses are accepted.");
			}
		}
		
		byte[] user = ByteCodec.getDefaultBytes(firewallUser);
		byte[] request = new byte[user.length + 9];
		
		request[0] = 0x04;
		request[1] = 0x01;
		// Port 8080 (0x1F90) is written as 0x1F then 0x90.
		request[2] = (byte) (remotePort >> 0x08);
		request[3] = (byte) (remotePort & 0xff);
		
		// Skips onText's type byte and copies the four address bytes.
		System.arraycopy(targetIp, 1, request, 4, 4);
		System.arraycopy(user, 0, request, 8, user.length);
		
		request[request.length - 1] = (byte) '\0';
		
		tcpConnection.write(request);
	}
	
	/**
	 * value[1] is the SOCKS4 reply code: 90 grants the request and opens the plain connection,
	 * while any other code fails with error 118 and the code's text.
	 */
	private void handleSocks4Response(byte[] value, boolean eol) throws ConnException {
		if (value[1] == (byte) 90) {
			startPlainConnection();
		} else {
			String errorString;
			
			try {
				errorString = value[1] + ": " + identdMessages[value[1] - (byte) 90];
			} catch (ArrayIndexOutOfBoundsException ex) {
				errorString = value[1] + ": <not known>";
			}
			
			throw new ConnError(118, "Firewall error. " + errorString + ".");
		}
	}
	
	private void sendSocks4aRequest() throws ConnException {
		try {
			sendSocks4Request();
		} catch (ConnException ex) {
			if (((ConnException) ex).errorCode != 118) {
				throw ex;
			}
			
			// failed; try SOCKS4a
			
			byte[] user = ByteCodec.getDefaultBytes(firewallUser);
			byte[] targetHost = onText(remoteHost);
			int targetHostLen = targetHost.length;
			// Size: 8 header bytes, the user id and its zero, the name without onText's two prefix
			// bytes, and a final zero. Example: an empty user and "example.org" (11 bytes, 13 from
			// onText) give 8 + 0 + 1 + 11 + 1 = 21 bytes.
			byte[] request = new byte[8 + user.length + 1 + (targetHostLen - 2) + 1];
			
			request[0] = 0x04;
			request[1] = 0x01;
			request[2] = (byte) (remotePort >> 0x08);
			request[3] = (byte) (remotePort & 0xff);
			request[6] = 0x00;
			request[5] = 0x00;
			request[4] = 0x00;
			request[7] = 0x01;
			
			System.arraycopy(user, 0, request, 8, user.length);
			request[8 + user.length] = 0x00;
			System.arraycopy(targetHost, 2, request, (9 + user.length), targetHostLen - 2);
			
			request[request.length - 1] = 0x00;
			
			tcpConnection.write(request);
		}
	}
	
	
	/**
	 * Offers two methods, no authentication and username/password. The reply is the 2 bytes read
	 * under the limit onProxyStage set.
	 */
	private void sendSocks5Greeting() throws ConnException {
		final byte[] request = new byte[4];
		
		request[0] = 0x05; // socks ver
		request[1] = 0x02; // method count
		request[2] = 0x00; // auth none
		request[3] = 0x02; // auth user/pass
		
		tcpConnection.write(request);
	}
	
	/**
	 * Username/password sub-negotiation: version 1, user length, user, password length, password,
	 * for 3 bytes plus both lengths. Each length is stored in a single byte.
	 */
	private void sendSocks5Auth() throws ConnException {
		byte[] user = ByteCodec.getDefaultBytes(firewallUser);
		byte[] password = ByteCodec.getDefaultBytes(firewallPassword);
		byte[] request = new byte[3 + user.length + password.length];
		
		request[0] = 0x01;
		request[1] = (byte) user.length;
		
		System.arraycopy(user, 0, request, 2, user.length);
		
		request[2 + user.length] = (byte) password.length;
		
		System.arraycopy(password, 0, request, 3 + user.length, password.length);
		
		tcpConnection.write(request);
	}
	
	private byte[] onText(String ipAddress) {
		byte[] targetIP = new byte[5];
		targetIP[0] = (byte) 0x01;
		
		int pos = 1;
		
		StringTokenizer t = new StringTokenizer(ipAddress, ".");
		
		while (t.hasMoreTokens()) {
			try {
				// pos 6 marks the input as a name rather than an address.
				if (pos > 4) {
					pos = 6;
					
					break;
				}
				
				targetIP[pos++] = (byte) Integer.parseInt(t.nextToken());
			} catch (NumberFormatException ex2) {
				pos = 6;
				
				break;
			}
		}
		
		// use domain name
		
		if (pos == 1 || pos == 6) {
			byte length = (byte) ipAddress.length();
			
			targetIP = new byte[length + 2];
			targetIP[0] = (byte) 0x03;
			targetIP[1] = length;
			
			System.arraycopy(ByteCodec.getDefaultBytes(ipAddress), 0, targetIP, 2, length);
		}
		
		return targetIP;
	}
	
	/**
	 * Sets the read limit to 5, so the reply arrives as version, reply code, reserved byte,
	 * address type and first address byte; handleSocks5ReplyAddress uses these to size the rest.
	 * For a bind, the proxy address and the target are cleared so onBytes can fill them from the
	 * two replies.
	 */
	private void sendSocks5Connect() throws ConnException {
		pendingAddress = null;
		
		tcpConnection.setMaxLineLength(5);
		
		if (this.firewallListener) {
			proxyResolvedHost = "";
			proxyResolvedPort = 0;
			remoteHost = "";
			remotePort = 0;
			
			sendSocks5BindRequest();
		} else {
			sendSocks5ConnectIp();
		}
	}
	
	/**
	 * Layout: version 5, command 1, reserved 0, onText's encoded address, then the port high byte
	 * first. An IPv4 target gives 5 + 5 = 10 bytes.
	 */
	private void sendSocks5ConnectIp() throws ConnException  {
		byte[] targetIP = onText(remoteHost);
		int targetIPLen = targetIP.length;
		byte[] request = new byte[5 + targetIPLen];
		
		request[0] = 0x05;
		request[1] = 0x01;
		request[2] = (byte) 0x00;
		
		System.arraycopy(targetIP, 0, request, 3, targetIPLen);
		
		request[3 + targetIPLen] = (byte) (remotePort >> 0x08);
		request[4 + targetIPLen] = (byte) (remotePort & 0xff);
		
		tcpConnection.write(request);
	}
	
	/**
	 * Same layout with command 2, an empty name (type 0x03, length 0) and port 0, 7 bytes in all.
	 */
	private void sendSocks5BindRequest() throws ConnException  {
		byte[] proxyBindIP = onText("");
		int proxyBindIPLen = proxyBindIP.length;
		byte[] request = new byte[5 + proxyBindIPLen];
		
		request[0] = (byte) 0x05;
		request[1] = (byte) 0x02;
		request[2] = (byte) 0x00;
		
		System.arraycopy(proxyBindIP, 0, request, 3, proxyBindIPLen);
		
		request[3 + proxyBindIPLen] = 0;
		request[4 + proxyBindIPLen] = 0;
		
		tcpConnection.write(request);
	}
	
	/**
	 * Sets how many bytes the next read must hold (the rest of the address plus the 2 port bytes)
	 * and moves to subState 4. Example: a name of length 11 makes the next read 13 bytes. The text
	 * started here is kept only for a bind, where onBytes completes it. IPv4 text starts with the
	 * first octet and a dot, a name starts empty, and IPv6 starts with the first byte in hex and a
	 * colon.
	 */
	private void handleSocks5ReplyAddress(byte atyp, byte lenOrByte0) throws ConnException {
		String proxyBindIP;
		byte lineLength;
		
		switch (atyp) {
			// IPv4: remaining 3 address bytes and the port
			case 0x01:
				proxyBindIP = (lenOrByte0 & 0xFF) + ".";
				lineLength = (byte) (3 + 2);
				
				break;
			
			// domain name: its length, then the name and the port
			case 0x03:
				proxyBindIP = "";
				lineLength = (byte) (2 + lenOrByte0);
				
				break;
			
			// IPv6: remaining 15 address bytes and the port
			case 0x04:
				proxyBindIP = ByteCodec.toHex(lenOrByte0) + ":";
				lineLength = (byte) (15 + 2);
				
				break;
			
			default:
				throw new ConnError(118, "Firewall error. " + ByteCodec.toLatin1String(firstResponse) + ".");
		}
		
		if (this.firewallListener) {
			this.pendingAddress = proxyBindIP;
		}
		
		subState = 4;
		
		tcpConnection.setMaxLineLength(lineLength);
	}
	
	private void onBytes(byte[] value) throws ConnException {
		if (pendingAddress == null) {
			startPlainConnection();
		} else {
			int port;
			
			try {
				int pos = 0;
				
				// handle ipv4
				
				if (pendingAddress.endsWith(".")) {
					pos = 3;
					
					pendingAddress += (value[0] & 0xFF) + "." + (value[1] & 0xFF) + "." + (value[2] & 0xFF);
				} else if (pendingAddress.length() == 0) {
					pos = value.length - 2;
					
					pendingAddress = ByteCodec.toLatin1Range(value, 0, pos);
				} else {
					// IPv6: the 15 remaining bytes are appended as hex groups joined by colons,
					// leaving pos at 15, where the port starts.
					for (pos = 0; pos < 15; pos++) {
						pendingAddress += ByteCodec.toHex(value[pos]);
						
						if (pos < 14) {
							pendingAddress += ":";
						}
					}
				}
				
				port = ((value[pos] & 0xFF) << 8) | ((value[pos + 1] & 0xFF));
			} catch (Exception ex) {
				throw new ConnError(118, "Firewall error. " + ByteCodec.toLatin1String(firstResponse) + ".");
			}
			
			// if it's the first address received
			
			if (this.proxyResolvedHost.length() == 0) {
				proxyResolvedHost = pendingAddress;
				proxyResolvedPort = port;
				
				// Returns to subState 3 to await the bind's second reply, which gives the peer
				// address stored as remoteHost and remotePort.
				this.subState = 3;
			} else {
				remoteHost = pendingAddress;
				remotePort = port;
				
				startPlainConnection();
			}
			
			pendingAddress = null;
		}
	}
	
	/**
	 * Dispatches a SOCKS5 reply by subState. Each branch sends the next request and advances the
	 * step, and each reply is read under the size limit the previous step set.
	 */
	private void handleProxyResponse(byte[] value, boolean eol) throws ConnException {
		switch (subState) {
			// method selection reply
			
			case 1:
				// 0x02 selects username/password, 0x00 no authentication and 0xFF no acceptable
				// method; any other choice is refused with the same error. The 2-byte read limit
				// also fits the 2-byte authentication reply.
				if (value[1] == 0x02) {
					subState = 2;
					
					sendSocks5Auth();
				} else if (value[1] == 0x00) {
					subState = 3;
					
					sendSocks5Connect();
				} else if (value[1] == (byte) 0xFF) {
					subState = 0;
					
					throw new ConnError(118, "Firewall error. Authentication method not accepted by server.");
				} else {
					throw new ConnError(118, "Firewall error. Authentication method not accepted by server.");
				}
				
				break;
			
			// authentication reply
			
			case 2:
				if (value[1] == 0x00) {
					subState = 3;
					
					sendSocks5Connect();
				} else {
					subState = 0;
					
					throw new ConnError(118, "Firewall error. User " + this.firewallUser + " not accepted.");
				}
				
				break;
			
			// request reply
			
			case 3:
				// value[3] is the address type and value[4] the first address byte, both within
				// the 5-byte read set by sendSocks5Connect.
				if (value[1] == 0x00) {
					handleSocks5ReplyAddress(value[3], value[4]);
				} else {
					String errorString = null;
					
					try {
						errorString = value[1] + ": " + replyMessages[value[1]];
					} catch (ArrayIndexOutOfBoundsException ex) {
						errorString = value[1] + ": Unassigned";
					}
					
					subState = 0;
					
					throw new ConnError(118, "Firewall error." + errorString + ".");
				}
				
				break;
			
			// bound address and port
			
			case 4:
				onBytes(value);
				
				break;
		}
	}
	
	/**
	 * A non-null exception means the socket open failed, so the status, the error and a failed
	 * connect result are reported. With null, negotiation starts for the configured firewall type,
	 * and each type first sets the read limit its reply needs. A firewallType outside 0 to 4 sends
	 * nothing.
	 */
	public void onProxyStage(ConnException value) {
		if (value != null) {
			queueConnectionStatus("Connection status", value);
			setError(value);
			onConnectResult(super.lastError);
			
			return;
		}
		
		if (this.firewallType != 0) {
			queueConnectionStatus("Firewall connection status", null);
		}
		
		try {
			switch (firewallType) {
			
			case 0:
				startPlainConnection();
				break;
			
			case 1:
				// The HTTP reply is read as LF-terminated lines, and any status line left from an
				// earlier attempt is cleared.
				tcpConnection.setDelimiter(ComponentState.LF_BYTES);
				// An earlier SOCKS stage may have left a read size of 2 or 5 bytes.
				tcpConnection.setMaxLineLength(this.maxLineLength);
				
				lineBuffer.clear();
				firstResponse = null;
				
				sendConnectRequest();
				
				break;
			
			case 2:
				// SOCKS4 replies are 8 bytes
				
				tcpConnection.setMaxLineLength(8);
				
				sendSocks4Request();
				break;
			
			case 3:
				subState = 1;
				
				// The method reply is 2 bytes, version and chosen method.
				tcpConnection.setMaxLineLength(2);
				
				sendSocks5Greeting();
				break;
			
			case 4:
				tcpConnection.setMaxLineLength(8);
				
				sendSocks4aRequest();
				break;
			}
		} catch (ConnException ex) {
			// failed
			
			setError(ex);
			
			// Only a synchronous connect drops to state 0 here, which ends the pump loop in
			// openConnection.
			if (this.connectMode == 1) {
				this.connectionState = STATE_NONE;
			}
			
			try {
				this.tcpConnection.setOpen(false, false);
			} catch (ConnException ex2) {
			}
		}
	}
	
	/**
	 * Routes each received line. With an error recorded the line is dropped; when connected it
	 * fills a pending readResponse or raises DataIn; during an explicit SSL start it is the
	 * server's answer; otherwise it is a proxy reply for the current firewallType.
	 */
	public void onDataReceived(byte[] value, boolean eol) {
		// connection failed, not accepting any more events
		
		if (super.lastError != null) {
			return;
		}
		
		// = DataIn
		
		if (this.connectionState == 2) {
			if (response == null) {
				this.response = settings.decodeBytes(value);
				
				setAcceptData(false);
			} else {
				notifyDataIn(value, eol);
			}
			
			return;
		}
		
		try {
			// processRawInput may supply bytes to write back. In this class it writes nothing and
			// returns true, so the first line completes the explicit start.
			if (sslStage == 2) {
				byte[][] resp = new byte[1][];
				boolean complete = processRawInput(value, eol, resp);
				
				if (resp[0] != null) {
					this.tcpConnection.write(resp[0]);
				}
				
				// on completion, can proceed; otherwise wait for more
				
				if (complete) {
					startPlainConnection();
				}
			} else {
				switch (this.firewallType) {
				
				case 0:
					// A direct connection not yet in state 2 holds the line, waiting on the lock
					// in 100 ms steps, and delivers it again once the state reaches 2. If the
					// socket is swapped, as by an SSL switch, or a disconnect begins, the line is
					// dropped.
					Socket s = this.tcpConnection.socket;
					
					while (s == this.tcpConnection.socket && this.connectionState != 3) {
						try {
							super.lock.wait(100);
						} catch (InterruptedException ex) {
						}
						
						if (this.connectionState == 2) {
							onDataReceived(value, eol);
							break;
						}
					}
					
					break;
				
				case 1:
					handleHttpResponse(value, eol);
					
					break;
				
				case 2:
				case 4:
					handleSocks4Response(value, eol);
					
					break;
				
				case 3:
					handleProxyResponse(value, eol);
					
					break;
				}
			}
		} catch (ConnException ex) {
			// failed
			
			setError(ex);
			
			if (this.connectMode == 1) {
				this.connectionState = STATE_NONE;
			}
			
			try {
				this.tcpConnection.setOpen(false, false);
			} catch (ConnException ex2) {
			}
		}
	}
	
	/**
	 * A fatal socket error in state 1 ends the connect as a failed result, using a plain
	 * ConnException when no error was recorded. In states 2 and 3 it is reported as a disconnect.
	 */
	public void onFailure(ConnException value) {
		if (value != null) {
			setError(value);
		}
		
		if (this.connectionState == STATE_GREETING) {
			this.onConnectResult(super.lastError == null ? new ConnException() : super.lastError);
		} else if (this.connectionState != STATE_NONE) {
			onConnectFailed(super.lastError);
		}
	}
	
	/**
	 * Read errors reach the Error event only while connected.
	 */
	public void onLostConnection(ConnException ex) {
		if (this.connectionState == 2) {
			notifyError(ex);
		}
	}
	
	public void onWriteReady() {
		if (this.connectionState == 2) {
			notifyReadyToSend();
		}
	}
	
	/**
	 * Hook for the reply to an explicit SSL start command, where reply[0] may carry bytes to send.
	 * Here it sends nothing and reports completion.
	 */
	public boolean processRawInput(byte[] data, boolean endOfLine, byte[][] reply) {
		return true;
	}
	
	
	/**
	 * Holds connectionState at 1 while the handshake runs, which blocks setSSLStartMode. It returns at
	 * once if the socket is already an SSL socket.
	 */
	private boolean completeSslHandshake(boolean canBlock) throws ConnException {
		synchronized (super.lock) {
			this.connectionState = STATE_GREETING;
			
			Socket baseSocket = this.tcpConnection.socket;
			
			ensureSslHandler();
			
			if (this.sslHandler.isSslSocket(baseSocket)) {
				return true;
			}
			
			// Data queued before the switch goes out in plain.
			this.tcpConnection.flush();
			
			// Reads stay paused until onSslConnectionStatus resumes them after the handshake
			// result.
			tcpConnection.configureSocket(baseSocket, true);
			tcpConnection.setReadPaused(true);
			
			Socket sslSocket = this.sslHandler.connect(baseSocket, this.sslClientMode, false, false);
			// With canBlock false, the wait is capped at 20 seconds and then fails with error 201.
			// With canBlock true, time stays 0 and only pumpUntilDeadline bounds the wait.
			long time = canBlock ? 0 : System.currentTimeMillis();
			
			// onSslConnectionStatus sets sslStage to 3 whether the handshake succeeded or failed.
			while (sslStage != 3) {
				if (!canBlock && System.currentTimeMillis() - time > 20000) {
					throw new ConnException(201);
				}
				
				pumpUntilDeadline();
			}
			
			// success
			
			this.connectionState = 2;
			
			// Returns true only if the connection now uses the socket that the handler returned.
			return sslSocket == this.tcpConnection.socket;
		}
	}
	
	
	/**
	 * Ends a direct connect and each successful proxy negotiation. It runs any SSL start, then
	 * applies the read settings and reports success, which moves the session to state 2. An
	 * explicit start in stage 1 instead arms a CRLF-delimited read for the server's reply and
	 * returns; onDataReceived calls back here in stage 2 to run the handshake. Other stages, and
	 * mode NONE, connect in plain.
	 */
	private void startPlainConnection() {
		queueConnectionStatus("Plain connection status", null);
		
		try {
			boolean canConnect = true;
			
			// Reads stay disabled through any handshake; setReadParams later receives acceptData.
			this.tcpConnection.setReadEnabled(false);
			
			// for implicit ssl, wait for handshake
			
			switch (sslStartMode) {
			
			case SSL_MODE_IMPLICIT:
				canConnect = completeSslHandshake(true);
				
				break;
			
			case SSL_MODE_EXPLICIT:
				switch (sslStage) {
				
				case 1:
					// wait for the reply to the command
					
					sslStage = 2;
					
					this.tcpConnection.setDelimiter(ComponentState.CRLF_BYTES);
					this.tcpConnection.setReadEnabled(true);
					
					return;
				
				case 2:
					// after confirmation, wait for handshake
					
					canConnect = completeSslHandshake(true);
					break;
				}
				
				break;
			}
			
			if (canConnect) {
				tcpConnection.setReadParams(this.eol, this.maxLineLength, this.acceptData);
				onConnectResult(null);
				// setAcceptData only forwards to the connection in state 2, which onConnectResult
				// has just set, so it is called again here.
				setAcceptData(this.acceptData);
			}
		} catch (ConnException ex) {
			setError(ex);
			onConnectResult(ex);
			
			try {
				tcpConnection.setOpen(false, false);
			} catch (ConnException ex2) {
			}
		}
	}
	
	/**
	 * Wakes the owner thread, then blocks the caller in 100 ms waits until eventQueue2 is idle or
	 * an error is recorded. It calls wait and notifyAll on the lock, so the caller must hold it.
	 */
	public void waitForEvents() {
		super.lock.notifyAll();
		
		while (super.lastError == null && !this.eventQueue2.isIdle()) {
			try {
				super.lock.wait(100);
			} catch (InterruptedException ex) {
			}
		}
	}
	
	/**
	 * Cancels at the base level, then disconnects, ignoring any disconnect error.
	 */
	public void cancel() {
		synchronized (super.lock) {
			super.cancel();
			
			try {
				openConnection(false, false);
			} catch (ConnException ex2) {
			}
		}
	}
	
	/**
	 * The dispatch methods follow one rule: called on a thread other than super.thread, they store
	 * the event in eventQueue2 and wait for the owner to run it; otherwise they fire it at once.
	 */
	public void dispatchSslStatus(String x) {
		if (super.thread != null && Thread.currentThread() != super.thread) {
			this.eventQueue2.setPath(x);
			
			waitForEvents();
		} else {
			fireSSLStatus(x);
		}
	}
	
	/**
	 * sslParams and the SslListener each receive the status when present.
	 */
	public void fireSSLStatus(String x) {
		if (this.sslParams != null) {
			this.sslParams.fireSSLStatus(x);
		}
		
		if (this.sslListener != null) {
			this.sslListener.fireSSLStatus(x);
		}
	}
	
	public void dispatchSslServerAuthentication(byte[] certificateEncoded, String o, String o1, String o2, boolean[] oArr) {
		if (super.thread != null && Thread.currentThread() != super.thread) {
			this.eventQueue2.setData(certificateEncoded, o, o1, o2, oArr);
			
			waitForEvents();
		} else {
			fireSSLServerAuthentication(certificateEncoded, o, o1, o2, oArr);
		}
	}
	
	/**
	 * Stores o2 as the certificate status, then informs sslParams if present, otherwise the
	 * SslListener; only one of them receives the call.
	 */
	public void fireSSLServerAuthentication(byte[] certificateEncoded, String o, String o1, String o2, boolean[] oArr) {
		this.sslServerCertStatus = o2;
		if (this.sslParams != null) {
			this.sslParams.fireSSLServerAuthentication(certificateEncoded, o, o1, o2, oArr);
		} else if (this.sslListener != null) {
			this.sslListener.fireSSLServerAuthentication(certificateEncoded, o, o1, o2, oArr);
		}
	}
	
	/**
	 * Handles the handshake result on the owner thread, and only if the connection still uses
	 * sslSocket. On success the socket is configured and swapped for baseSocket, reads resume and
	 * a 2000 ms read timeout is set, with errors ignored; on failure it disconnects. Either way
	 * sslStage becomes 3, which ends the wait in completeSslHandshake.
	 */
	public void onSslConnectionStatus(ConnException ex, Object sslSocket, Object baseSocket) {
		if (super.thread != null && Thread.currentThread() != super.thread) {
			this.eventQueue2.setResult(ex, sslSocket, baseSocket);
			
			waitForEvents();
		} else if (this.tcpConnection.getSocket() == sslSocket) {
			if (ex != null) {
				setError(ex);
			}
			
			queueConnectionStatus("SSL connection status", super.lastError);
			
			if (super.lastError == null) {
				Socket s = (Socket) baseSocket;
				
				// apply socket configuration prior to switching
				
				tcpConnection.configureSocket(s, false);
				
				// switch socket
				
				tcpConnection.setSocket(s);
				
				// reset timeout
				
				try {
					tcpConnection.setReadPaused(false);
					s.setSoTimeout(2000);
				} catch (Exception ex2) {
				}
			} else {
				try {
					// The reader paused for the handshake reads again on the next connection.
					tcpConnection.setReadPaused(false);
					openConnection(false, false);
				} catch (ConnException ex2) {
				}
			}
			
			// advance sslStage
			
			sslStage = 3;
		}
	}
	
	/**
	 * Status events are queued only when fireStatusFromMainThread is set and the call is off the
	 * owner thread. A null exception is reported as code 0 with "OK", otherwise as its code and
	 * message.
	 */
	public void queueConnectionStatus(String connectionEvent, ConnException ex) {
		if (this.fireStatusFromMainThread && super.thread != null && Thread.currentThread() != super.thread) {
			this.eventQueue2.setNamedException(connectionEvent, ex);
			
			waitForEvents();
		} else {
			if (ex == null) {
				notifyConnectionStatus(connectionEvent, 0, "OK", "");
			} else {
				notifyConnectionStatus(connectionEvent, ex.errorCode, ex.getMessage(), "");
			}
		}
	}
	
	/**
	 * Success moves to state 2 and failure to state 0 before the Connected event, so handlers
	 * already see the new state.
	 */
	public void onConnectResult(ConnException ex) {
		if (super.thread != null && Thread.currentThread() != super.thread) {
			this.eventQueue2.setException(ex);
			
			waitForEvents();
		} else {
			this.connectionState = ex == null ? 2 : STATE_NONE;
			
			if (ex != null) {
				notifyConnected(ex.errorCode, ex.getMessage());
			} else {
				notifyConnected(0, "OK");
			}
		}
	}
	
	/**
	 * Moves to state 0 and raises Disconnected; a null exception is reported as code 0 with "OK".
	 */
	public void onConnectFailed(ConnException ex) {
		if (super.thread != null && Thread.currentThread() != super.thread) {
			this.eventQueue2.setAbort(ex);
			
			waitForEvents();
		} else {
			this.connectionState = STATE_NONE;
			
			if (ex != null) {
				notifyDisconnected(ex.errorCode, ex.getMessage());
			} else {
				notifyDisconnected(0, "OK");
			}
		}
	}
	
	public void notifyConnected(int code, String description) {
		if (this.eventListener != null) {
			this.eventListener.fireConnected(code, description);
		}
	}
	
	public void notifyConnectionStatus(String connectionEvent, int code, String description, String type) {
		if (this.eventListener != null) {
			this.eventListener.fireConnectionStatus(connectionEvent, code, description);
		}
	}
	
	public void notifyDataIn(byte[] receivedData, boolean endOfLine) {
		if (this.eventListener != null) {
			this.eventListener.fireDataIn(receivedData, endOfLine);
		}
	}
	
	public void onRawData(int rawDataType, byte[] rawData) {
	}
	
	public void notifyError(ConnException ex) {
		if (this.eventListener != null) {
			this.eventListener.fireError(ex.errorCode, ex.getMessage());
		}
	}
	
	public void notifyReadyToSend() {
		if (this.eventListener != null) {
			this.eventListener.fireReadyToSend();
		}
	}
	
	public void notifyDisconnected(int code, String description) {
		if (this.eventListener != null) {
			this.eventListener.fireDisconnected(code, description);
		}
	}
	
	/**
	 * Returns the raw state value of any instance, 0 to 3 as listed at the state constants.
	 */
	public static int getConnectionState(FirewallSettings that) {
		return that.connectionState;
	}
	
}
