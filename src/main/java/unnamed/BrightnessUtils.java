package unnamed;

import android.view.Window;

/**
 * Screen brightness of the reader's window, 0 to 255, handed on to the utility library.
 */
public class BrightnessUtils {

    public static boolean isAutoBrightness() {
        return com.blankj.utilcode.util.BrightnessUtils.isAutoBrightnessEnabled();
    }

    public static int getBrightness(Window window) {
        return com.blankj.utilcode.util.BrightnessUtils.getWindowBrightness(window);
    }

    public static void setBrightness(Window window, int brightness) {
        com.blankj.utilcode.util.BrightnessUtils.setWindowBrightness(window, brightness);
    }
}
