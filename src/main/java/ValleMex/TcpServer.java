/*
 * A TCP listener that keeps a fixed table of client connections addressed by slot number. The
 * accept thread puts each socket into a free slot, and each connection reports events back to an
 * optional listener. Most settings and slot operations synchronize on the owner lock from
 * MailSession; the accept thread waits on that same monitor when the table is full. SSL settings
 * are forwarded to a provider created on first use. A handshake runs either when a connection
 * opens, in start mode 1, or on request through startSSL. The table size is fixed once, and
 * starting allocates 10000 slots if it was never set.
 */
package ValleMex;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class TcpServer extends MailSession implements SessionSettings {
  private String bindAddress = "";
  private int port;
  public int inBufferSize = 2048;
  public int outBufferSize = 2048;
  public int maxLineLength = 2048;
  public boolean listening = false;
  public boolean linger = true;
  public boolean keepAlive = false;
  public boolean tcpNoDelay = false;
  public int connectionBacklog;
  /**
   * The free-slot scan starts here. It begins at 1 and only ever wraps back to 1, so acceptSocket
   * never assigns slot 0.
   */
  private int nextSlot = 1;
  /**
   * Rises when a connection finishes opening and falls on the first fatal report for its slot.
   */
  public int connectionCount;
  private ConnectionEventListener listener;
  private AcceptThread acceptThread;
  private ClientConnection[] connections;
  public int sslStartMode = 3;
  /**
   * Only value 1 makes a new connection handshake as it opens. sslStartMode 3 also blocks setHost.
   */
  public int effectiveStartMode = 3;
  public boolean sslClientMode = false;
  public ServerSocket serverSocket;
  private boolean clientAuth;
  public SslSocketBase sslProvider;
  /** The slot whose handshake runs now; SSL events carry it as their connection id. */
  public int sslSlot = -1;
  /**
   * Any listener that is not a ConnectionEventListener is dropped, and every notify method then
   * does nothing.
   */
  public TcpServer(Object listener, Object lock) {
    super(lock);
    if(listener instanceof ConnectionEventListener)
    {
      this.listener = (ConnectionEventListener)listener;
    }
  }


  public void applyStartMode() {
    // sslStartMode 0 becomes 1; other values are copied, e.g. 2 stays 2.
    this.effectiveStartMode = this.sslStartMode == 0 ? 1 : this.sslStartMode;
  }

  public void setContext(Object context) throws ConnException {
  }

  public Object getContext() throws ConnException {
    return null;
  }

  /**
   * A valueless option is a query that returns the current value as text; an option with a value
   * sets it and returns "". Unrecognized names go to the superclass.
   */
  public String applyOption(ParameterAccessor option) throws ConnException {
    if (option.nameEquals("MaxConnections"))
      if (!option.valueless) {
        this.setMaxConnections(option.getIntValue());
        return "";
      } else {
        return "" + this.getMaxConnections();
      }

    if (option.nameEquals("MaxLineLength"))
      if (!option.valueless) {
        this.setMaxLineLength(option.getIntValue());
        return "";
      } else {
        return "" + this.maxLineLength;
      }


    if (option.nameEquals("InBufferSize"))
      if (!option.valueless) {
        this.setInBufferSize(option.getIntValue());
        return "";
      } else {
        return "" + this.inBufferSize;
      }

    if (option.nameEquals("OutBufferSize"))
      if (!option.valueless) {
        this.setOutBufferSize(option.getIntValue());
        return "";
      } else {
        return "" + this.outBufferSize;
      }

    if (option.nameEquals("TcpNoDelay"))
      if (!option.valueless) {
        this.tcpNoDelay = option.getBooleanValue();
        return "";
      } else {
        return "" + this.tcpNoDelay;
      }

    if (option.nameEquals("SSLProvider"))
      if (!option.valueless) {
        this.setHost(option.value);
        return "";
      } else {
        return "" + this.getHost();
      }

    if (option.nameEquals("SSLCipherStrength"))
    {
      if (!option.valueless) {
        // SSLCipherStrength is stored in the provider's minCipherStrength.
        this.setPort(option.getIntValue());
        return "";
      } else {
        return "" + this.getPort();
      }

    }
    if (option.nameEquals("SSLEnabledProtocols"))
    {
      if (!option.valueless) {
        // SSLEnabledProtocols is read as an int and stored in the provider's maxDepth.
        this.setBufferSize(option.getIntValue());
        return "";
      } else {
        return "" + this.getBufferSize();
      }

    }
    if (option.nameEquals("SSLEnabledCipherSuites"))
    {
      if (!option.valueless) {
        this.setSslEnabledCipherSuites(option.value);
        return "";
      } else {
        return this.getSslEnabledCipherSuites();
      }

    }
    if (option.nameEquals("SSLSecurityFlags"))
    {
      if (!option.valueless) {
        // setRetries stores nothing and getRetries always returns 0, so this option always reads
        // back as 0.
        this.setRetries(option.getIntValue());
        return "";
      } else {
        return "" + this.getRetries();
      }

    }
    if (option.nameEquals("SSLClientMode")) {
      if (!option.valueless) {
        this.sslClientMode = option.getBooleanValue();
        return "";
      } else {
        // isConnected() with no arguments returns sslClientMode.
        return "" + this.isConnected();
      }

    } else {
      return super.applyOption(option);
    }
  }

  public void setSecure(boolean value) {
    clientAuth = value;
  }

  public boolean isSecure() {
    return this.clientAuth;
  }




  /**
   * Returns false without creating anything while the inherited initializing flag is set.
   * Otherwise it creates the provider once: the native variant when javax.net.ssl.SSLContext
   * loads, the fallback variant when that class is missing. Any other failure, or a failure of the
   * fallback, becomes CertException 10281.
   */
  private boolean ensureSslProvider() throws ConnException {
    if(initializing) {
      return false;
    }
    if(this.sslProvider == null) {
      try {
        Class.forName("javax.net.ssl.SSLContext");
        // The server acts as both callback target and session, and owner is passed as the lock
        // that certificate callbacks use.
        this.sslProvider = new SslNativeConnection(this, this, owner);
      } catch (ClassNotFoundException e) {
        try {
          this.sslProvider = new SslFallbackConnection(this, this, owner);
        } catch (Throwable e2) {
          throw new CertException(10281);
        }
      } catch (Throwable e) {
        throw new CertException(10281);
      }
    }
    return true;
  }
  /**
   * Rejected in mode 3 and while listening. The owner lock keeps that check atomic with setListening.
   */
  public void setHost(String value) throws ConnException {
    synchronized(owner) {
      if(sslStartMode == 3) {
        throw new ConnException(211, "Cannot change SSLProvider if SSLStartMode is SSL_STARTMODE_NONE.");
      }
      if(listening) {
        throw new ConnError(108);
      }

      // an empty value only applies to an already created provider
      if(value != null && value.length() > 0 ? ensureSslProvider() : this.sslProvider != null) {
        sslProvider.setKeyProvider(value);
      }
    }
  }


  /**
   * This getter and the ones that follow return "", 0 or an empty array when no provider exists
   * yet, without creating one.
   */
  public String getHost() {
    return this.sslProvider != null?this.sslProvider.keyProvider:"";
  }

  public void setSSLCertStoreType(int value) throws ConnException {
    if(ensureSslProvider()) {
      this.sslProvider.setOption(value);
    }
  }

  public int getCode() {
    return this.sslProvider != null?this.sslProvider.getErrorCode():0;
  }

  public void setSSLCertStorePassword(String value) throws ConnException {
    if(ensureSslProvider()) {
      this.sslProvider.setKeyStore(value);
    }
  }

  public String getLabel() {
    return this.sslProvider != null?this.sslProvider.getErrorText():"";
  }

  public void writeBytes(byte[] value) throws ConnException {
    if(ensureSslProvider()) {
      this.sslProvider.setCertificateData(value);
    }
  }

  public void setSSLCertStoreRange(byte[] value, int idx, int len) throws ConnException {
    if(ensureSslProvider()) {
      this.sslProvider.appendData(value, idx, len);
    }
  }

  public byte[] readBytes() {
    return this.sslProvider != null?this.sslProvider.getData():ComponentState.EMPTY_BYTES;
  }

  public void setUsername(String value) throws ConnException {
    if(ensureSslProvider()) {
      this.sslProvider.setPassword(value);
    }
  }

  public String getUsername() {
    return this.sslProvider != null?this.sslProvider.getAlias():"";
  }

  public void setSSLCertEncodedRange(byte[] data, int idx, int length) throws ConnException {
    // Unlike the other SSL setters, this one and setSSLCertEncoded skip ensureSslProvider, so a
    // provider must already exist.
    sslProvider.setCertificateEncodedRange(data, idx, length);
  }

  public void setSSLCertEncoded(byte[] data) throws ConnException {
    sslProvider.setCertificateEncoded(data);
  }

  public byte[] getSSLCertEncoded() {
    return this.sslProvider != null?this.sslProvider.getCertificateDer():ComponentState.EMPTY_BYTES;
  }

  public void setPort(int value) throws ConnException {
    if(ensureSslProvider()) {
      this.sslProvider.minCipherStrength = value;
    }
  }

  public int getPort() {
    return this.sslProvider != null?this.sslProvider.minCipherStrength:0;
  }

  public void setSslEnabledCipherSuites(String value) throws ConnException {
    if(ensureSslProvider()) {
      this.sslProvider.setCipherSuites(value);
    }
  }

  public String getSslEnabledCipherSuites() {
    return this.sslProvider != null?this.sslProvider.getCipherSuites():"";
  }

  public void setBufferSize(int size) throws ConnException {
    if(ensureSslProvider()) {
      this.sslProvider.maxDepth = size;
    }
  }

  public int getBufferSize() {
    return this.sslProvider != null?this.sslProvider.maxDepth:0;
  }

  public void setRetries(int value) {

  }

  public int getRetries() {
    return 0;
  }

  /**
   * Rejected with 108 while listening. A new value takes effect at the next start, when
   * applyStartMode copies it.
   */
  public void setSSLStartMode(int value) throws ConnException {
    synchronized(owner) {
      if(listening) {
        throw new ConnError(108);
      }
      sslStartMode = value;
    }
  }

  public boolean isConnected() {
    return this.sslClientMode;
  }

  public void closeConnection(int idx) throws ConnException {
    this.startSSL(idx);
  }

  public void startSSL(int idx) throws ConnException {
    this.handshakeAsync(idx, true);
  }

  public void setServerSocket(Object socket) throws ConnException {
    if(socket instanceof ServerSocket) {
      this.serverSocket = (ServerSocket)socket;
    }
  }

  public void sendObject(int slot, Object socket) throws ConnException {
    this.checkConnection(slot, true);
    // Replaces the socket behind an occupied slot; an empty or out-of-range slot throws 126.
    this.connections[slot].setSocket(socket);
  }
  public void sendLine(int slot, String text) throws ConnException {
    this.checkConnection(slot, true);
    // CRLF is appended before settings.toBytes converts the text.
    this.connections[slot].write(settings.toBytes(text + "\r\n"));
  }

  /**
   * Unlike the other slot methods, an invalid or empty slot yields null instead of an exception.
   */
  public Object receiveObject(int slot) {
    Object socket = null;
    try {
      this.checkConnection(slot, true);
      socket = this.connections[slot].getSocket();
    } catch (ConnException e) {
      socket = null;
    }
    return socket;
  }

  public void setSingleLineMode(int slot, boolean value) throws ConnException {
    this.checkConnection(slot, true);
    this.connections[slot].setLineMode(value);
  }

  public boolean isSingleLineMode(int slot) throws ConnException {
    this.checkConnection(slot, true);
    return this.connections[slot].lineMode;
  }

  public void disconnect(int slot) throws ConnException {
    this.setConnected(slot, false);
  }

  /**
   * Stops accepting first, then closes every open slot. The slot scan resets, so the next start
   * scans from slot 1; connectionCount drops as each Disconnected fires.
   */
  public void shutdown() throws ConnException {
    synchronized(owner) {
      this.setListening(false);
      int i;
      if(this.connections != null) {
        for(i = 0; i < this.connections.length; ++i) {
          if(this.connections[i] != null) {
            // Each close goes through the connection, so its fatal path clears the slot and fires
            // Disconnected.
            this.connections[i].setOpen(false, false);
          }
        }
      }
      this.nextSlot = 1;
    }
  }

  public void send(int slot, byte[] data) throws ConnException {
    this.setDataToSend(slot, data);
  }

  public void setTimeout(int value) {
    synchronized(owner) {
      this.timeout = value;
      // Wakes every thread waiting on the owner lock, including an accept thread parked on a full
      // table, which then goes back to accepting.
      owner.notifyAll();
    }
  }

  public int getTimeout() {
    return this.timeout;
  }

  /**
   * Starting allocates 10000 slots if MaxConnections was never set, fixes effectiveStartMode, then
   * binds and runs the accept thread. A failure there clears listening and is rethrown with its
   * cause. Starting twice throws 105.
   * Stopping clears listening and wakes the accept thread, which then leaves its loop.
   */
  public void setListening(boolean value) throws ConnException {
    synchronized(owner) {
      // listening is assigned before the duplicate check, so a second start leaves it true and
      // throws 105.
      boolean wasStarted = this.listening;
      this.listening = value;
      if(value) {
        if(wasStarted) {
          throw new IPDaemonException(105);
        }

        try {
          if(this.connections == null) {
            this.setMaxConnections(10000);
          }

          this.applyStartMode();
          // A socket given to setServerSocket is reused; with null, AcceptThread binds port and
          // bindAddress itself.
          this.acceptThread = new AcceptThread(this, this.serverSocket);
          this.acceptThread.start();
        } catch (Exception e) {
          this.listening = false;
          throw new ConnException(e);
        }
      } else if(wasStarted) {
        this.acceptThread.wakeAcceptLoop();
      }

    }
  }

  public void setConnectionBacklog(int value) throws ConnException {
    // A negative or zero backlog is stored as 0, which AcceptThread treats as the default.
    this.connectionBacklog = value > 0?value:0;
  }

  public void setLocalHost(String address) throws ConnException {
    synchronized(owner) {
      if(this.listening) {
        // 107 for the bind address and 106 for the port: both are fixed while listening.
        throw new IPDaemonException(107);
      } else {
        this.bindAddress = address != null?address:"";
      }
    }
  }

  /**
   * When unbound, this returns the local host's IP address, or "" if lookup fails.
   */
  public String getLocalHost() {
    if(this.bindAddress.length() > 0) {
      return this.bindAddress;
    } else {
      try {
        return InetAddress.getLocalHost().getHostAddress();
      } catch (Exception e) {
        return "";
      }
    }
  }

  public void setMaxConnections(int max) throws ConnException {
    // Values above 100000 are capped, e.g. 250000 becomes 100000. A second call throws 108 even
    // when not listening.
    if(max > 100000) {
      max = 100000;
    }

    synchronized(owner) {
      if(this.connections != null) {
        throw new ConnError(108, "MaxConnections can only be set once for a given instance.");
      }

      this.connections = new ClientConnection[max];
    }
  }

  /**
   * Before allocation this reports the 10000 that setListening would use.
   */
  public int getMaxConnections() {
    return this.connections == null?10000:this.connections.length;
  }

  /**
   * Returns false only when the circular scan finds no free slot; the accept thread then closes
   * the socket and waits. With length 4, slots 1–3 full and nextSlot 2, the scan goes 2, 3, wraps
   * from 4 to 1, reaches 2 again, and returns false. nextSlot stays at the assigned slot, so the
   * next scan starts there.
   */
  private boolean acceptSocket(Socket socket) {
    synchronized(owner) {
      int startSlot = this.nextSlot;
      while(this.connections[this.nextSlot] != null) {
        ++this.nextSlot;
        if(this.nextSlot == this.connections.length) {
          this.nextSlot = 1;
        }
        if(this.nextSlot == startSlot) {
          return false;
        }
      }

      // The listener may refuse the socket in ConnectionRequest; it is then closed unused.
      boolean[] accept = {true};
      if(this.listener != null) {
        // The slot is chosen before the listener is asked, and the listener is not told which slot
        // it is.
        this.listener.fireConnectionRequest(accept);
      }
      if(!accept[0]) {
        try {
          socket.close();
        } catch (Exception e) {
        }
        return true;
      }
      ClientConnection conn =  new ClientConnection(this, this.nextSlot, socket);
      try {
        conn.setReceiveBufferSize(this.inBufferSize);
        conn.setSendBufferSize(this.outBufferSize);
        conn.setMaxLineLength(this.maxLineLength);
        conn.setLinger(this.linger);
        conn.setKeepAlive(this.keepAlive);
        conn.setTcpNoDelay(this.tcpNoDelay);
        // A failure in any of the six settings leaves the slot empty. A failure in setOpen comes
        // after the slot is stored. In both cases the error is swallowed and true is returned.
        this.connections[this.nextSlot] = conn;
        conn.setOpen(true, true);
      } catch (ConnException e) {
      }
      return true;
    }
  }

  public void checkConnection(int slot, boolean mustExist) throws ConnException {
    // A missing table or a slot at or beyond its length throws 126. With mustExist, an empty slot
    // also throws.
    if(this.connections == null || slot >= this.connections.length || mustExist && this.connections[slot] == null) {
      throw new IPDaemonException(126);
    }
  }

  public void setConnected(int slot, boolean fail) throws ConnException {
    synchronized(owner) {
      this.checkConnection(slot, true);
      // Passing true always throws 126 after validating the slot; false closes the connection.
      if(fail) {
        throw new IPDaemonException(126);
      } else {
        this.connections[slot].setOpen(false, false);
      }
    }
  }

  public boolean isConnected(int slot) throws ConnException {
    synchronized(owner) {
      this.checkConnection(slot, false);
      // An empty slot is allowed here and reports false.
      return this.connections[slot] != null && this.connections[slot].isConnected();
    }
  }

  /**
   * Runs only when enabled, the slot is connected and its socket is not yet an SSL socket. The
   * handshake runs on a new thread while this caller, still inside the owner block, calls
   * pumpUntilDeadline until that thread ends. A handshake failure is stored through setError, not
   * thrown. sslProvider must already exist.
   */
  public void handshakeAsync(final int slot, boolean enabled) throws ConnException {
    synchronized(owner) {
      this.checkConnection(slot, true);
      if(enabled && this.isConnected(slot)) {
        Socket socket = this.connections[slot].socket;
        if(!this.sslProvider.isSslSocket(socket)) {
          Thread handshakeThread = new Thread() {
            private final TcpServer server;
            private final int connectionSlot;
            {
              server = TcpServer.this;
              connectionSlot = slot;
            }
            public void run() {
              try {
                // A nonzero session deadline makes the provider connect with its deadline.
                performHandshake(connectionSlot, ((MailSession)server).deadline != 0);
              } catch (ConnException e) {
                setError(e);
              }

            }
          };
          handshakeThread.start();
          while(handshakeThread.isAlive()) {
            pumpUntilDeadline();
          }
        }
        return;
      }
    }
  }

  /**
   * Order matters. The reader is paused only while the raw socket is wrapped, the secured socket
   * gets a 2-second read timeout (failure ignored), and only then replaces the raw one.
   */
  private void performHandshake(int slot, boolean useDeadline) throws ConnException {
    // sslSlot keeps this value after the handshake returns.
    this.sslSlot = slot;
    // Data queued before the switch, such as the reply to a STARTTLS request, goes out in plain.
    this.connections[slot].flush();
    Socket raw = this.connections[slot].socket;
    this.connections[slot].configureSocket(raw, true);
    this.connections[slot].setReadPaused(true);
    // The raw socket is wrapped using sslClientMode, the deadline flag and the value last given to
    // setSecure.
    Socket secured = this.sslProvider.connect(raw, this.sslClientMode, useDeadline, this.clientAuth);
    this.connections[slot].configureSocket(secured, false);
    try {
      secured.setSoTimeout(2000);
    } catch (SocketException e) {
    }
    this.connections[slot].setSocket(secured);
    this.connections[slot].setReadPaused(false);
  }

  public void setAcceptData(int slot, boolean value) throws ConnException {
    synchronized(owner) {
      this.checkConnection(slot, true);
      this.connections[slot].setReadEnabled(value);
    }
  }

  public boolean isAcceptData(int slot) throws ConnException {
    synchronized(owner) {
      this.checkConnection(slot, true);
      return this.connections[slot].autoRead;
    }
  }

  public void setDataToSendRange(int slot, byte[] data, int offset, int length) throws ConnException {
    synchronized(owner) {
      this.checkConnection(slot, true);
      this.connections[slot].write(data, offset, length);
    }
  }

  public void setDataToSend(int slot, byte[] data) throws ConnException {
    // Null data is sent as a zero-length range.
    this.setDataToSendRange(slot, data, 0, data == null?0:data.length);
  }

  public int getBytesSent(int slot) throws ConnException {
    synchronized(owner) {
      this.checkConnection(slot, true);
      return this.connections[slot].getBytesSent();
    }
  }

  public void setEOLRange(int slot, byte[] data, int offset, int length) throws ConnException {
    synchronized(owner) {
      this.checkConnection(slot, true);
      // The given range is copied out and becomes the connection's line delimiter.
      this.connections[slot].setDelimiter(ByteCodec.subBytes(data, offset, length));
    }
  }

  public void setEOL(int slot, byte[] data) throws ConnException {
    this.setEOLRange(slot, data, 0, data == null?0:data.length);
  }

  public byte[] getEOL(int slot) throws ConnException {
    synchronized(owner) {
      this.checkConnection(slot, true);
      return this.connections[slot].delimiter;
    }
  }

  public void setMaxLineLength(int length) {
    // Zero or negative lengths are ignored, keeping the previous limit. New limits apply only to
    // connections accepted later.
    if(length <= 0) {
      return;
    }
    maxLineLength = length;
  }

  public boolean isReadOnly() {
    return false;
  }

  public void setInBufferSize(int size) {
    // Sizes below 2048 are raised to it: 1000 becomes 2048, 4096 is kept.
    this.inBufferSize = size < 2048?2048:size;
  }

  public void setOutBufferSize(int size) {
    this.outBufferSize = size < 2048?2048:size;
  }

  public String getLocalAddress(int slot) throws ConnException {
    synchronized(owner) {
      this.checkConnection(slot, true);
      return this.connections[slot].getLocalHost();
    }
  }

  public void setLocalPort(int value) throws ConnException {
    synchronized(owner) {
      if(this.listening) {
        throw new IPDaemonException(106);
      }
      this.port = value;
    }
  }

  public int getLocalPort() {
    synchronized(owner) {
      // While listening, this reports the bound socket's real port. When port 0 was set, that is
      // the port the system chose.
      return this.listening?this.acceptThread.serverSocket.getLocalPort():this.port;
    }
  }

  public String getRemoteHost(int slot) throws ConnException {
    synchronized(owner) {
      this.checkConnection(slot, true);
      return this.connections[slot].getRemoteHost();
    }
  }

  public int getRemotePort(int slot) throws ConnException {
    synchronized(owner) {
      this.checkConnection(slot, true);
      return this.connections[slot].getRemotePort();
    }
  }

  public void notifyConnected(int slot, ConnException error) {
    if(this.listener != null) {
      if(error != null) {
        // Connected carries the error code and message, or 0 and "OK" on success.
        this.listener.fireConnected(slot, error.errorCode, error.getMessage());
      } else {
        this.listener.fireConnected(slot, 0, "OK");
      }
    }
  }

  public void notifyDataIn(int slot, byte[] data, boolean flag) {
    if(this.listener != null) {
      this.listener.fireDataIn(slot, data, flag);
    }
  }

  public void notifyDisconnected(int slot, ConnException error) {
    if(this.listener != null) {
      if(error != null) {
        this.listener.fireDisconnected(slot, error.errorCode, error.getMessage());
      } else {
        this.listener.fireDisconnected(slot, 0, "OK");
      }
    }
  }

  public void notifyReadyToSend(int slot) {
    if(this.listener != null) {
      this.listener.fireReadyToSend(slot);
    }
  }

  public void notifyError(int slot, ConnException error) {
    if(this.listener != null) {
      if(error != null) {
        // The slot number is appended to the message, e.g. "OK 5".
        this.listener.fireError(error.errorCode, error.getMessage() + " " + slot);
      } else {
        this.listener.fireError(0, "OK " + slot);
      }
    }
  }

  /**
   * Certificate and log events from the SSL provider end in these empty methods unless a subclass
   * overrides them.
   */
  public void onEncryptedIn(byte[] message, String CN, String O, String OU, boolean[] flags)
  {
  }

  public void onSecureMessage(String message)
  {
  }

  public void onEncryptedOut(byte[] message, String CN, String O, String OU, boolean[] flags)
  {
  }

  /**
   * These static accessors give AcceptThread and ClientConnection access to private state. They
   * take no lock, so callers rely on their own synchronization.
   */
  public static int portOf(TcpServer server)
  {
    return server.port;
  }

  public static boolean acceptIncoming(TcpServer server, Socket socket)
  {
    return server.acceptSocket(socket);
  }

  public static void handshakeSlot(TcpServer server, int idx, boolean verify) throws ConnException
  {
    server.performHandshake(idx, verify);
  }

  public static ClientConnection[] connectionsOf(TcpServer server)
  {
    return server.connections;
  }

  public static boolean isStarted(TcpServer server)
  {
    return server.listening;
  }

  /**
   * Returns the count after the change.
   */
  public static int incrementActive(TcpServer server)
  {
    return ++server.connectionCount;
  }
  public static int decrementActive(TcpServer server)
  {
    return --server.connectionCount;
  }



  public static String bindAddressOf(TcpServer server)
  {
    return server.bindAddress;
  }
  public static int connectionBacklogOf(TcpServer server)
  {
    return server.connectionBacklog;
  }
}
