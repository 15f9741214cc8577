package unnamed;

import android.view.View;
import android.view.ViewGroup;

/** A {@link ViewBinder}, and view helpers that need no root. */
public class ViewHelper extends ViewBinder {

    public ViewHelper(View root) {
        super(root);
    }

    /** The view's top on the screen, in pixels. */
    public static int getLocationY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    public static void addView(ViewGroup container, View child) {
        container.addView(child);
    }

    public static void addViewMatchParent(ViewGroup container, View child) {
        container.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
