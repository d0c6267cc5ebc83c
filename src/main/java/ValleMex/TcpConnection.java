/*
 * Holds one TCP connection's settings and state and coordinates the Reader thread, which creates
 * or adopts the socket and delivers inbound data, with a Writer that sends. state is 1 after
 * startConnecting, 2 after onConnected, 3 after closeConnection, and 0 after disconnect or
 * handleError. phase tracks a write in progress so that setOpen can abort it and disconnect or
 * finishClose can resume it. All threads synchronize on the inherited lock. In blocking mode,
 * setOpen and writeInternal pump the session's doEvents until state or phase changes; otherwise
 * results arrive through the empty on* hooks.
 */
package ValleMex;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

public class TcpConnection extends ComponentState
{
  private int state = 0;
  /**
   * 0 no write, 1 after a direct write, 3 writing, 2 waiting to retry a partial write, 4 abort
   * asked by setOpen.
   */
  private int phase = 0;
  /**
   * 0 blocking, 1 non-blocking; set by setOpen.
   */
  private int mode;
  public Socket socket;
  private Reader reader;
  private Writer writer;
  private String remoteHost = "";
  private int remotePort;
  private String localHost = "";
  private int localPort;
  public int receiveBufferSize = 2048;
  public int sendBufferSize = 2048;
  public boolean lineMode;
  public byte[] delimiter = ComponentState.EMPTY_BYTES;
  public int readChunkSize = 2048;

  public boolean autoRead = true;

  public boolean linger = true;
  public boolean tcpNoDelay;
  public boolean keepAlive;
  private boolean abortRequested;
  private int bytesSent;
  /**
   * Milliseconds an idle Reader waits for a new socket before its thread ends.
   */
  private int idleTimeout = 1;

  private MailSession owner;

  /**
   * A non-null socket is adopted by Reader instead of creating one.
   */
  public TcpConnection(MailSession session, Socket socket, Object context)
  {
    super(context);
    this.owner = session;
    this.socket = socket;
  }

  public void setSocket(Object socket)
    throws ConnException
  {
    setSocket((Socket) socket);
  }

  /**
   * Existing Reader and Writer take the new socket's streams, so later reads and writes use it.
   */
  public void setSocket(Socket socket)
  {
    synchronized (lock) {
      this.socket = socket;

      if (reader != null) {
        Reader.openSocketOf(reader);
      }
      if (writer != null)
        Writer.openSocketOf(writer);
    }
  }

  public Object getSocket()
  {
    return this.socket;
  }

  public void setReadPaused(boolean value)
    throws ConnException
  {
    this.reader.setPaused(value);
  }

  public void setOpen(boolean open, boolean blocking)
    throws ConnException
  {
    // The write in progress is told to abort; writeInternal's finally clears phase and notifies
    // the waiter below.
    if ((this.phase == 3) || (this.phase == 2)) {
      this.phase = 4;
      // The write runs under the lock, so a caller already holding it is that write's own thread
      // and cannot wait for it.
      if (blocking && !Thread.holdsLock(this.lock)) {
        synchronized (this.lock) {
          while (this.phase == 4)
            try {
              this.lock.wait();
            } catch (InterruptedException e) {
            }
        }
      }
    }
    this.mode = (blocking ? 0 : 1);
    if (open) {
      startConnecting();
    }
    else {
      if (this.state == 0) {
        return;
      }
      closeConnection();
    }

    // blocking mode: pump events until the state changes
    if (this.mode == 0) {
      // Any change ends the loop, for example 1 to 2 on connect or 1 to 0 when handleError reports
      // a failure; a ConnException from doEvents closes the connection and is rethrown.
      int startState = this.state;
      while (startState == this.state)
        try
        {
          this.owner.doEvents();
        } catch (ConnException e)
        {
          closeConnection();
          throw e;
        }
    }
  }

  /**
   * A reader that has stopped or is blocked creating a socket is replaced by a new thread. The
   * socket, possibly null, is then handed over, so Reader either adopts it or creates one.
   */
  private void startConnecting()
  {
    this.state = 1;
    this.phase = 0;

    if ((this.reader != null) && (!Reader.isRunningOf(this.reader)))
    {
      Reader.stopOf(this.reader);
      this.reader = null;
    }

    if (this.reader == null)
    {
      this.reader = new Reader(this);
      this.reader.start();
    }

    if (this.writer != null)
    {
      Writer.resetOf(this.writer);
      Writer.wakeUpOf(this.writer);
    }

    Reader.setSocketOf(this.reader, this.socket);

  }

  /**
   * Waking both threads makes the Reader leave its read session; its thread then ends after
   * idleTimeout unless the connection reopens.
   */
  private void closeConnection()
  {
    this.state = 3;

    if (this.reader != null)
      Reader.wakeUpOf(this.reader);
    if (this.writer != null) {
      Writer.wakeUpOf(this.writer);
    }

    this.socket = null;
  }

  /**
   * Waits until the Writer has written everything queued, so that a switch to a secured socket
   * cannot carry data meant for the plain stream.
   */
  public void flush()
  {
    synchronized (this.lock) {
      while ((this.state == 2) && (this.writer != null) && (!Writer.isIdleOf(this.writer)))
        try {
          this.lock.wait(100);
        } catch (InterruptedException e) {
        }
    }
  }

  /**
   * Sends each byte as TCP urgent data.
   */
  public void sendUrgentData(byte[] data, int offset, int length)
    throws ConnException
  {
    // Stops at the first IOException; bytes before it have already been sent.
    try {
      for (int i = offset; i < offset + length; i++)
        this.socket.sendUrgentData(data[i]);
    } catch (IOException e) {
      throw new ConnException(e);
    }
  }

  /**
   * Sets fields without the lock and without telling Reader. The chunk size applies from the next
   * read session, and the delimiter from processLoop's next scan.
   */
  public void setReadParams(byte[] delimiter, int chunkSize, boolean autoRead)
  {
    this.delimiter = delimiter;
    this.readChunkSize = chunkSize;
    this.autoRead = autoRead;
  }

  public boolean isConnected()
  {
    return this.state == 2;
  }

  /**
   * Turning reading back on wakes a Reader waiting in deliver with held data.
   */
  public void setReadEnabled(boolean enabled)
  {
    synchronized (this.lock) {
      this.autoRead = enabled;

      if ((this.state == 2) && (enabled))
        this.lock.notifyAll();
    }
  }

  public void write(byte[] data)
    throws ConnException
  {
    if (data == null)
      return;
    write(data, 0, data.length);
  }

  public void write(byte[] data, int offset, int length)
    throws ConnException
  {
    write(data, offset, length, 1);
  }

  /**
   * eventMode is passed to writeDirect: 1 raises no onData, 2 passes a copy of the sent bytes.
   */
  public void write(byte[] data, int offset, int length, int eventMode)
    throws ConnException
  {
    synchronized (this.lock) {
      // A second write while one is in progress fails; abortRequested also stops the earlier
      // writeInternal from recording its total.
      if ((this.phase == 3) || (this.phase == 2) || (this.phase == 4))
      {
        this.abortRequested = true;
        throw new ConnError(135);
      }

      if (data == null)
        return;
      // With no session timeout, one direct write is made; phase 1 makes getBytesSent read the
      // Writer's live count even after a failure.
      if (this.owner.timeout == 0) {
        try {
          writeDirect(data, offset, length, eventMode);
        }
        finally
        {
          phase = 1;
        }
      } else
        writeInternal(data, offset, length, eventMode);
    }
  }

  /**
   * Loops until everything is sent or setOpen aborts. When writeDirect throws code 135, the sent
   * part is skipped and phase 2 parks the loop, pumping doEvents, until disconnect or finishClose
   * sets phase 3 again. For example, with 100 bytes and 40 sent before the error, offset grows by
   * 40, length becomes 60 and total 40; after the retry sends 60, total is 100.
   */
  public void writeInternal(byte[] data, int offset, int length, int eventMode)
    throws ConnException
  {
    int total = 0;
    this.bytesSent = 0;
    this.abortRequested = false;
    this.phase = 3;
    try {
      for (; ; ) {
        try {
          if (this.phase == 3) {
            writeDirect(data, offset, length, eventMode);

            int sent = Writer.bytesSentOf(this.writer);
            total += sent;
            return;
          }
          if (this.phase == 4)
          {
            return;
          }
        } catch (ConnException e) {
          if (e.errorCode != 135) {
            throw e;
          }

          // partial write: skip what was sent and retry the rest
          int sent = Writer.bytesSentOf(this.writer);
          offset += sent;
          length -= sent;
          total += sent;

          this.phase = 2;
        }

        this.owner.doEvents();
      }
    } finally {
      this.phase = 0;
      if (!this.abortRequested)
        this.bytesSent = total;
      if (Thread.holdsLock(this.lock))
        this.lock.notifyAll();
    }
  }

  // eventMode 1 raises no onData, 2 passes a copy of the sent bytes, others pass an empty array
  public void writeDirect(byte[] data, int offset, int length, int eventMode)
    throws ConnException
  {
    // The finally reports the Writer's sent count even when sendOf throws, so refreshDeadline and
    // onData see partial sends.
    if (this.state == 2) {
      try {
        Writer.sendOf(this.writer, data, offset, length);
      }
      finally {
        int sent = Writer.bytesSentOf(this.writer);
        this.owner.refreshDeadline(sent);

        if (eventMode != 1)
        {
          byte[] sentData = ComponentState.EMPTY_BYTES;
          if (eventMode == 2) {
            // Copies only the bytes actually sent, starting at offset.
            sentData = new byte[sent];
            System.arraycopy(data, offset, sentData, 0, sent);
          }

          onData(sent, sentData);
        }
        this.lock.notifyAll();
      }
    } else {
      throw new ConnError(1117);
    }
  }

  /**
   * After a direct write this is the Writer's count; otherwise it is the total recorded by
   * writeInternal.
   */
  public int getBytesSent()
  {
    synchronized (this.lock) {
      if (this.state != 2) {
        return 0;
      }
      return this.phase == 1 ? Writer.bytesSentOf(this.writer) : this.bytesSent;
    }
  }

  /**
   * Reapplies the current delimiter so a connected Reader scans unread bytes again.
   */
  public void setLineMode(boolean lineMode)
  {
    synchronized (this.lock) {
      this.lineMode = lineMode;
      setDelimiter(this.delimiter);
    }
  }

  /**
   * A connected Reader gets the new delimiter and rescans from readPos; notifyAll releases a
   * deliver waiting under the old settings.
   */
  public void setDelimiter(byte[] value)
  {
    synchronized (this.lock) {
      this.delimiter = ByteCodec.copyBytes(value);

      if (this.state == 2) {
        Reader.setBufferOf(this.reader, this.delimiter);

        this.lock.notifyAll();
      }
    }
  }

  /**
   * Non-positive values are ignored; a connected Reader grows its ring if needed and rescans.
   */
  public void setMaxLineLength(int value)
  {
    synchronized (this.lock) {
      if (value > 0) {
        this.readChunkSize = value;
        if (this.state == 2) {
          Reader.setReadLengthOf(this.reader, value);
          this.lock.notifyAll();
        }
      }
    }
  }

  public void setLinger(boolean linger)
    throws ConnException
  {
    synchronized (this.lock) {
      this.linger = linger;

      if (this.state == 2)
        try
        {
          // With linger false, SO_LINGER is enabled with a zero timeout, so closing drops unsent
          // data and resets the connection.
          this.socket.setSoLinger(!linger, 0);
        } catch (IOException e) {
          throw new ConnException(700, "System error: " + e.toString());
        }
    }
  }

  /**
   * The value is stored even when the call throws; configureSocket applies it at the next connect.
   */
  public void setTcpNoDelay(boolean tcpNoDelay)
    throws ConnException
  {
    synchronized (this.lock) {
      this.tcpNoDelay = tcpNoDelay;

      if (this.state == 2)
        throw new ConnException(212, "Cannot change TcpNoDelay when connected.");
    }
  }

  public void setKeepAlive(boolean keepAlive)
    throws ConnException
  {
    synchronized (this.lock) {
      this.keepAlive = keepAlive;

      if (this.state == 2)
        try
        {
          this.socket.setKeepAlive(keepAlive);
        } catch (SocketException e) {
          throw new ConnException(e);
        }
    }
  }

  public void setReceiveBufferSize(int size)
    throws ConnException
  {
    synchronized (this.lock) {
      this.receiveBufferSize = size;

      if (this.state == 2)
        try
        {
          MailSession.platform.setReceiveBufferSize(this.socket, size);
        } catch (SocketException e) {
          throw new ConnException(e);
        }
    }
  }

  public void setSendBufferSize(int size)
    throws ConnException
  {
    synchronized (this.lock) {
      this.sendBufferSize = size;

      if (this.state == 2)
        try
        {
          MailSession.platform.setSendBufferSize(this.socket, size);
          Writer.updateBufferSizeOf(this.writer);
        } catch (SocketException e) {
          throw new ConnException(e);
        }
    }
  }

  /**
   * Address settings change only in states 0 and 3; an empty local host makes Reader skip the
   * local-host binding it would otherwise use.
   */
  public void setLocalHost(String host)
    throws ConnException
  {
    synchronized (this.lock) {
      if ((this.state != 0) && (this.state != 3)) {
        throw new ConnError(1119);
      }
      this.localHost = ((host != null) ? host : "");
    }
  }

  /**
   * While connected the live socket's values are returned, otherwise the configured ones.
   */
  public String getLocalHost()
  {
    synchronized (this.lock) {
      if (this.state == 2) {
        return this.socket.getLocalAddress().getHostAddress();
      }
      return this.localHost;
    }
  }

  public void setLocalPort(int port)
    throws ConnException
  {
    synchronized (this.lock) {
      if ((this.state != 0) && (this.state != 3)) {
        throw new ConnError(106);
      }
      this.localPort = port;
    }
  }

  public int getLocalPort()
  {
    synchronized (this.lock) {
      if (this.state == 2) {
        return this.socket.getLocalPort();
      }
      return this.localPort;
    }
  }

  /**
   * An empty remote host makes Reader fail the connect with UnknownHostException when it must
   * create the socket.
   */
  public void setRemoteHost(String host)
    throws ConnException
  {
    synchronized (this.lock) {
      if ((this.state != 0) && (this.state != 3)) {
        throw new ConnError(101);
      }
      this.remoteHost = ((host != null) ? host : "");
    }
  }

  public String getRemoteHost()
  {
    synchronized (this.lock) {
      if (this.state == 2) {
        return this.socket.getInetAddress().getHostAddress();
      }
      return this.remoteHost;
    }
  }

  public void setRemotePort(int port)
    throws ConnException
  {
    synchronized (this.lock) {
      if ((this.state != 0) && (this.state != 3)) {
        throw new ConnError(100);
      }
      this.remotePort = port;
    }
  }

  public int getRemotePort()
  {
    synchronized (this.lock) {
      if (this.state == 2) {
        return this.socket.getPort();
      }
      return this.remotePort;
    }
  }

  /**
   * Called from Reader when connecting fails. Setting state to 0 ends a blocking setOpen's event
   * loop, which finds the error on the session; in non-blocking mode onError receives it.
   */
  private void handleError(ConnException error)
  {
    this.state = 0;
    if (this.mode == 0) {
      owner.setError(error);
      lock.notifyAll();
    } else {
      onError(error);
    }
  }

  /**
   * With reset, the socket returns to defaults: 65535-byte buffers, linger, TCP_NODELAY and
   * keep-alive off, and no read timeout. Otherwise the configured values are applied, the booleans
   * only when not at their default. A 100 ms read timeout lets Reader's blocking read return
   * regularly. Each option fails independently and failures are ignored.
   */
  public void configureSocket(Socket socket, boolean reset)
  {
    if (reset) {
      try {
        MailSession.platform.setSendBufferSize(socket, 65535);
      }
      catch (SocketException ignored) {
      }
      try {
        MailSession.platform.setReceiveBufferSize(socket, 65535);
      }
      catch (SocketException ignored) {
      }
      try {
        socket.setSoLinger(false, 0);
      }
      catch (SocketException ignored) {
      }
      try {
        socket.setTcpNoDelay(false);
      } catch (SocketException ignored) {
      }
      try {
        socket.setKeepAlive(false);
      } catch (SocketException ignored) {
      }
      try {
        socket.setSoTimeout(0);
      } catch (SocketException ignored) {
      }
    } else {
      try {
        MailSession.platform.setSendBufferSize(socket, this.sendBufferSize);
      }
      catch (SocketException ignored) {
      }
      try {
        MailSession.platform.setReceiveBufferSize(socket, this.receiveBufferSize);
      }
      catch (SocketException ignored) {
      }
      if (!this.linger) {
        try {
          socket.setSoLinger(true, 0);
        }
        catch (SocketException ignored) {
        }
      }
      if (this.tcpNoDelay) {
        try {
          socket.setTcpNoDelay(this.tcpNoDelay);
        }
        catch (SocketException ignored) {
        }
      }
      if (this.keepAlive) {
        try {
          socket.setKeepAlive(true);
        } catch (SocketException ignored) {
        }
      }
      try {
        socket.setSoTimeout(100);
      }
      catch (SocketException ignored)
      {
      }
    }
  }

  /**
   * Called from Reader once connected; a stopped Writer is replaced, and the Writer is given the
   * socket.
   */
  private void connectSocket(Socket socket)
  {
    this.socket = socket;

    if ((this.writer != null) && (!Writer.isRunningOf(this.writer)))
    {
      Writer.stopOf(this.writer);
      this.writer = null;
    }

    if (this.writer == null)
    {
      this.writer = new Writer(this);
      this.writer.start();
    }

    Writer.setSocketOf(this.writer, socket);

  }

  /**
   * onError(null) reports success; finishClose then resumes a parked write or calls onClosed.
   */
  private void onConnected()
  {
    state = 2;
    lock.notifyAll();
    this.owner.refreshDeadline(0);

    onError(null);

    finishClose();
  }

  /**
   * A parked writeInternal is resumed, and its next writeDirect throws because state is no longer
   * 2. onFatal fires only if the connection was closing, using the session's last error in
   * blocking mode.
   */
  private void disconnect(ConnException error)
  {
    if (this.phase == 2) {
      this.phase = 3;
    }
    // A clean close (null) must not erase an error still pending for the caller.
    if (this.mode == 0 && error != null) {
      this.owner.setError(error);
    }
    int wasClosing = this.state == 3 ? 1 : 0;
    this.state = 0;

    if (wasClosing != 0) {
      onFatal(this.mode == 0 ? this.owner.lastError : error);
    }

    this.lock.notifyAll();
  }

  private void finishClose()
  {
    if (this.phase == 2) {
      this.phase = 3;
    }
    else
    {
      onClosed();
    }

    this.lock.notifyAll();
  }

  /**
   * Empty hooks; onLine and onReadError run on the Reader thread with lock held, onData on the
   * thread that wrote.
   */
  public void onData(int count, byte[] data)
  {
  }

  public void onError(ConnException error)
  {
  }

  public void onFatal(ConnException error)
  {
  }

  public void onLine(byte[] data, boolean complete)
  {
  }

  public void onReadError(ConnException error)
  {
  }

  public void onClosed()
  {
  }

  /**
   * Static entry points to private members, as used by Reader.
   */
  public static Socket socketOf(TcpConnection connection)
  {
    return connection.socket;
  }

  public static MailSession ownerOf(TcpConnection connection)
  {
    return connection.owner;
  }

  public static byte[] delimiterOf(TcpConnection connection)
  {
    return connection.delimiter;
  }

  public static String remoteHostOf(TcpConnection connection)
  {
    return connection.remoteHost;
  }

  public static int localPortOf(TcpConnection connection)
  {
    return connection.localPort;
  }

  public static String localHostOf(TcpConnection connection)
  {
    return connection.localHost;
  }

  public static int remotePortOf(TcpConnection connection)
  {
    return connection.remotePort;
  }

  public static void attachSocket(TcpConnection instance, Socket socket)
  {
    instance.connectSocket(socket);
  }

  public static void notifyConnected(TcpConnection connection)
  {
    connection.onConnected();
  }

  public static void failFrom(TcpConnection connection, ConnException e)
  {
    connection.handleError(e);
  }

  /**
   * Stores the array without setDelimiter's locking or Reader update.
   */
  public static byte[] setDelimiterOf(TcpConnection connection, byte[] value)
  {
    connection.delimiter = value;
    return value;
  }

  public static boolean isLineMode(TcpConnection connection)
  {
    return connection.lineMode;
  }

  public static int stateOf(TcpConnection conn)
  {
    return conn.state;
  }

  public static int idleTimeoutOf(TcpConnection conn)
  {
    return conn.idleTimeout;
  }

  public static boolean isAutoRead(TcpConnection conn)
  {
    return conn.autoRead;
  }

  public static boolean isLinger(TcpConnection connection)
  {
    return connection.linger;
  }

  public static void disconnectFrom(TcpConnection instance, ConnException error)
  {
    instance.disconnect(error);
  }

  public static int receiveBufferOf(TcpConnection instance)
  {
    return instance.sendBufferSize;
  }

  public static void finishCloseOf(TcpConnection instance)
  {
    instance.finishClose();
  }
}
