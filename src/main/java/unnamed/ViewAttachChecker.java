package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Tells whether a late result (a network answer, a loaded image) may still touch a view or a
 * screen: the activity behind it must be neither finishing nor destroyed.
 */
public class ViewAttachChecker {

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isAttached(Activity activity) {
        return isAlive(activity);
    }

    /** The view's screen is alive. A view whose context is no activity counts as valid. */
    public static boolean isValid(View view) {
        if (view == null) {
            return false;
        }
        Activity activity = findActivity(view.getContext());
        return activity == null || isAlive(activity);
    }

    /**
     * The view's screen is alive, as for {@link #isValid}: a list row is bound before the list
     * attaches it to the window, so this asks nothing of the window.
     */
    public static boolean isAttached(View view) {
        return isValid(view);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
