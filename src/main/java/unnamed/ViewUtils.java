/*
 * Static shortcuts for common view work: orientation checks and requests, full-screen window
 * flags, layout inflation, visibility, adding children with preset sizes, and changing size or
 * margins through a view's layout params. The inflateView overloads all end in the four-argument
 * form, differing only in where the context comes from and whether the view is attached to parent.
 */
package unnamed;

import android.widget.EditText;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

public class ViewUtils {

    public static boolean isLandscapeOrientation(int orientation) {
        return 2 == orientation;
    }

    public static boolean isLandscape(Resources res) {
        return isLandscapeOrientation(res.getConfiguration().orientation);
    }

    public static void setFullScreen(Window window) {
        // FLAG_FULLSCREEN hides the status bar for this window; clearFullScreen removes just that
        // flag.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void clearFullScreen(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static View inflateView(ViewGroup parent, int layout) {
        // Attaches to parent by default, so LayoutInflater returns parent, not the inflated view.
        return inflateView(parent, layout, true);
    }

    public static View inflateView(Context context, int layout) {
        // With no parent, the layout root's XML params are not applied, and the root view itself
        // is returned.
        return inflateView(context, layout, null, false);
    }

    public static View inflateView(ViewGroup parent, int layout, boolean attachToRoot) {
        return inflateView(parent.getContext(), layout, parent, attachToRoot);
    }

    public static View inflateView(Context context, int layout, ViewGroup parent) {
        // Also attaches, so the returned view is parent.
        return inflateView(context, layout, parent, true);
    }

    public static View inflateView(Context context, int layout, ViewGroup parent, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(layout, parent, attachToRoot);
    }

    public static void setLandscape(Activity activity) {
        // Fixes the orientation whatever the sensor reports; setPortrait does the same for
        // portrait.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static LayoutParams newLayoutParams(int w, int h) {
        return new LayoutParams(w, h);
    }

    public static void setVisible(View view, boolean visible) {
        // false means GONE, so the view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static boolean isVisible(View view) {
        // Null counts as not visible, and only this view's own flag is checked, not its parents'.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** Adds the child filling the parent, as addViewMatchParent. */
    public static void addView(ViewGroup parent, View child) {
        addViewMatchParent(parent, child);
    }

    public static void addViewMatchParent(ViewGroup parent, View child) {
        // Both sides MATCH_PARENT; the other addView helpers differ only in which side wraps
        // content.
        parent.addView(child, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public static void addViewWithSize(ViewGroup parent, View child, int w, int h) {
        // w and h are pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants.
        parent.addView(child, w, h);
    }

    public static void addViewMatchWidth(ViewGroup parent, View child) {
        parent.addView(child, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public static void addViewMatchHeight(ViewGroup parent, View child) {
        parent.addView(child, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public static void addViewWrapContent(ViewGroup parent, View child) {
        parent.addView(child, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public static LayoutParams matchParentWidthParams() {
        return newLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public static void setSize(View view, int w, int h) {
        // A view with no layout params yet, such as one not added to a parent, is left alone.
        LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = w;
        params.height = h;
        view.setLayoutParams(params);
    }

    public static void setWidth(View view, int width) {
        LayoutParams params = view.getLayoutParams();
        // Unlike setSize there is no null check, so the view must already have layout params; the
        // same holds for setHeight.
        params.width = width;
        view.setLayoutParams(params);
    }

    public static void setHeight(View view, int height) {
        LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setBottomMargin(View child, int margin) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        // In each margin setter, params that are not MarginLayoutParams leave the view unchanged,
        // and the margin is written into the existing params object with no setLayoutParams or
        // layout request after it.
        if (!(p instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) p;
        params.bottomMargin = margin;
    }

    public static void setLeftMargin(View child, int margin) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (!(p instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) p;
        params.leftMargin = margin;
    }

    public static void setTopMargin(View child, int margin) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (!(p instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) p;
        params.topMargin = margin;
    }

    public static void setStartMargin(View child, int margin) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (!(p instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) p;
        // A start margin is relative: it maps to left or right by layout direction.
        params.setMarginStart(margin);
    }

    public static void setMargins(View child, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (!(p instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) p;
        // Absolute sides: left and right stay put whatever the layout direction.
        params.leftMargin = left;
        params.topMargin = top;
        params.rightMargin = right;
        params.bottomMargin = bottom;
    }

    /** Fills an input with the text (none for null) and puts the cursor after it. */
    public static void setInputText(EditText input, String text) {
        input.setText(text == null ? "" : text);
        input.setSelection(input.getText().length());
    }
}
