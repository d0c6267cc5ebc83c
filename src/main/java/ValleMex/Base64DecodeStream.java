/*
 * Decodes Base64 text written to it as bytes and writes the decoded bytes to a wrapped
 * OutputStream. Each written character is looked up in DECODE_TABLE. Accepted values, padding
 * included, collect in quad, and decodeBlock turns each full group of four into one to three
 * output bytes. Values outside 0 to 127, and characters whose entry is -1, are dropped without
 * error, so they never break a group apart. flush writes nothing for a group of fewer than four
 * values; it only passes the flush on to the wrapped stream.
 */
package ValleMex;

import java.io.IOException;
import java.io.OutputStream;

public class Base64DecodeStream extends OutputStream {
  
  // maps ASCII codes to 6-bit values; -1 marks invalid characters, 99 the '=' padding
  private static final byte[] DECODE_TABLE = new byte[128];
  /**
   * Checked in write before indexing, so only values 0 to 127 ever reach the table.
   */
  private static final int DECODE_TABLE_LENGTH = DECODE_TABLE.length;
  
  static {
    // Entries are filled strictly in order through i, so each line's position is the character
    // code it maps; adding or removing a line shifts every later entry.
    int i = 0;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = 62; // '+'
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = 63; // '/'
     DECODE_TABLE[i++] = 52; // '0'
     DECODE_TABLE[i++] = 53;
     DECODE_TABLE[i++] = 54;
     DECODE_TABLE[i++] = 55;
     DECODE_TABLE[i++] = 56;
     DECODE_TABLE[i++] = 57;
     DECODE_TABLE[i++] = 58;
     DECODE_TABLE[i++] = 59;
     DECODE_TABLE[i++] = 60;
     DECODE_TABLE[i++] = 61;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = 99; // '='
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = 0; // 'A'
     DECODE_TABLE[i++] = 1;
     DECODE_TABLE[i++] = 2;
     DECODE_TABLE[i++] = 3;
     DECODE_TABLE[i++] = 4;
     DECODE_TABLE[i++] = 5;
     DECODE_TABLE[i++] = 6;
     DECODE_TABLE[i++] = 7;
     DECODE_TABLE[i++] = 8;
     DECODE_TABLE[i++] = 9;
     DECODE_TABLE[i++] = 10;
     DECODE_TABLE[i++] = 11;
     DECODE_TABLE[i++] = 12;
     DECODE_TABLE[i++] = 13;
     DECODE_TABLE[i++] = 14;
     DECODE_TABLE[i++] = 15;
     DECODE_TABLE[i++] = 16;
     DECODE_TABLE[i++] = 17;
     DECODE_TABLE[i++] = 18;
     DECODE_TABLE[i++] = 19;
     DECODE_TABLE[i++] = 20;
     DECODE_TABLE[i++] = 21;
     DECODE_TABLE[i++] = 22;
     DECODE_TABLE[i++] = 23;
     DECODE_TABLE[i++] = 24;
     DECODE_TABLE[i++] = 25;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = -1;
     DECODE_TABLE[i++] = 26; // 'a'
     DECODE_TABLE[i++] = 27;
     DECODE_TABLE[i++] = 28;
     DECODE_TABLE[i++] = 29;
     DECODE_TABLE[i++] = 30;
     DECODE_TABLE[i++] = 31;
     DECODE_TABLE[i++] = 32;
     DECODE_TABLE[i++] = 33;
     DECODE_TABLE[i++] = 34;
     DECODE_TABLE[i++] = 35;
     DECODE_TABLE[i++] = 36;
     DECODE_TABLE[i++] = 37;
     DECODE_TABLE[i++] = 38;
     DECODE_TABLE[i++] = 39;
     DECODE_TABLE[i++] = 40;
     DECODE_TABLE[i++] = 41;
     DECODE_TABLE[i++] = 42;
     DECODE_TABLE[i++] = 43;
     DECODE_TABLE[i++] = 44;
     DECODE_TABLE[i++] = 45;
     DECODE_TABLE[i++] = 46;
     DECODE_TABLE[i++] = 47;
     DECODE_TABLE[i++] = 48;
     DECODE_TABLE[i++] = 49;
     DECODE_TABLE[i++] = 50;
     DECODE_TABLE[i++] = 51;
  }
  
  /**
   * Receives the decoded bytes; only the one-argument constructor sets it.
   */
  private OutputStream out = null;
  /**
   * Holds up to four accepted values in input order; quadCount is the next free slot and goes back
   * to 0 once decodeBlock has written a group.
   */
  private byte[] quad = new byte[4];
  private int quadCount = 0;
  
  
  public Base64DecodeStream() { }
  
  public Base64DecodeStream(OutputStream out) {
    this.out = out;
  }
  
  
  /**
   * Feeds each byte to write(int) one at a time. Java bytes are signed, so values 128 to 255
   * arrive as negative ints and fail the range check there.
   */
  public void write(byte[] buffer, int offset, int length) throws IOException {
    for (int i = offset; i < offset + length; i++) {
      write(buffer[i]);
    }
  }
  
  public void write(int i) throws IOException {
    // Rejected characters do not advance quadCount, so a group always consists of four accepted
    // values.
    if ((i >= 0) && (i < DECODE_TABLE_LENGTH) && (DECODE_TABLE[i] >= 0)) {
      quad[quadCount++] = DECODE_TABLE[i];
    }
    // Called after every character; it returns at once until the fourth value of a group has
    // arrived.
    decodeBlock();
  }
  
  public void flush() throws IOException {
    decodeBlock();
    out.flush();
  }
  
  
  // Private ------------------------------
  
  private void decodeBlock() throws IOException {
    // With fewer than four values nothing is written, and the partial group stays buffered for
    // later writes.
    if (quadCount < 4) {
      return;
    }
    
    // i becomes the number of output bytes: 3 normally, 2 when the last value is padding (99), and
    // 1 when the last two are.
    int i = 3;
    if (quad[3] == 99) {
      i = 2;
      if (quad[2] == 99) {
        i = 1;
      }
    }
    
    switch (i) {
      case 3:
        // Example: values 19, 22, 5, 46 give (76|1)=77, then (352|1)&0xff=97, then
        // (320|46)&0xff=110. The masks drop the bits that the shifts push above the low eight.
        out.write(((quad[0] << 2) | (quad[1] >>> 4)) & 0xff);   // 6 bits + 2 bits
        out.write(((quad[1] << 4) | (quad[2] >>> 2)) & 0xff);   // 4 bits + 4 bits
        out.write(((quad[2] << 6) | quad[3]) & 0xff);           // 2 bits + 6 bits
        break;
      case 2:
        out.write(((quad[0] << 2) | (quad[1] >>> 4)) & 0xff);   // 6 bits + 2 bits
        out.write(((quad[1] << 4) | (quad[2] >>> 2)) & 0xff);   // 4 bits + 4 bits
        break;
      case 1:
        out.write(((quad[0] << 2) | (quad[1] >>> 4)) & 0xff);   // 6 bits + 2 bits
        break;
    }
    // Resetting the count lets the next four accepted characters start a new group; the old
    // contents of quad are simply overwritten.
    quadCount = 0;
  }
  
}
