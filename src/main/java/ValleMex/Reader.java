/*
 * Runs one background thread per connection that opens or adopts a socket, fills a ring buffer
 * from its input stream and passes each line, delimiter-ended record or fixed-size chunk to the
 * owning TcpConnection's onLine. run cycles through connect, processLoop and waitForData. state
 * goes from 4 (waiting) to 1 when setSocket hands over a socket, then to 2 when startRead begins a
 * session. A close or failure sends it back to 4, and 5 ends the thread. Settings shared with
 * other threads change under owner.lock, while blocking socket creation and reads run outside it.
 */
package ValleMex;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class Reader extends Thread
{
  /**
   * Values used: 4 waiting, 1 socket handed over, 2 connecting and reading, 5 stopped; only 5
   * makes run exit.
   */
  private int state;
  private volatile Socket socket;
  private volatile InputStream input;
  private byte[] buffer;
  /**
   * Configured chunk size; currentLength is what readFixed hands out and differs from it only
   * while leftover bytes are flushed after end of stream.
   */
  private int fixedLength;
  private int currentLength;
  /**
   * Set by hasData when unread bytes remain, so the next compact sizes currentLength to exactly
   * those bytes.
   */
  private boolean lengthKnown;
  /**
   * Cleared by setBuffer and setReadLength; processLoop then calls compact, and deliver stops
   * waiting so the bytes are scanned again under the new settings.
   */
  private boolean ready;
  /**
   * False while connect is creating a socket, which makes isRunning report false.
   */
  private boolean enabled;
  /**
   * Holds one byte more than currentLength: readPos equal to writePos means empty, so one slot is
   * always left free.
   */
  private byte[] ringBuffer;
  private boolean hasNewData;
  private int readPos;
  private int scanPos;
  private int writePos;
  private int pendingEol;
  public boolean paused;
  public boolean idle;
  public boolean reading;
  private final TcpConnection owner;

  public Reader(TcpConnection connection)
  {
    this.owner = connection;
    this.state = 4;
    this.enabled = true;
    this.pendingEol = -1;

    this.paused = false;
    this.reading = false;
  }

  /**
   * Reports false while connect is blocked creating a socket. startConnecting then stops this
   * reader and starts another, and this one closes its new socket once it sees that state is no
   * longer 2.
   */
  private boolean isRunning()
  {
    return (this.enabled) && (this.state != 5);
  }

  /**
   * Takes the connection's current socket and its input stream, so later reads come from a
   * replaced socket; if getInputStream throws, the previous stream is kept.
   */
  private void openSocket()
  {
	  this.socket = TcpConnection.socketOf(this.owner);
    try
    {
    	this.input = this.socket.getInputStream();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * When a read is in flight, clears idle and pumps the session's doEvents until processLoop sets
   * idle after that read returns.
   */
  public void setPaused(boolean paused)
    throws ConnException
  {
    synchronized (this.owner.lock) {
      this.paused = paused;
      if (this.reading) {
        this.idle = false;
        
        while (!this.idle)
          TcpConnection.ownerOf(this.owner).doEvents();
      }
    }
  }

  /**
   * Sends a running reader back to waiting, which makes processLoop and a blocked deliver leave
   * their loops; waitForData then restarts on a new socket or ends the thread after idleTimeout.
   * Callers must hold owner.lock for notifyAll.
   */
  private void wakeUp()
  {
    if (this.state == 5)
      return;
    this.state = 4;
    this.owner.lock.notifyAll();
  }

  /**
   * A null socket makes connect create one from the connection's host and port settings.
   */
  private void setSocket(Socket socket)
  {
    this.socket = socket;
    this.state = 1;
    this.owner.lock.notifyAll();
  }

  /**
   * The ring is rebuilt at readChunkSize + 1 bytes and every position reset, so bytes left from an
   * earlier session are dropped.
   */
  private void startRead()
  {
    this.state = 2;

    this.buffer = TcpConnection.delimiterOf(this.owner);
    this.pendingEol = -1;

    this.fixedLength = (this.currentLength = this.owner.readChunkSize);
    this.lengthKnown = false;
    this.ready = true;
    this.ringBuffer = new byte[this.currentLength + 1];
    this.hasNewData = false;
    this.readPos = (this.writePos = this.scanPos = 0);
  }

  private void stopReader()
  {
    this.state = 5;
  }

  private void connect()
  {
    synchronized (this.owner.lock) {
      if (this.state != 2)
        return;
    }
    // A socket handed in is used as it is; only a socket created here is closed on the failure
    // paths.
    boolean hadSocket = this.socket != null;
    try {
      if (!hadSocket) {
        if (TcpConnection.remoteHostOf(this.owner).length() == 0) {
          throw new UnknownHostException("\"\"");
        }
        synchronized (this.owner.lock) {
          if (this.state != 2)
            return;
          this.enabled = false;
        }

        // First try binds local host and local port, using the machine's local address when no
        // host is set; any failure falls through to the next form.
        if (TcpConnection.localPortOf(this.owner) != 0) {
          try {
            String bindHost = TcpConnection.localHostOf(this.owner).length() == 0 ? 
              "localhost" : 
              TcpConnection.localHostOf(this.owner);
            SecurityManager securityManager = System.getSecurityManager();
            if (securityManager != null) {
              securityManager.checkConnect(bindHost, TcpConnection.localPortOf(this.owner));
            }
            InetAddress localAddress = TcpConnection.localHostOf(this.owner).length() == 0 ? 
              InetAddress.getLocalHost() : 
              InetAddress.getByName(TcpConnection.localHostOf(this.owner));
            this.socket = new Socket(TcpConnection.remoteHostOf(this.owner), TcpConnection.remotePortOf(this.owner), localAddress, TcpConnection.localPortOf(this.owner));
          }
          catch (Exception ignored) {
          }
        }
        // Second try binds only the local host, with port 0 letting the system pick the port.
        if ((this.socket == null) && (TcpConnection.localHostOf(this.owner).length() > 0)) {
          try {
            SecurityManager securityManager = System.getSecurityManager();
            if (securityManager != null) {
              securityManager.checkConnect(TcpConnection.localHostOf(this.owner), 0);
            }
            InetAddress localAddress = InetAddress.getByName(TcpConnection.localHostOf(this.owner));
            this.socket = new Socket(TcpConnection.remoteHostOf(this.owner), TcpConnection.remotePortOf(this.owner), localAddress, 0);
          } catch (Exception ignored) {
          }
        }
        // Last try binds nothing; its exceptions reach the outer catch and are reported.
        if (this.socket == null) {
          this.socket = new Socket(TcpConnection.remoteHostOf(this.owner), TcpConnection.remotePortOf(this.owner));
        }

        // The connection was closed or this reader replaced during the blocking connect, so the
        // new socket is discarded.
        synchronized (this.owner.lock) {
          if (this.state != 2) {
            try {
              this.socket.close();
            }
            catch (IOException ignored) {
            }
            this.socket = null;
            this.enabled = true;
            return;
          }
        }
      }
      if (hadSocket)
      {
        this.socket.setSoLinger(false, 0);
      }

      // Applies the connection's options, including the 100 ms read timeout that readChunk relies
      // on to return regularly.
      this.owner.configureSocket(this.socket, false);

      synchronized (this.owner.lock) {

        if (this.state == 2) {
          this.input = this.socket.getInputStream();
          TcpConnection.attachSocket(this.owner, this.socket);
        }

        if (this.state == 2) {
          TcpConnection.notifyConnected(this.owner);
        }
        else if (!hadSocket) {
          try {
            this.socket.close();
          }
          catch (IOException ignored)
          {
          }

        }

        this.enabled = true;
      }
    } catch (Exception e) {
      // The error is reported only if this session is still active; state 4 then makes processLoop
      // return at once.
      if ((!hadSocket) && (this.socket != null)) {
        try {
          this.socket.close();
        }
        catch (IOException ignored) {
        }
      }
      synchronized (this.owner.lock) {
        if (this.state == 2) {
          TcpConnection.failFrom(this.owner, new ConnException(e));
          this.state = 4;
        }
        this.enabled = true;
      }
    }

    this.socket = null;
  }

  private void setBuffer(byte[] buffer)
  {
    this.buffer = buffer;
    this.ready = false;
  }

  private void setReadLength(int length)
  {
    this.fixedLength = length;
    this.lengthKnown = false;
    this.ready = false;
  }

  /**
   * Returns whether unread bytes remain and records the answer in lengthKnown.
   */
  private boolean hasData()
  {
    return (this.lengthKnown = 
      wrapIndex(this.writePos, 
      -this.readPos) != 0);
  }

  /**
   * With lengthKnown, currentLength becomes the unread count; for example, a ring of 9 with
   * readPos 7 and writePos 2 gives 4. The ring only grows. When currentLength + 1 exceeds it, the
   * unread bytes move to the start of a new array, so readPos becomes 0 and writePos becomes the
   * unread count. The search then restarts at readPos.
   */
  private void compact()
  {
    this.currentLength = (this.lengthKnown ? 
      wrapIndex(this.writePos, -this.readPos) : 
      this.fixedLength);

    if (this.currentLength + 1 > this.ringBuffer.length) {
      byte[] grown = new byte[this.currentLength + 1];
      copyOut(grown, wrapIndex(this.writePos, -this.readPos));
      this.writePos = wrapIndex(this.writePos, -this.readPos);
      this.readPos = 0;
      this.ringBuffer = grown;
    }

    TcpConnection.setDelimiterOf(this.owner, this.buffer);

    this.scanPos = this.readPos;
    this.hasNewData = true;
    this.ready = true;

    this.lengthKnown = false;
  }

  /**
   * Returns position + offset wrapped, or -1 when fewer than minAvailable bytes lie from there to
   * writePos. For example, with a ring of 9 and writePos 5, findIndex(3, 0, 2) gives 3 and
   * findIndex(3, 1, 2) gives -1.
   */
  private int findIndex(int position, int offset, int minAvailable)
  {
    int i = wrapIndex(position, offset);
    return wrapIndex(this.writePos, -i) >= minAvailable ? 
      i : -1;
  }

  /**
   * Copies count bytes from readPos, in two pieces when they wrap past the array end; count must
   * not exceed the unread bytes.
   */
  private void copyOut(byte[] target, int count)
  {
    if (this.writePos > this.readPos)
      System.arraycopy(this.ringBuffer, this.readPos, target, 0, count);
    else if (this.readPos + count <= this.ringBuffer.length) {
      System.arraycopy(this.ringBuffer, this.readPos, target, 0, count);
    } else {
      System.arraycopy(this.ringBuffer, this.readPos, 
        target, 0, this.ringBuffer.length - this.readPos);
      int i = count - (this.ringBuffer.length - this.readPos);
      System.arraycopy(this.ringBuffer, 0, target, this.ringBuffer.length - this.readPos, i);
    }
  }

  /**
   * Wraps once, so offsets must stay within one ring length; for example, with length 9, (7, 3)
   * gives 1 and (2, -5) gives 6.
   */
  private int wrapIndex(int position, int offset)
  {
    int i = position + offset;
    if (i < 0)
      i += this.ringBuffer.length;
    else if (i >= this.ringBuffer.length) {
      i -= this.ringBuffer.length;
    }
    return i;
  }

  /**
   * Tests each position from scanPos while pattern.length bytes remain, moving one byte per
   * mismatch. On a match, it returns the bytes from readPos up to the pattern and leaves scanPos
   * after it. For example, unread "ab" followed by CR LF, with pattern CR LF, matches at 2, so pos
   * is 4 and count is 4 - 2 = 2. With no match, it returns null and leaves scanPos at the last
   * tested position.
   */
  private byte[] readUntil(byte[] pattern)
  {
	  int scanPos = this.scanPos;
	  int searchStart = 0;
	  int patternLen = pattern.length;
	  byte[] result = null;

	  while ((scanPos = findIndex(this.scanPos, searchStart, patternLen)) != -1) {
		  this.scanPos = scanPos;
		  int pos = this.scanPos;
		  int j = 0;
		  while ((j < patternLen) && (this.ringBuffer[pos] == pattern[j])) {
			  pos = wrapIndex(pos, 1);
			  ++j;
		  }

		  if (j != patternLen) {
			  searchStart = 1; } else {
				  final int count = wrapIndex(pos, -this.readPos) - patternLen;
				  result = new byte[count];
				  copyOut(result, count);
				  this.scanPos = pos;
				  break;
			  }
	  }
	  return result;
  }

  /**
   * On the first CR or LF, returns the bytes before it, moves scanPos past it and records it in
   * pendingEol. For example, unread "hi" followed by CR gives a lineLength of 3 - 1 = 2. Without a
   * terminator, it returns null with scanPos on the last byte seen.
   */
  private byte[] readLine()
  {
	  int lineStart = 0;
	  byte[] result = null;
	  int currentPos;
	  while ((currentPos = findIndex(this.scanPos, lineStart, 1)) != -1) {
		  this.scanPos = currentPos;
		  byte ch = this.ringBuffer[this.scanPos];

		  if ((ch != 13) && (ch != 10))
		  {
			  lineStart = 1;
		  }
		  else
		  {
			  this.scanPos = wrapIndex(this.scanPos, 1);
			  final int lineLength = wrapIndex(this.scanPos, -this.readPos) - 1;
			  result = new byte[lineLength];
			  copyOut(result, lineLength);
			  this.pendingEol = ch;
			  break;
		  }
	  }

	  return result;
  }

  /**
   * Returns exactly currentLength bytes when that many are unread. Without a delimiter it returns
   * whatever is unread; otherwise it returns null to wait for more.
   */
  private byte[] readFixed()
  {
	  if (wrapIndex(this.writePos, -this.readPos) >= this.currentLength) {
		  byte[] data = new byte[this.currentLength];
		  copyOut(data, this.currentLength);
		  this.scanPos = wrapIndex(this.readPos, this.currentLength);
		  return data;
	  }if (TcpConnection.delimiterOf(this.owner).length == 0) {
		  byte[] data = new byte[wrapIndex(this.writePos, -this.readPos)];
		  copyOut(data, data.length);
		  this.scanPos = this.writePos;
		  return data;
	  }

	  return null;
  }

  /**
   * Reads into the free space after writePos, then into the space before readPos if the ring has
   * wrapped, at most 2048 bytes each time. Returns false only at end of stream. A read timeout
   * counts as no data, so processLoop can recheck state and pause.
   */
  private boolean readChunk()
    throws IOException
  {
	  int n;
	  int available;
	  if (this.writePos >= this.readPos)
	  {
		  n = this.ringBuffer.length - this.writePos;

		  if (this.readPos == 0) {
			  // With readPos at 0, filling the last slot would wrap writePos onto readPos and make
			  // a full ring look empty.
			  --n;
		  }
		  try {
			  if ((n > 2048) && (n > 2048)) {
				  n = 2048;
			  }
			  available = this.input.read(this.ringBuffer, this.writePos, n);
		  } catch (InterruptedIOException e) {
			  return true;
		  }if (available == -1) {
			  return false;
		  }
		  this.writePos = wrapIndex(this.writePos, available);
		  this.hasNewData = true;
	  }

	  if (this.writePos < this.readPos)
	  {
		  n = this.readPos - this.writePos - 1;

		  	try {
				if ((n > 2048) && (n > 2048)) {
					n = 2048;
				}
				available = this.input.read(this.ringBuffer, this.writePos, n);
			} catch (InterruptedIOException e) {
				  return true;
			}

		  if (available == -1) {
			  return false;
		  }
		  this.writePos += available;
		  this.hasNewData = true;
	  }

	  return true;
  }

  private void processLoop()
  {
	  boolean readOk = true;
	  ConnException readError = null;
	  while (true) {
		  synchronized (this.owner.lock) {
			  if (this.state != 2) {
				  return;
			  }
			  if ((!this.ready) || (this.lengthKnown)) {
				  compact();
			  }
		  }

		  if ((this.hasNewData) && (this.scanPos != this.writePos))
		  {
			  if (this.pendingEol != -1)
			  {
				  // CR and LF together (13 + 10) end a single line
				  if (this.pendingEol + this.ringBuffer[this.scanPos] == 23)
				  {
					  this.scanPos = findIndex(this.scanPos, 1, 0);
					  this.readPos = this.scanPos;
				  }

				  this.pendingEol = -1;
				  continue;
			  }
			  // Tries a line in line mode first, then the delimiter, then a fixed chunk, so an
			  // over-long line comes out as a chunk with complete false.
			  if (TcpConnection.isLineMode(this.owner)) {
				  byte[] line = readLine();
				  if (line != null) {
					  deliver(line, true);
					  continue;
				  }
			  }
			  byte[] pattern = TcpConnection.delimiterOf(this.owner);
			  if (pattern.length != 0) {
				  byte[] match = readUntil(pattern);
				  if (match != null) {
					  deliver(match, true);
					  continue;
				  }
			  }
			  byte[] fixed = readFixed();
			  if (fixed != null) {
				  deliver(fixed, false);
				  continue;
			  }
			  // Nothing deliverable, so scanning pauses until readChunk brings more bytes.
			  this.hasNewData = false;
		  }

		  synchronized (this.owner.lock) {
			  if (this.paused) {
				  try {
					  this.owner.lock.wait(100L);
				  } catch (InterruptedException e) {
				  }
				  continue;
			  }
			  this.reading = true;
		  }

		  if (readOk) {
			  try {
				  readOk = readChunk();
			  } catch (IOException e) {
				  readOk = false;
				  readError = new ConnException(e);
			  }
		  }

		  synchronized (this.owner.lock) {
			  if (!this.idle) {
				  this.idle = true;
				  this.owner.lock.notifyAll();
			  }
			  this.reading = false;
		  }

		  // After end of stream, the unread bytes are first flushed as one chunk through hasData
		  // and compact. Only then is any error reported and the connection closed without
		  // blocking.
		  if (!readOk)
		  {
			  synchronized (this.owner.lock) {
				  if (!this.ready)
					  continue;
				  if (hasData()) {
					  continue;
				  }
			  }

			  if (readError != null) {
				  reportError(readError);
			  }
			  synchronized (this.owner.lock) {
				  if (this.state == 2)
					  try {
						  if (TcpConnection.stateOf(this.owner) == 2) {
							  TcpConnection.ownerOf(this.owner).setError(
								  readError);
						  }
						  this.owner.setOpen(false, false);
					  }
				  catch (ConnException ignored)
				  {
				  }
			  }
		  }
	  }
  }

  private void waitForData()
  {
	  synchronized (this.owner.lock) {
		  long startTime = System.currentTimeMillis();
		  while (true) {
			  // Waits a number of milliseconds given by idleTimeoutOf for a new socket, then stops the
			  // thread.
			  long remaining = TcpConnection.idleTimeoutOf(this.owner) + 
				  startTime - System.currentTimeMillis();
			  if (this.state == 5) {
				  return;
			  }
			  if (this.state == 1) {
				  startRead();
				  return;
			  }
			  if (remaining <= 0L) {
				  this.state = 5;
				  return;
			  }

			  this.state = 4;
			  try {
				  this.owner.lock.wait(remaining);
			  } catch (InterruptedException e) {
			  }
		  }
	  }
  }

  /**
   * Each pass makes at most one connect and read session and then waits for the next socket.
   */
  public void run()
  {
	  Thread.currentThread().setName(TcpConnection.ownerOf(this.owner).getClass() + " reader");
	  while (this.state != 5) {
		  connect();
		  processLoop();
		  waitForData();
	  }
  }

  /**
   * While autoRead is off, it waits on the lock until setReadEnabled notifies. On delivery, the
   * bytes up to scanPos are consumed, and compact returns a flush-sized currentLength to
   * fixedLength. If the loop ends without delivering, scanPos and pendingEol are reset so the same
   * bytes are scanned again.
   */
  private void deliver(final byte[] data, final boolean complete)
  {
	  synchronized (this.owner.lock) {
		  while ((this.state == 2) && (this.ready)) {
			  if (TcpConnection.isAutoRead(this.owner)) {
				  TcpConnection.ownerOf(this.owner).refreshDeadline(data.length);
				  this.owner.onLine(data, complete);
				  this.readPos = this.scanPos;
				  if (this.currentLength != this.fixedLength) {
					  compact();
				  }
				  return;
			  }
			  try {
				  this.owner.lock.wait();
			  } catch (InterruptedException e) {
			  }
		  }
		  this.scanPos = this.readPos;
		  this.pendingEol = -1;
	  }
  }

  private void reportError(final ConnException error)
  {
    synchronized (this.owner.lock) {
      if (this.state == 2)
        this.owner.onReadError(error);
    }
  }

  public static void openSocketOf(Reader reader)
  {
    reader.openSocket();
  }

  public static void setBufferOf(Reader reader, byte[] value)
  {
    reader.setBuffer(value);
  }

  public static void setReadLengthOf(Reader reader, int length)
  {
    reader.setReadLength(length);
  }

  public static boolean isRunningOf(Reader reader)
  {
    return reader.isRunning();
  }

  public static void stopOf(Reader reader)
  {
    reader.stopReader();
  }

  public static void setSocketOf(Reader reader, Socket socket)
  {
    reader.setSocket(socket);
  }

  public static void wakeUpOf(Reader reader)
  {
    reader.wakeUp();
  }
}
