/*
 * Static helpers that decode Base64 in one call. Each wraps the target in a new
 * Base64DecodeStream, writes the input range and flushes, which also flushes a caller's stream.
 * The byte[] forms collect the output in a ByteArrayOutputStream.
 */
package ValleMex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Decoding {
  
  public static byte[] decode(byte[] input) throws IOException {
    return decode(input, 0, input.length);
  }
  
  public static byte[] decode(byte[] input, int pos, int len) throws IOException {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    decode(os, input, pos, len);
    return os.toByteArray();
  }
  
  public static void decode(OutputStream out, byte input[]) throws IOException {
    decode(out, input, 0, input.length);
  }
  
  public static void decode(OutputStream out, byte[] input, int pos, int len) throws IOException {
    Base64DecodeStream d = new Base64DecodeStream(out);
    d.write(input, pos, len);
    d.flush();
  }
  
}
