/*
 * Reads the status bar's visibility from the window flags and its height in pixels from the system
 * resources.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.WindowManager;

public class StatusBarUtils {

    /** False while the activity's window is full screen, which hides the status bar. */
    public static boolean isShowing(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }

    public static int getStatusBarHeight(Context context) {
        return getDimenPixelSize(context, "status_bar_height");
    }

    /**
     * Returns 0 when the system has no dimen by this name.
     */
    public static int getDimenPixelSize(Context context, String key) {
        int result = 0;
        try {
            // The lookup is in the framework's "android" package, not in the app's resources.
            int resourceId = Resources.getSystem().getIdentifier(key, "dimen",
                    "android");
            if (resourceId > 0) {
                int sizeOne = context.getResources().getDimensionPixelSize(resourceId);
                int sizeTwo = Resources.getSystem().getDimensionPixelSize(resourceId);
                // Uses the system value when it is not smaller. Otherwise the app value is
                // rescaled by the density ratio: 72 px at app density 3.0 and system density 2.75
                // gives 66.
                if (sizeTwo >= sizeOne) {
                    result = sizeTwo;
                } else {
                    float densityOne = context.getResources().getDisplayMetrics().density;
                    float densityTwo = Resources.getSystem().getDisplayMetrics().density;
                    result = Math.round(sizeOne * densityTwo / densityOne);
                }
            }
        } catch (Resources.NotFoundException ignored) {

        }
        return result;
    }
}
