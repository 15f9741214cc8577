/*
 * Parses a colour string with Color.parseColor and returns 0, which is transparent, when parsing
 * throws IllegalArgumentException.
 */
package unnamed;

import android.graphics.Color;

public class ColorParser {
    public static int parseColor(String colorString) {
        try {
            return Color.parseColor(colorString);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
