/*
 * Line-oriented session over FirewallSettings that sends strings, bytes and file contents either
 * to the connection or to a supplied output stream. Received bytes collect in inputBuffer and are
 * split into line at the eol terminator. awaitLine blocks on the owner monitor until notifyDataIn
 * produces a line and wakes it. readFile and readChunks resume from filePosition; onRawData
 * advances it as data goes to a stream. fileName must be set before readFile or openOutputFile,
 * openOutputFile must come before writeToFile, and closeFile ends that sequence.
 */
package ValleMex;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.net.Socket;

public class LdapSession extends FirewallSettings {

  public static final byte[] SPACE_BYTES = ByteCodec.getAsciiBytes(" ");
  public static final byte[] DASH_BYTES = ByteCodec.getAsciiBytes("-");

  // Recv data is buffered in inputBuffer, then line is extracted when terminator matches.
  private ByteArrayBuilder inputBuffer = new ByteArrayBuilder();
  /**
   * Holds the most recently extracted line. awaitLine clears it to null and loops until a receive
   * sets it again.
   */
  public String line = null;

  // File i/o.
  public String fileName = "";
  public String outputFileName = "";
  private RandomAccessFile openFile = null;

  public int retryCount = 0;

  // Current file position (file i/o).
  public long filePosition;
	/**
	 * Set only when the owner passed in is an SslListener; otherwise it stays null.
	 */
	private SslListener owner2;

	/**
	 * Read by resolveSslStartMode, so it must be set before that runs.
	 */
	public int defaultPort;

  /**
   * The second argument is passed on as the context, with no socket.
   */
  public LdapSession(Object owner, Object sock) {
    this(owner, null, sock);
  }

  public LdapSession(Object owner, Socket sock, Object context) {
    super(owner, sock, context);
		if (owner instanceof SslListener) owner2 = (SslListener) owner;    
    setTimeout(60);
  }

  /**
   * Matches the field name case-insensitively, either at the very start or right after a CRLF, and
   * joins any folded continuation lines. Example: for "Host: a\r\nX-Y: b\r\n c\r\n" and field
   * "x-y", the match starts at 9 and the value at 14. "b" is taken up to the CRLF at 15, then
   * index 17 holds a space, so " c" is appended, giving "b c". Leading whitespace on continuation
   * lines is kept, and nothing is trimmed.
   */
  public static String getHeaderValue(String data, String field) {
    String lcData = data.toLowerCase();
    String lcField = String.valueOf(field).toLowerCase() + ": ";
    int index = lcData.startsWith(lcField) ? 0 : lcData.indexOf("\r\n" + lcField) + 2;
    // Any miss on the indexOf branch yields -1 + 2 = 1, so 1 means the field is absent.
    if (index == -1 || index == 1) return "";
    index += lcField.length();
    StringBuffer sb = new StringBuffer();
    int lastIndex = index;
    do {
      lastIndex = index;
      index = lcData.indexOf("\r\n", index);
      sb.append(
        index == -1 ? data.substring(lastIndex) : data.substring(lastIndex, index));
      ++index;
      ++index;
      // index is 1 here when no further CRLF was found
    } while (index != 1 && index < data.length() && (data.charAt(index) == ' ' || data.charAt(index) == '\t'));
    return sb.toString();
  }

  public void resolveSslStartMode() {
    sslStartMode = sslMode;
    if (sslStartMode == SSL_MODE_AUTOMATIC) {
      // With no explicit sslMode, this picks explicit SSL when remotePort equals defaultPort, otherwise
      // implicit.
      sslStartMode = remotePort == defaultPort ? SSL_MODE_EXPLICIT : SSL_MODE_IMPLICIT;
    }
  }

  public void setTimeout(int timeout) {
    // Out-of-range values are clamped to 2147482. Zero is stored as the sentinel 2147483, and -1
    // is stored as 0.
    if (timeout >= 2147483) timeout = 2147482;
    else if (timeout == 0) timeout = 2147483;
    else if (timeout == -1) timeout = 0;
    super.setTimeout(timeout);
  }

  public int getTimeout() {
    // Reverses the zero mapping: a stored 2147483 reads back as 0, so setTimeout(0) round-trips.
    return super.getTimeout() == 2147483 ? 0 : timeout;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String value) {
    synchronized (owner) {
      fileName = ByteCodec.nullToEmpty(value);
    }
  }

  public void setOutputFileName(String value) {
    synchronized (owner) {
      outputFileName = value == null ? "" : value;
    }
  }

  public void reset() {
    super.reset();
    // Runs after super.reset so that pushThread and the sslStage value are applied to the freshly
    // reset state.
    pushThread(Thread.currentThread());
    sslStage = 1;
	}

  public void onBytes(byte[] bytes) throws ConnException {
    // Sends in mode 1, then blocks until a full reply line is in line.
    sendBytesMode(bytes, 1);
    awaitLine();
  }

  public void sendLine(String string, String terminator) throws ConnException {
    // A null string sends nothing, but the call still waits for a line.
    if (string != null)
      sendString(string + terminator);
    awaitLine();
  }

  public void sendText(String string, int conversionType) throws ConnException {
    sendBytesMode(settings.toBytes(string), conversionType);
  }

  public void sendString(String string) throws ConnException {
    sendStringTo(string, (FileOutputStream)null);
  }

  public void sendStringTo(String data, FileOutputStream out) throws ConnException {
    sendBytesToStream(settings.toBytes(data), 1, out);
  }

  public void sendBytesNoWait(byte[] bytes) throws ConnException {
    sendBytesMode(bytes, 1);
  }

  public void sendBytesMode(byte[] bytes, int xferMode) throws ConnException {
    sendChunk(bytes, 0, bytes.length, xferMode, null);
  }

  public void sendBytesToStream(byte[] bytes, int xferMode, FileOutputStream out) throws ConnException {
    sendChunk(bytes, 0, bytes.length, xferMode, out);
  }

  /**
   * With an output stream, the bytes are written to it instead of the connection. Any mode other
   * than 1 then reports progress through onRawData. An IOException becomes error 304.
   */
  public void sendChunk(byte[] bytes, int offset, int length, int xferMode, FileOutputStream out) throws ConnException {
    if (out != null) {
      try {
        out.write(bytes, offset, length);
				if (xferMode != 1) onRawData(length, bytes);
      }
      catch (IOException e) {
        throw new MailErrorException(304, e.getMessage());
      }
    }
    else sendChunkedDefault(bytes, offset, length, xferMode);
  }

  public void finishTransfer() throws ConnException {
    synchronized (owner) {
      // Returns at once when already connected. Otherwise it stops accepting data and drops stale
      // input before reconnecting, so old bytes cannot be read as a new reply.
      if (isConnected()) return;
      setAcceptData(false);
      inputBuffer.clear();
      openConnection(true, true);
    }
  }

  public void flushAll() throws ConnException {
    synchronized (owner) {
      setAcceptData(true);
      // Keeps pumping until the connection is gone, so it returns only after disconnect, or when a
      // pump throws.
      do {
        pumpUntilDeadline();
      } while (isConnected());
    }
  }

  /**
   * Example: "A: b" becomes "A: b\r\n\r\n", the blank line is found at 4, and "A: b\r\n" is
   * returned. Anything after the first blank line is dropped, and exactly one CRLF stays on the
   * end. A trailing lone "\r" is completed rather than doubled.
   */
  public static String terminateHeader(String data) {
    if (data == null || data.length() == 0) return "";
    String terminated = data.endsWith("\r") ? data + "\n\r\n" : data + "\r\n\r\n";
    return terminated.substring(0, terminated.indexOf("\r\n\r\n") + 2);
  }

  public byte[] signRequest(byte[] random, String username, String password) throws ConnException {
    LineRequest hashReq = new LineRequest(null, owner);
    hashReq.format = 1;
    hashReq.setEncodedData(random);
    // Action 3 fills decodedData from the encoded challenge; the MAC is then computed over those
    // decoded bytes.
    hashReq.performAction(3);

    // HMAC-MD5 keyed with the password bytes, rendered as lowercase hex.
    HmacMd5 hash5 = new HmacMd5(ByteCodec.getDefaultBytes(password));
    byte[] hash = hash5.computeMac(hashReq.decodedData);
    String hashStr = "";
    for (int i = 0; i < hash.length; ++i) {
      String byteHex = ByteCodec.toHex(hash[i] & 0xFF).toLowerCase();
      // Single-digit bytes are zero-padded, so 0x0A becomes "0a" and the hex string is always
      // twice the MAC length.
      hashStr += byteHex.length() == 1 ? "0" + byteHex : byteHex;
    }

    // The result is "username hexdigest", encoded back by action 4.
    hashReq.setDecodedData((new StringBuffer(String.valueOf(username)).append(" ").append(hashStr)).toString().getBytes());
    hashReq.performAction(4);
    return hashReq.encodedData;
  }

  public void openOutputFile(long offset) throws ConnException {
    try {
      // Opens fileName at the given offset; any IOException is reported as error 304.
      openFile = MailSession.platform.openFile(fileName, offset);
    }
    catch (IOException ie) {
      throw new MailErrorException(304, (
        new StringBuffer("Cannot open/write file \"").append(fileName).append("\".")
        ).toString());
    }
  }

  public void writeToFile(byte[] data, byte[] terminator) throws ConnException {
    // Does nothing when no file is open. An empty terminator writes only the data.
    if (openFile != null) {
      try {
        openFile.write(data);
        if (terminator.length > 0)
          openFile.write(terminator);
      }
      catch (IOException e) {
        // Closes the file before throwing, so a failed write leaves no open handle behind.
        closeFile();
        throw new MailErrorException(304, (
          new StringBuffer("Cannot write file \"").append(fileName).append("\".")
          ).toString());
      }
    }
  }

  public void readFile(int xferMode, boolean isText) throws ConnException {
    try {
      if (isText) {
        Reader rd = new FileReader(fileName);
        // In text mode, filePosition is skipped as characters, while binary mode seeks by bytes.
        rd.skip(filePosition);
        readLines(new BufferedReader(rd), xferMode);
      }
      else {
        RandomAccessFile raf = new RandomAccessFile(fileName, "r");
        raf.seek(filePosition);
        readChunks(raf, xferMode, null);
      }
    }
    catch (IOException e) {
      // Only open, skip and seek failures reach here as error 303. Read errors inside readLines
      // and readChunks become 305.
      throw new MailErrorException(303, (
        new StringBuffer("Cannot open file \"").append(fileName).append("\".")
        ).toString());
    }
  }

  public void readLines(BufferedReader reader, int sendMode) throws ConnException {
    try {
      String tmpLine = null;
      // readLine strips the original terminator, and every line is resent with CRLF whatever the
      // file used.
      while ((tmpLine = reader.readLine()) != null) {
        sendText(tmpLine, sendMode);
        sendBytesMode(CRLF_BYTES, sendMode);
        synchronized (owner) {
          // Pumping with zero wait after each line lets the connection process traffic without
          // blocking the read loop.
          pump(0);
        }
      }
    }
    catch (IOException ie) {
      throw new MailErrorException(305, "Could not read from file.");
    }
    finally {
      // The reader is closed on every exit, and close errors are ignored.
      try { reader.close(); } catch (IOException ie) { }
    }
  }

  private void readChunks(RandomAccessFile raf, int sendMode, FileOutputStream os) throws ConnException {
    // The chunk buffer is sized from getOutBufferSize and reused on every read. A stream receiver
    // passed through onRawData therefore gets the whole buffer, and only its first chunkSize bytes
    // belong to the current read.
    byte[] chunk = new byte[getOutBufferSize()];
    try {
      while (true) {
        int chunkSize;
        try {
          chunkSize = raf.read(chunk);
        }
        catch (IOException e) {
          throw new MailErrorException(305, e.getMessage());
        }
        // End of file ends the loop normally. The finally block still closes raf.
        if (chunkSize == -1) return;
        sendChunk(chunk, 0, chunkSize, sendMode, os);
        synchronized (owner) {
          pump(0);
        }
      }
    }
    finally {
      try { raf.close(); } catch (IOException ie) { }
    }
  }

  public void streamFile(boolean isBinary, int sendMode) throws ConnException {
    streamFileTo(isBinary, sendMode, null);
  }

  public void streamFileTo(boolean isBinary, int sendMode, FileOutputStream out) throws ConnException {
    try {
      // Reads outputFileName, not fileName. Binary mode uses a plain RandomAccessFile; otherwise
      // the file is read through DotStuffedFile.
      RandomAccessFile stream = isBinary ? new RandomAccessFile(outputFileName, "r") :
                               new DotStuffedFile(outputFileName);
      readChunks(stream, sendMode, out);
    }
    catch (IOException e) {
      throw new MailErrorException(303, (
        new StringBuffer("Could not open file \"").append(outputFileName).append("\".")
        ).toString());
    }
  }

  public void closeFile() {
    if (openFile != null) {
      try { openFile.close(); } catch (IOException e) { }
    }
    // Cleared even when close fails, so repeated calls are harmless.
    openFile = null;
  }

  public boolean extractLine() {
    // With a non-empty eol, the line ends at the first terminator, and the terminator is removed
    // with it. With an empty eol, fixed records of maxLineLength bytes are cut once that many are
    // buffered. Example: buffer "OK\r\nNEXT" with eol CRLF sets line to "OK" and leaves "NEXT".
    byte[] term = eol;
    int idx = -1;
    int len = 0;
    if (term.length > 0) {
      idx = inputBuffer.indexOf(term);
      len = term.length;
    }
    else if (maxLineLength <= inputBuffer.length) {
      idx = maxLineLength;
      len = 0;
    }

    if (idx != -1) {
      line = ByteCodec.toLatin1Range(inputBuffer.buffer, 0, idx);
      inputBuffer.removeRange(0, idx + len);
      return true;
    }

    return false;
  }

  public void awaitLine() throws ConnException {
    synchronized (owner) {
      // A stored error is rethrown before any waiting, so a failed connection does not block here.
      if (lastError != null) throw lastError;
      line = null;
      // A line already complete in the buffer is returned without pumping.
      if (inputBuffer.length <= 0 || !extractLine()) {
        setAcceptData(true);
        while (line == null) {
          // A dropped connection ends the wait with the stored error, or with ConnError 32000 when
          // none is stored.
          if (!isConnected()) throw lastError == null ? new ConnError(32000) : lastError;
          pumpUntilDeadline();
        }
      }
    }
  }

  public void awaitFlush() throws ConnException {
    synchronized (owner) {
      if (lastError != null) throw lastError;
      line = null;
      if (inputBuffer.length <= 0 || !extractLine()) {
        setAcceptData(true);
        // Pumps once, waiting briefly so a reply on its way can arrive. line may stay null.
        pump(50);
        // Receiving is switched off again whether or not a line arrived.
        setAcceptData(false);
      }
    }
  }

  /**
   * Must run while the owner monitor is held, since notifyAll otherwise throws
   * IllegalMonitorStateException. When nothing is buffered and the data is a complete line, it
   * becomes line directly without going through the buffer.
   */
  public void notifyDataIn(byte[] data, boolean hasTerminator) {
    if (inputBuffer.length == 0 && hasTerminator) {
      line = ByteCodec.toLatin1String(data);
    }
    else {
      inputBuffer.appendOrSet(data);
      if (hasTerminator) {
        // CRLF is appended as the terminator, so extractLine can cut the line here.
        inputBuffer.appendAll(CRLF_BYTES);
      }
      if (!extractLine()) {
        // No complete line yet, so waiters stay asleep and receiving stays on.
        return;
      }
    }
    // A line is ready: receiving stops and any thread in awaitLine is woken.
    setAcceptData(false);
    owner.notifyAll();
  }

  public void onRawData(int length, byte[] data) {
    // Progress counts only while no error is stored. The new total offset is passed to
    // onOffsetData, which is empty here.
    if (lastError == null) {
			filePosition += length;
			onOffsetData(filePosition, data);
    }
  }

  public void notifyReadyToSend() {
    // Wakes threads waiting on owner; the owner monitor must be held by the caller.
    owner.notifyAll();
  }
  
  public void notifyError(ConnException e) { }

	public void onOffsetData(long offset, byte[] data) { }
}
