/*
 * Sets the window flags that let setStatusBarColor take effect, then paints the bar with a
 * darkened copy of the colour.
 */
package unnamed;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tints the status bar: the given colour darkened by an alpha (0 keeps the colour, 255 gives black).
 */
public class StatusBarTinter {

    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        Window window = activity.getWindow();
        // Without the system-bar-background flag, and with the translucent-status flag left on,
        // Android would ignore the colour set below.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(darken(color, statusBarAlpha));
    }

    private static int darken(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        // Each channel is scaled by 1 - alpha/255 and rounded: alpha 51 gives 0.8, so a red of 200
        // becomes 160.
        float a = 1 - alpha / 255f;
        int red = (int) (((color >> 16) & 0xff) * a + 0.5);
        int green = (int) (((color >> 8) & 0xff) * a + 0.5);
        int blue = (int) ((color & 0xff) * a + 0.5);
        // The result is always fully opaque; only the alpha 0 path keeps the colour's own alpha.
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }
}
