package ValleMex;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Base class: computes HMAC keyed hashes per RFC2104
 * 
 */
public class HmacCore {

  /**
   * Computes an HMAC of the given message with the given
   * secrete key based on the provided hash. <i>digest</i> should be created
   * based on the message digest to be used 
   * @param digest 
   * message digester for sub classes of HmacCore to use in calculating the HMAC
   * @param key 
   * secrete key to use in calculating the HMAC
   * 
   * @param message 
   * message to calculate an HMAC for
   * 
   * @return the HMAC of <i>message</i> calculated with <i>key</i> based on
   * <i>digest</i>
   */
	public static byte[] hmac(MessageDigest digest, byte[] key, 
			byte[] message){

		// The key must be at least 64 bytes; padKey guarantees this for keys of any length.
		byte ipad[] = new byte[64];
		for(int i=0; i<64; i++)
			ipad[i] = (byte)(key[i] ^ 0x36);

		byte opad[] = new byte[64];
		for(int i=0; i<64; i++)
			opad[i] = (byte)(key[i] ^ 0x5c);

		byte concat[] = new byte[ipad.length + message.length];
		System.arraycopy(ipad, 0, concat, 0, ipad.length);
		System.arraycopy(message, 0, concat, ipad.length, message.length);

		// Inner hash: H((K xor ipad) || message).
		byte digest1[] = digest.digest(concat);

		concat = new byte[opad.length + digest1.length];
		System.arraycopy(opad, 0, concat, 0, opad.length);
		System.arraycopy(digest1, 0, concat, opad.length, digest1.length);

		// Outer hash: H((K xor opad) || inner hash); for MD5 the result is 16 bytes.
		return digest.digest(concat);  
	}    

	/**
	 * Computes HMAC secrete key based on provided <i>digest</i>
	 * @param digest 
	 * message digester to pad key with.
	 * 
	 * @param key 
	 * secret key to pad.
	 *
	 * @return 
	 * padded secret key.
	 */
	public static byte[] padKey(MessageDigest digest, byte[] key) throws 
			ConnException{

		byte[] newKey;
		// A key of exactly 64 bytes is copied, not hashed.
		if(key.length > 64){
			// The hashed key is the digest length, e.g. 16 bytes for MD5, zero-padded to 64.
			newKey = Arrays.copyOf(digest.digest(key), 64);
		}
		else{
			newKey = new byte[64];
			System.arraycopy(key, 0, newKey, 0, key.length); 
		}
		return newKey;
	}
}
