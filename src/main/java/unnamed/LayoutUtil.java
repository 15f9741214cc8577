package unnamed;

import android.util.SizeF;

/**
 * Scales a width and height, keeping their ratio, to the largest size that fits in a box (up or
 * down). A zero source size fits as zero.
 */
public class LayoutUtil {

    public static ScreenSize fit(int width, int height, int maxWidth, int maxHeight) {
        SizeF size = fitF(width, height, maxWidth, maxHeight);
        return new ScreenSize(Math.round(size.getWidth()), Math.round(size.getHeight()));
    }

    public static ScreenSize fitSize(int width, int height, int maxWidth, int maxHeight) {
        return fit(width, height, maxWidth, maxHeight);
    }

    public static SizeF fitF(float width, float height, float maxWidth, float maxHeight) {
        if (width <= 0 || height <= 0) {
            return new SizeF(0, 0);
        }
        float scale = Math.min(maxWidth / width, maxHeight / height);
        return new SizeF(width * scale, height * scale);
    }
}
