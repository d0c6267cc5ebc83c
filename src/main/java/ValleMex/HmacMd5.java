/*
 * Computes HMAC-MD5: the constructor gets an MD5 digest and pads the key to 64 bytes once, and
 * computeMac passes both to HmacCore.hmac for each message.
 */
package ValleMex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes HMAC-MD5 keyed hashes per RFC2104
 */
public class HmacMd5 extends HmacCore {
  public byte[] key;
  public MessageDigest digest;

  public HmacMd5(byte[] key) throws ConnException {
    try{
      digest = MessageDigest.getInstance("MD5");
    } catch(NoSuchAlgorithmException e){
      throw new ConnException(e);
    }

    this.key = HmacCore.padKey(digest, key);
  }

  public byte []computeMac(byte messages[]){
    return HmacCore.hmac(digest, key, messages);
  }
}
