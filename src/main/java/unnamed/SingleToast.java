/*
 * Keeps one static Toast and, on later calls, copies the new toast's view, duration and gravity
 * onto it, so repeated messages reuse a single toast. The returned toast is not shown; callers
 * call show() on it.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public class SingleToast extends Toast {

    private static Toast instance;

    public static Toast show(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
        if (instance != null) {
            instance.setView(toast.getView());
            instance.setDuration(duration);
            instance.setGravity(toast.getGravity(), toast.getXOffset(), toast.getYOffset());
        } else {
            instance = toast;
        }
        return instance;
    }

    protected SingleToast() {
        super(null);
    }
}
