/*
 * Converts byte arrays between plain and encoded forms using the JDK's Base64, URL-encoding,
 * digest and hex classes plus its own quoted-printable routines, and streams Base64 or
 * quoted-printable data from input to output. Callers set format, load decodedData or encodedData
 * through the setters, then call encode, decode or performAction, which overwrites the opposite
 * field. The stream methods ignore format and use the input and output fields instead, so both
 * must be set first.
 */
package ValleMex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * The codec behind ByteCodec's encode and decode helpers and the MIME part streams. format picks
 * the encoding: 1 Base64, 2 quoted-printable, 3 URL encoding, 6 MD5, 7 SHA-1, 8 hex. Digests only
 * encode. performAction(4) encodes decodedData into encodedData, performAction(3) decodes back.
 */
public class LineRequest {
  public int format;
  public byte[] decodedData = ComponentState.EMPTY_BYTES;
  public byte[] encodedData = ComponentState.EMPTY_BYTES;
  public InputStream input;
  public OutputStream output;
  public Object listener;
  public Object lock;

  public LineRequest(Object listener, Object lock) {
    this.listener = listener;
    this.lock = lock;
  }

  public void setDecodedData(byte[] data) {
    // A null array gets length 0 here, so data.length is never read on null before orEmptyBytes is
    // applied.
    setDecodedData(data, 0, data == null ? 0 : data.length);
  }

  public void setDecodedData(byte[] data, int offset, int length) {
    decodedData = ByteCodec.subBytes(ByteCodec.orEmptyBytes(data), offset, length);
  }

  public void setEncodedData(byte[] data) {
    setEncodedData(data, 0, data == null ? 0 : data.length);
  }

  public void setEncodedData(byte[] data, int offset, int length) {
    encodedData = ByteCodec.subBytes(ByteCodec.orEmptyBytes(data), offset, length);
  }

  public void performAction(int action) throws ConnException {
    // Only codes 3 and 4 are actions; any other, such as 5, fails with the same code 202 used for
    // an unknown format.
    if (action == 3) decode();
    else if (action == 4) encode();
    else throw new ConnException(202);
  }

  public void encode() throws ConnException {
    try {
      switch (format) {
        // MIME Base64 with 76-character lines split by CRLF_BYTES and no separator after the last
        // line: 100 input bytes give 136 characters in two lines joined by one separator.
        case 1: encodedData = java.util.Base64.getMimeEncoder(76, ComponentState.CRLF_BYTES)
                  .encode(decodedData); break;
        case 2: encodedData = encodeQP(decodedData); break;
        // Bytes become Latin-1 chars one to one, then URLEncoder escapes them, so a space becomes
        // '+' and byte 0xE9 becomes %E9.
        case 3: encodedData = ByteCodec.getAsciiBytes(java.net.URLEncoder.encode(
                  ByteCodec.toLatin1String(decodedData), "ISO-8859-1")); break;
        // The digest formats store the raw 16-byte (MD5) or 20-byte (SHA-1) hash, not text; decode
        // has no case for them.
        case 6: encodedData = MessageDigest.getInstance("MD5").digest(decodedData); break;
        case 7: encodedData = MessageDigest.getInstance("SHA-1").digest(decodedData); break;
        // Lowercase hex with two characters per byte, so the bytes 0x0A, 0xFF become 0aff.
        case 8: encodedData = ByteCodec.getAsciiBytes(java.util.HexFormat.of().formatHex(decodedData)); break;
        default: throw new ConnException(202);
      }
    }
    catch (ConnException ex) {
      // ConnException is passed through unchanged, so the 202 from default keeps its own code
      // instead of being wrapped below.
      throw ex;
    }
    catch (Exception ex) {
      // Checked failures, such as an unknown digest algorithm or charset, are wrapped in a single
      // ConnException.
      throw new ConnException(ex);
    }
  }

  public void decode() throws ConnException {
    try {
      switch (format) {
        // The MIME decoder skips line separators and other non-alphabet characters, so the
        // CRLF-wrapped output of encode reads back.
        case 1: decodedData = java.util.Base64.getMimeDecoder().decode(encodedData); break;
        case 2: decodedData = decodeQP(encodedData); break;
        // '+' becomes a space and %XX a byte; mapping back through ISO-8859-1 turns each char into
        // one byte, so a+b%41 gives the bytes of "a bA".
        case 3: decodedData = java.net.URLDecoder.decode(
                  ByteCodec.toLatin1String(encodedData), "ISO-8859-1").getBytes("ISO-8859-1"); break;
        // trim drops surrounding whitespace such as a trailing CRLF; an odd length or a non-hex
        // character makes parseHex throw IllegalArgumentException, which is wrapped below.
        case 8: decodedData = java.util.HexFormat.of().parseHex(ByteCodec.toLatin1String(encodedData).trim()); break;
        default: throw new ConnException(202);
      }
    }
    catch (ConnException ex) {
      throw ex;
    }
    catch (Exception ex) {
      throw new ConnException(ex);
    }
  }

  // The stream side copies input to output through the codec.
  public void encodeBase64() throws java.io.IOException {
    // NoClose lets close flush the encoder's last group and padding without closing the caller's
    // output.
    OutputStream out = java.util.Base64.getMimeEncoder(76, ComponentState.CRLF_BYTES).wrap(new NoClose(output));
    input.transferTo(out);
    out.close();
    // The encoder adds no separator after its last line, so one CRLF ends the block.
    output.write(ComponentState.CRLF_BYTES);
  }

  public void decodeBase64() throws java.io.IOException {
    // Reads until the input ends; output is written but neither flushed nor closed.
    java.util.Base64.getMimeDecoder().wrap(input).transferTo(output);
  }

  public void encodeQuotedPrintable() throws java.io.IOException {
    // Reads the whole input into memory, because encodeQP looks one byte ahead to find line ends.
    output.write(encodeQP(input.readAllBytes()));
  }

  public void decodeQuotedPrintable() throws java.io.IOException {
    output.write(decodeQP(input.readAllBytes()));
  }

  private static byte[] encodeQP(byte[] data) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int col = 0;
    for (int i = 0; i < data.length; i++) {
      int b = data[i] & 0xff;
      // A CRLF pair is copied as a hard line break and resets the column; a lone CR or LF is
      // escaped below as =0D or =0A.
      if (b == 13 && i + 1 < data.length && data[i + 1] == 10) {
        out.write(13); out.write(10); i++; col = 0; continue;
      }
      // Whitespace just before a CR or at the end of data must be escaped, so a trailing space
      // becomes =20.
      boolean lineEnd = i + 1 == data.length || data[i + 1] == 13;
      boolean plain = (b >= 33 && b <= 126 && b != '=') || ((b == ' ' || b == '\t') && !lineEnd);
      int width = plain ? 1 : 3;
      // Keeps lines to 75 data characters plus the soft-break '='; at col 74 a 3-character escape
      // (74 + 3 = 77 > 75) first writes =CRLF.
      if (col + width > 75) {
        out.write('='); out.write(13); out.write(10); col = 0;
      }
      if (plain) out.write(b);
      else {
        // Uppercase two-digit hex, so byte 0xE9 becomes =E9.
        String hex = String.format("=%02X", b);
        out.write(hex.charAt(0)); out.write(hex.charAt(1)); out.write(hex.charAt(2));
      }
      col += width;
    }
    return out.toByteArray();
  }

  private static byte[] decodeQP(byte[] data) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int i = 0; i < data.length; i++) {
      int b = data[i] & 0xff;
      if (b != '=') { out.write(b); continue; }
      // An '=' before CR, LF or CRLF is a soft break and is dropped together with that line
      // ending.
      if (i + 1 < data.length && (data[i + 1] == 13 || data[i + 1] == 10)) {
        i += (data[i + 1] == 13 && i + 2 < data.length && data[i + 2] == 10) ? 2 : 1;
      }
      else if (i + 2 < data.length && Character.digit(data[i + 1], 16) >= 0 && Character.digit(data[i + 2], 16) >= 0) {
        out.write(Character.digit(data[i + 1], 16) * 16 + Character.digit(data[i + 2], 16));
        i += 2;
      }
      else out.write(b);
    }
    return out.toByteArray();
  }

  private static class NoClose extends java.io.FilterOutputStream {
    NoClose(OutputStream out) { super(out); }
    /**
     * Forwards the whole block at once; the FilterOutputStream default would write it one byte at
     * a time.
     */
    public void write(byte[] b, int off, int len) throws java.io.IOException { out.write(b, off, len); }
    /**
     * Only flushes, so the wrapped output stays open for the trailing CRLF and for later parts.
     */
    public void close() throws java.io.IOException { flush(); }
  }
}
