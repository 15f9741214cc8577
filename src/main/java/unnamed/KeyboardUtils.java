/*
 * Thin wrappers over the blankj utilcode KeyboardUtils. Many methods are extra names for the same
 * call: showKeyboard leads to showSoftInput, hideKeyboard and hide lead to hideSoftInput, and
 * isKeyboardShowing and isKeyboardVisible lead to isSoftInputVisible. Height changes are watched
 * per window. Both listener interfaces here are adapted onto the library's own callback, so
 * callers never use the library type.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

/** Shows and hides the soft keyboard and reports its height changes. */
public final class KeyboardUtils {

    /** Told the keyboard's height whenever it changes; 0 when it is hidden. */
    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }

    /** Told the keyboard's height whenever it changes; 0 when it is hidden. */
    public interface KeyboardListener {
        void onKeyboardHeightChanged(int height);
    }

    /**
     * Only static helpers; no instances are made.
     */
    private KeyboardUtils() {
    }

    public static void showSoftInput(View view) {
        com.blankj.utilcode.util.KeyboardUtils.showSoftInput(view);
    }

    public static void showKeyboard(View view) {
        showSoftInput(view);
    }

    public static void hideSoftInput(View view) {
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(view);
    }

    public static void hideSoftInput(Activity activity) {
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(activity);
    }

    public static void hideSoftInput(Window window) {
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(window);
    }

    public static void hideKeyboard(View view) {
        hideSoftInput(view);
    }

    /** The context is the view's own; the view is what counts. */
    public static void hideKeyboard(Context context, View view) {
        // The context argument is ignored; only the view is used.
        hideSoftInput(view);
    }

    public static void hideSoftInput(Context context, View view) {
        hideSoftInput(view);
    }

    /**
     * The context is ignored here too.
     */
    public static void showKeyboard(Context context, View view) {
        showSoftInput(view);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hide(View view) {
        hideSoftInput(view);
    }

    /**
     * Visibility is computed by the library from the activity.
     */
    public static boolean isSoftInputVisible(Activity activity) {
        return com.blankj.utilcode.util.KeyboardUtils.isSoftInputVisible(activity);
    }

    public static boolean isKeyboardShowing(Activity activity) {
        return isSoftInputVisible(activity);
    }

    public static boolean isKeyboardVisible(Activity activity) {
        return isSoftInputVisible(activity);
    }

    public static void registerSoftInputChangedListener(Window window, OnSoftInputChangedListener listener) {
        // The method reference wraps the caller's listener in the library's listener type.
        com.blankj.utilcode.util.KeyboardUtils.registerSoftInputChangedListener(window, listener::onSoftInputChanged);
    }

    /**
     * Undoes a listener added by either registerSoftInputChangedListener or addKeyboardListener,
     * since both go to the same library register call.
     */
    public static void unregisterSoftInputChangedListener(Window window) {
        com.blankj.utilcode.util.KeyboardUtils.unregisterSoftInputChangedListener(window);
    }

    public static void addKeyboardListener(Window window, KeyboardListener listener) {
        // Registers through the same library call as registerSoftInputChangedListener, only with
        // the other interface.
        com.blankj.utilcode.util.KeyboardUtils.registerSoftInputChangedListener(window, listener::onKeyboardHeightChanged);
    }

    public static void removeKeyboardListener(Window window) {
        // Ends in the same library unregister call as unregisterSoftInputChangedListener.
        unregisterSoftInputChangedListener(window);
    }
}
