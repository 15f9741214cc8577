/*
 * On Android M and later, tints the status bar with the default title bar colour.
 * applyTitleBarColor passes 136 and resetTitleBarColor passes 0 as StatusBarTinter's third
 * argument. Older versions are left untouched.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;

import com.vallenix.android.common.R;

public class TitleBarUtils {
    public static void applyTitleBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        StatusBarTinter.setColor(activity, activity.getResources().getColor(R.color.title_bar_bg_default), 136);
    }

    public static void resetTitleBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        StatusBarTinter.setColor(activity, activity.getResources().getColor(R.color.title_bar_bg_default), 0);
    }
}
