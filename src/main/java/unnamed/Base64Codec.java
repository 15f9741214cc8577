/*
 * Static pass-through to android.util.Base64, with flags such as NO_WRAP passed on unchanged.
 */
package unnamed;

import android.util.Base64;

/** Base64 with Android's flags (android.util.Base64). */
public class Base64Codec {
    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }

    public static String encodeToString(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
