/*
 * Encrypts strings with RSA under a public key that the static initializer builds once from the
 * embedded Base64 X.509 key. The result is returned Base64-encoded. Flag 2 (NO_WRAP) is used for
 * both decoding and encoding, so the output contains no line breaks. encrypt depends on publicKey
 * having been set by that initializer.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaEncryptor {
    private static String publicKeyBase64 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSovT1rrwzrGoMCFb6z8e+5lzVdAD5o8krGIwdfxrVE2OnMijUZdkQk7etPJvZ2JOVXghthAGUUJkDUE8n2ZMNFKPjMrQJI49ewVzqWOKOvgU6Iu60Sn0xpeietP1wWXBkszdV1WfNBJUo2hhPDnIPMGzzdfLW5rMu+tczeUriJQIDAQAB";
    private static PublicKey publicKey;
    private static final String TAG = "RsaUtils";

    static {
        KeyFactory keyFactory = null;

        try {
            keyFactory = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e1) {
        }

        // 2: NO_WRAP
        byte[] publicKeyBytes = Base64Codec.decode(publicKeyBase64, 2);

        ApeLog.logDebug(TAG, "publicKeyBytes = " + publicKeyBytes[0] + publicKeyBytes[1] + publicKeyBytes[2]);
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);

        try {
            // If the key spec is rejected, the exception is only logged and publicKey stays null
            // for encrypt.
            publicKey = keyFactory.generatePublic(publicKeySpec);
            ApeLog.logDebug(TAG, publicKey.toString());
        } catch (InvalidKeySpecException e2) {
            ApeLog.logError(TAG, e2);
        }
    }

    public static String encrypt(String string) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, UnsupportedEncodingException,
            IllegalBlockSizeException, BadPaddingException {
        // Uses PKCS#1 v1.5 padding from the security provider registered as "BC".
        Cipher cipher = Cipher
                .getInstance("RSA/ECB/PKCS1PADDING", Security.getProvider("BC"));

        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // getBytes uses the platform default charset, which is UTF-8 on Android. With this
        // padding, the input may be at most the modulus length in bytes minus 11.
        byte[] cipherData = cipher.doFinal(string.getBytes());

        return Base64Codec.encodeToString(cipherData, 2);
    }
}
