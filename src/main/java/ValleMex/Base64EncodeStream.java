/*
 * Encodes bytes written to it as Base64 text on a wrapped OutputStream. write(int) collects bytes
 * in triple, and encodeBlock turns each group of three into four characters from ENCODE_TABLE.
 * flush encodes a partial group of one or two bytes with '=' padding, then flushes the wrapped
 * stream. lineLength makes a CRLF follow every 76 characters. A flush before the end of the data
 * pads the current group, so later bytes start a fresh group.
 */
package ValleMex;

import java.io.IOException;
import java.io.OutputStream;

public class Base64EncodeStream extends OutputStream {
  
  /**
   * The index is the 6-bit value; entries are filled in order through i.
   */
  private static final char[] ENCODE_TABLE = new char[64];
  
  static {
    int i = 0;
    ENCODE_TABLE[i++] = 'A';
    ENCODE_TABLE[i++] = 'B';
    ENCODE_TABLE[i++] = 'C';
    ENCODE_TABLE[i++] = 'D';
    ENCODE_TABLE[i++] = 'E';
    ENCODE_TABLE[i++] = 'F';
    ENCODE_TABLE[i++] = 'G';
    ENCODE_TABLE[i++] = 'H';
    ENCODE_TABLE[i++] = 'I';
    ENCODE_TABLE[i++] = 'J';
    ENCODE_TABLE[i++] = 'K';
    ENCODE_TABLE[i++] = 'L';
    ENCODE_TABLE[i++] = 'M';
    ENCODE_TABLE[i++] = 'N';
    ENCODE_TABLE[i++] = 'O';
    ENCODE_TABLE[i++] = 'P';
    ENCODE_TABLE[i++] = 'Q';
    ENCODE_TABLE[i++] = 'R';
    ENCODE_TABLE[i++] = 'S';
    ENCODE_TABLE[i++] = 'T';
    ENCODE_TABLE[i++] = 'U';
    ENCODE_TABLE[i++] = 'V';
    ENCODE_TABLE[i++] = 'W';
    ENCODE_TABLE[i++] = 'X';
    ENCODE_TABLE[i++] = 'Y';
    ENCODE_TABLE[i++] = 'Z';
    ENCODE_TABLE[i++] = 'a';
    ENCODE_TABLE[i++] = 'b';
    ENCODE_TABLE[i++] = 'c';
    ENCODE_TABLE[i++] = 'd';
    ENCODE_TABLE[i++] = 'e';
    ENCODE_TABLE[i++] = 'f';
    ENCODE_TABLE[i++] = 'g';
    ENCODE_TABLE[i++] = 'h';
    ENCODE_TABLE[i++] = 'i';
    ENCODE_TABLE[i++] = 'j';
    ENCODE_TABLE[i++] = 'k';
    ENCODE_TABLE[i++] = 'l';
    ENCODE_TABLE[i++] = 'm';
    ENCODE_TABLE[i++] = 'n';
    ENCODE_TABLE[i++] = 'o';
    ENCODE_TABLE[i++] = 'p';
    ENCODE_TABLE[i++] = 'q';
    ENCODE_TABLE[i++] = 'r';
    ENCODE_TABLE[i++] = 's';
    ENCODE_TABLE[i++] = 't';
    ENCODE_TABLE[i++] = 'u';
    ENCODE_TABLE[i++] = 'v';
    ENCODE_TABLE[i++] = 'w';
    ENCODE_TABLE[i++] = 'x';
    ENCODE_TABLE[i++] = 'y';
    ENCODE_TABLE[i++] = 'z';
    ENCODE_TABLE[i++] = '0';
    ENCODE_TABLE[i++] = '1';
    ENCODE_TABLE[i++] = '2';
    ENCODE_TABLE[i++] = '3';
    ENCODE_TABLE[i++] = '4';
    ENCODE_TABLE[i++] = '5';
    ENCODE_TABLE[i++] = '6';
    ENCODE_TABLE[i++] = '7';
    ENCODE_TABLE[i++] = '8';
    ENCODE_TABLE[i++] = '9';
    ENCODE_TABLE[i++] = '+';
    ENCODE_TABLE[i++] = '/';
  }
  
  private OutputStream out = null;
  /**
   * Bytes waiting to be encoded; tripleCount is the next free slot, and encodeBlock resets it to
   * 0.
   */
  private byte[] triple = new byte[3];
  private int tripleCount = 0;
  
  /**
   * Characters written since the last line break, counted in steps of 4.
   */
  private int lineLength = 0;
  
  
  public Base64EncodeStream(OutputStream out) {
    this.out = out;
  }
  
  
  public void write(byte[] buffer, int offset, int length) throws IOException {
    for (int i = offset; i < offset + length; i++) {
      write(buffer[i]);
    }
  }
  
  public void write(int i) throws IOException {
    // The cast keeps the low eight bits of the int, matching the OutputStream.write contract.
    triple[tripleCount++] = (byte) i;
    if (tripleCount == 3) {
      encodeBlock();
    }
  }
  
  public void flush() throws IOException {
    encodeBlock();
    out.flush();
  }
  
  
  // Private -------------------------------
  
  private void encodeBlock() throws IOException {
    // Bytes are signed, so every shift is followed by a mask that stops sign extension from
    // reaching the 6-bit index. Example: bytes 77, 97, 110 give indices 19, 22, 5 and 46.
    switch (tripleCount) {
      case 1:
        out.write(ENCODE_TABLE[(triple[0] >>> 2) & 0x3f]);  // 6 bits
        out.write(ENCODE_TABLE[(triple[0] << 4) & 0x30]);   // 2 bits
        out.write('=');
        out.write('=');
        break;  
      case 2:
        out.write(ENCODE_TABLE[(triple[0] >>> 2) & 0x3f]);                  // 6 bits
        out.write(ENCODE_TABLE[((triple[0] << 4) & 0x30) + ((triple[1] >>> 4) & 0xf)]);  // 2 + 4 bits
        out.write(ENCODE_TABLE[(triple[1] << 2) & 0x3c]);                   // 4 bits
        out.write('=');
        break;  
      case 3:
        out.write(ENCODE_TABLE[(triple[0] >>> 2) & 0x3f]);                  // 6 bits
        out.write(ENCODE_TABLE[((triple[0] << 4) & 0x30) + ((triple[1] >>> 4) & 0xf)]);  // 2 + 4 bits
        out.write(ENCODE_TABLE[((triple[1] << 2) & 0x3c) + ((triple[2] >>> 6) & 0x3)]);  // 4 + 2 bits
        out.write(ENCODE_TABLE[triple[2] & 0x3f]);  // 6 bits
        break;  
    }
    // Counted per group of four, so the check hits exactly 76 after nineteen groups, that is after
    // 57 input bytes.
    lineLength += 4;
    if (lineLength == 76) {
      out.write('\r');
      out.write('\n');
      lineLength = 0;
    }
    tripleCount = 0;
  }
  
}
