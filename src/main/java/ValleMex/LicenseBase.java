package ValleMex;

import java.security.MessageDigest;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key handling behind LicenseChecker. A key is text up to its first NUL: a body, a '.', and a MAC
 * in hex over the body and the product flag, made with the scrambled digest key. checkKey returns
 * 0 only when that MAC matches.
 */
public class LicenseBase {

  /**
   * Mixes the two seed bytes through the buffer, so the digest key depends on the edition.
   */
  public static void scrambleKey(byte[] buf, byte seed1, byte seed2) {
    // Both seeds set the start value, e.g. seed1 = 1, seed2 = 2 gives 1 * 31 + 2 = 33.
    int acc = (seed1 & 0xff) * 31 + (seed2 & 0xff);
    for (int i = 0; i < buf.length; i++) {
      // The mask keeps acc non-negative, so >>> 16 takes bits 16 to 30. Each byte then depends on
      // every earlier byte, and the buffer changes in place.
      acc = (acc * 1103515245 + 12345 + (buf[i] & 0xff)) & 0x7fffffff;
      buf[i] = (byte) (buf[i] ^ (acc >>> 16));
    }
  }

  /**
   * Returns 0 for a valid key; 1 when there is no key, 2 when it has no MAC part, 3 when the MAC
   * does not match.
   */
  public static int checkKey(byte[] key, byte[] digestKey, int flag) {
    if (key == null || key.length == 0 || key[0] == 0) return 1;
    // Bytes after the first NUL are ignored. Surrounding spaces are trimmed before the split.
    int end = 0;
    while (end < key.length && key[end] != 0) end++;
    String text = new String(key, 0, end, java.nio.charset.StandardCharsets.ISO_8859_1).trim();
    int dot = text.lastIndexOf('.');
    // lastIndexOf lets the body contain dots. Both the body and the MAC must be non-empty.
    if (dot <= 0 || dot == text.length() - 1) return 2;
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(digestKey, "HmacSHA256"));
      mac.update(text.substring(0, dot).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
      // Only the low 8 bits of flag enter the MAC.
      mac.update((byte) flag);
      byte[] expected = mac.doFinal();
      byte[] given = java.util.HexFormat.of().parseHex(text.substring(dot + 1));
      return MessageDigest.isEqual(expected, given) ? 0 : 3;
    }
    catch (Exception ex) {
      // Bad hex, odd-length hex or an unavailable algorithm all count as a mismatch.
      return 3;
    }
  }
}
