/*
 * Sets the brightness of one activity's window only.
 */
package unnamed;

import android.app.Activity;
import android.view.WindowManager;

public class BrightnessHelper {

    /**
     * @param brightness [-1,255]
     */
    public static void setWindowBrightness(Activity activity, int brightness) {

        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // -1 returns control to the system setting; other values scale 0–255 to 0–1, e.g. 128
        // gives about 0.502.
        if (brightness == -1) {
            layoutParams.screenBrightness = -1;
        } else {
            layoutParams.screenBrightness = brightness * 1.0f / 255f;
        }
        activity.getWindow().setAttributes(layoutParams);
    }

}
