/*
 * Splits a buffered source stream into sections at each occurrence of a delimiter byte sequence.
 * Reads return data bytes up to the delimiter, then -2 once while skipping it, and -1 when the
 * source and the buffer are both exhausted. fillBuffer and resizeBuffer move unread bytes to the
 * front and top up from the source, and findDelimiter runs after each of them to locate the
 * delimiter again. Source failures are kept in ioError and thrown by the next read.
 */
package ValleMex;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream in sections separated by a delimiter. The read methods
 * return -2 where a delimiter has been passed.
 */
public class DelimitedInputStream extends InputStream {
  private InputStream source;
  
  private boolean more = true;

  private byte[] delimiter;
  
  private int bufferSize = 20000;
  
  private int totalRead = 0;

  private int pos = 0;
  /**
   * A value past the buffer end means no delimiter is buffered; findDelimiter uses bufferEnd + 1
   * the same way.
   */
  private int delimiterPos = bufferSize + 1;
  /**
   * One past the last index where a whole delimiter still fits, e.g. bufferEnd 100 and delimiter
   * length 4 give 97; read refills once pos reaches it.
   */
  private int searchEnd = 0;
  private int bufferEnd = 0;
  private byte[] buffer = new byte[bufferSize];
  
  public IOException ioError = null;

  public DelimitedInputStream(InputStream source, byte[] delimiter) {
    this.source = source;
    this.delimiter = delimiter;
  }

  private void findDelimiter() {
    searchEnd = bufferEnd - delimiter.length + 1;
    int index = ByteArrayBuilder.indexOf(buffer, delimiter, pos, bufferEnd);
    delimiterPos = index != -1 ? index : bufferEnd + 1;
  }
  
  public void setDelimiter(byte[] delimiter) {
    this.delimiter = delimiter;
    // Refills when fewer bytes than the new delimiter remain, so the search can see a whole match.
    if (pos + delimiter.length > bufferEnd) fillBuffer();
    findDelimiter();
  }
  
  private void fillBuffer() {
    int remaining = bufferEnd - pos;
    System.arraycopy(buffer, pos, buffer, 0, remaining);
    // Unread bytes now start at index 0 and searchEnd is shifted to match, but delimiterPos is
    // not, so findDelimiter is called after every refill.
    searchEnd -= pos;
    pos = 0;
    try {
      int read = source.read(buffer, remaining, bufferSize - remaining);
      more = read != -1;
      if (!more) read = 0;
      bufferEnd = remaining + read;
      totalRead += read;
    } catch (IOException e) {
      ioError = e;
    }
  }

  private void resizeBuffer(int bufferSize) { 
    int remaining = bufferEnd - pos;
    byte[] buffer = this.buffer;
    this.bufferSize = bufferSize;
    this.buffer = new byte[bufferSize];
    System.arraycopy(buffer, pos, this.buffer, 0, remaining);
    pos = 0;
    try {
      int read = source.read(this.buffer, remaining, bufferSize - remaining);
      more = read != -1;
      if (!more) read = 0;
      bufferEnd = remaining + read;
      totalRead += read;
    } catch (IOException e) {
      ioError = e;
    }
  }

  public int read() throws IOException {
    if (ioError != null) throw ioError;
    if (!more) return pos < bufferEnd ? buffer[pos++] & 0xFF : -1;
    if (pos == delimiterPos) {
      pos += delimiter.length;
      findDelimiter();
      return -2;
    }
    if (pos >= searchEnd) {
      fillBuffer();
      findDelimiter();
      return this.read();
    } else {
      // Bytes are returned as values from 0 to 255, so they never equal -1 or -2.
      return buffer[pos++] & 0xFF;
    }
  }

  public int read(byte[] b, int off, int len) throws IOException {
    if (ioError != null) throw ioError;
    int read;
    if (!more) {
      read = len < bufferEnd - pos ? len : bufferEnd - pos;
      if (read == 0) return -1;
      System.arraycopy(buffer, pos, b, off, read);
      pos += read;
      return read;
    }
    if (pos == delimiterPos) {
      pos += delimiter.length;
      findDelimiter();
      return -2;
    }
    // A request that reaches a buffered delimiter returns only the bytes before it; the next call
    // returns -2.
    if (pos + len >= delimiterPos && delimiterPos < bufferEnd) {
      read = delimiterPos - pos;
      System.arraycopy(buffer, pos, b, off, read);
      pos = delimiterPos;
      return read;
    }
    if (pos + len + delimiter.length > bufferEnd) {
      // Grows the buffer to hold the request plus one delimiter, e.g. len 20000 and delimiter
      // length 4 give 20004 bytes.
      resizeBuffer(len + delimiter.length); 
      findDelimiter();
      return this.read(b, off, len);
    } else if (pos + len > searchEnd) {
      fillBuffer();
      findDelimiter();
      return this.read(b, off, len);
    } else {
      System.arraycopy(buffer, pos, b, off, len);
      pos += len;
      return len;
    }
  }
  
  public String readAll() throws ConnException {
    byte[] data = new byte[20000];
    ByteArrayBuilder message = new ByteArrayBuilder();
    int read;
    try {
      while ((read = this.read(data)) >= 0)
        message.appendRange(data, 0, read);
      return ByteCodec.toDefaultString(message.toByteArray());
    } catch (IOException e) {
      throw new ConnException(e);
    }
  }
  
  /**
   * Bytes taken from the source minus those still buffered, e.g. totalRead 30000, bufferEnd 20000
   * and pos 5000 give 15000.
   */
  public long getPosition() { return totalRead - (bufferEnd - pos); }
  
  /**
   * Discards the rest of the current section and reports whether it ended at a delimiter (-2)
   * rather than at end of stream (-1).
   */
  public boolean foundDelimiter() throws ConnException {
    byte[] data = new byte[20000];
    int read;
    try {
      while ((read = this.read(data)) >= 0);
    } catch (IOException e) {
      throw new MailErrorException(305, "Could not read file.");
    }
    return read == -2;
  }
  
  public void close() throws IOException { source.close(); }

}
