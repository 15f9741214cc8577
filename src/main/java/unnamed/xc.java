package unnamed;

import android.app.Activity;
import android.view.View;

import com.blankj.utilcode.util.KeyboardUtils;

/**
 * Shows, hides and checks the soft keyboard.
 */
public class xc {

    /** Shows the keyboard for the activity. */
    public static void a(Activity activity) {
        KeyboardUtils.showSoftInput(activity);
    }

    /** Hides the keyboard of the activity. */
    public static void b(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }

    /** Hides the keyboard the view is typing into. */
    public static void b(View view) {
        KeyboardUtils.hideSoftInput(view);
    }

    /** Closes the keyboard that is open over the activity. */
    public static void c(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }

    /** Whether the keyboard is open over the activity. */
    public static boolean d(Activity activity) {
        return KeyboardUtils.isSoftInputVisible(activity);
    }
}
