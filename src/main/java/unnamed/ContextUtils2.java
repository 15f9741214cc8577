/*
 * getActivity(Context) does all the unwrapping; each other method takes the context of a view or
 * dialog and hands it on, so all give the same answer for the same context.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Finds the activity behind a context or a view, unwrapping context wrappers; null when there is
 * none.
 */
public class ContextUtils2 {

    public static Activity getActivity(Context context) {
        // Walks the chain of base contexts until it reaches an Activity; a context that is not a
        // wrapper, or a null one, ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity getActivity(View view) {
        return getActivity(view.getContext());
    }

    public static Activity getActivity(Dialog dialog) {
        return getActivity(dialog.getContext());
    }

    public static Activity findActivity(Context context) {
        return getActivity(context);
    }

    public static Activity findActivity(View view) {
        return getActivity(view.getContext());
    }

    public static Activity getActivityOfView(View view) {
        return getActivity(view.getContext());
    }

    public static Activity getContext(View view) {
        return getActivity(view.getContext());
    }
}
