/*
 * Static helpers that Base64-encode in one call. Each wraps the target in a new
 * Base64EncodeStream, writes the input range and flushes, which pads the last group. The output
 * has CRLF after every 76 characters; the byte[] forms return it from a ByteArrayOutputStream.
 */
package ValleMex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Encoding {
  
  public static byte[] encode(byte[] input) throws IOException {
    return encode(input, 0, input.length);
  }
  
  public static byte[] encode(byte[] input, int pos, int len) throws IOException {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    encode(os, input, pos, len);
    return os.toByteArray();
  }
  
  public static void encode(OutputStream out, byte[] input) throws IOException {
    encode(out, input, 0, input.length);
  }
  
  public static void encode(OutputStream out, byte[] input, int pos, int len) throws IOException {
    Base64EncodeStream e = new Base64EncodeStream(out);
    e.write(input, pos, len);
    e.flush();
  }
  
}
