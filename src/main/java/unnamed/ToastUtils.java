/*
 * Most methods are aliases that end in the private show, which builds a short toast on the
 * application context from Utils.getApp(). The Context overloads use the caller's context instead.
 * makeText only builds a toast with the given duration and leaves showing it to the caller.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/** Shows short toasts over the application. */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    /**
     * The application context lets callers toast without holding an activity.
     */
    private static void show(CharSequence text, int duration) {
        Toast.makeText(Utils.getApp(), text, duration).show();
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /**
     * The resource is resolved to text through the application before showing.
     */
    public static void show(int resId) {
        show(Utils.getApp().getString(resId));
    }

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showTextToast(CharSequence text) {
        show(text);
    }

    public static void showMessage(CharSequence text) {
        show(text);
    }

    public static void showWarning(CharSequence text) {
        show(text);
    }

    public static void toast(CharSequence text) {
        show(text);
    }

    public static void toast(int resId) {
        show(resId);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    /**
     * Resolves the resource through the given context rather than the application.
     */
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showContextToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showTextRes(int resId) {
        show(resId);
    }
}
