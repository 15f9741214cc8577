/*
 * Decrypts Base64 text with AES in CBC mode and PKCS5 padding and returns it as UTF-8 text. The
 * string overload decodes the input and the key. The byte overload passes DECRYPT_MODE to
 * doCipher, which builds the key, IV and cipher anew for each call.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public static String decrypt(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // The key is the UTF-8 bytes of the string, so it must encode to 16, 24 or 32 bytes or
        // init throws InvalidKeyException; a wrong key usually ends in BadPaddingException.
        return new String(decrypt(Base64Codec.decode(data, Base64.DEFAULT),
                key.getBytes("utf-8")), "utf-8");
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return doCipher(data, key, Cipher.DECRYPT_MODE);
    }

    private static byte[] doCipher(byte[] data, byte[] key, int type) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
        // The IV must be exactly 16 bytes, the AES block size, and this constant text encodes to
        // 16 UTF-8 bytes.
        byte[] iv = "A-16-Byte-String".getBytes("utf-8");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(type, aesKey, ivSpec);
        return cipher.doFinal(data);
    }

}
