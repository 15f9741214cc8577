/*
 * Parses a color string and returns 0 instead of throwing when Color.parseColor rejects the input
 * or throws for any other reason.
 */
package unnamed;

import android.graphics.Color;

public class ColorUtils {
    public static int parseColorSafe(String color) {
        int ret = 0;
        try {
            ret = Color.parseColor(color);
        } catch (Exception ignored) {
        }
        return ret;
    }
}
