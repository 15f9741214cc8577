package com.vallenix.android.ui.guide;

import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/** Geometry for guides: where a view is on screen, and the dim-with-a-hole path around it. */
public class GuideUtils {

    public enum Direction {
        UP, DOWN, LEFT, RIGHT
    }

    /** The view's bounds on screen, grown by padding on every side (shrunk when negative). */
    public static RectF getViewRect(View view, int padding) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0] - padding, location[1] - padding,
                location[0] + view.getWidth() + padding, location[1] + view.getHeight() + padding);
    }

    /**
     * The whole of outer with a rounded-rect hole at hole (corner radius radius). Drawn with the
     * even-odd rule, the hole stays clear; an empty hole dims all of outer.
     */
    public static Path createHighlightPath(RectF outer, RectF hole, float radius) {
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(outer, Path.Direction.CW);
        if (hole != null && !hole.isEmpty()) {
            path.addRoundRect(hole, radius, radius, Path.Direction.CW);
        }
        return path;
    }

    /**
     * Places guide (laid out in a full-screen FrameLayout) beside anchor on the given side, moved
     * by offsetX and offsetY.
     */
    public static void attachGuide(View anchor, View guide, Direction direction, int offsetX, int offsetY) {
        RectF rect = getViewRect(anchor, 0);
        guide.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = guide.getMeasuredWidth();
        int height = guide.getMeasuredHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        switch (direction) {
            case UP:
                params.leftMargin = (int) (rect.centerX() - width / 2f);
                params.topMargin = (int) (rect.top - height);
                break;
            case DOWN:
                params.leftMargin = (int) (rect.centerX() - width / 2f);
                params.topMargin = (int) rect.bottom;
                break;
            case LEFT:
                params.leftMargin = (int) (rect.left - width);
                params.topMargin = (int) (rect.centerY() - height / 2f);
                break;
            default:
                params.leftMargin = (int) rect.right;
                params.topMargin = (int) (rect.centerY() - height / 2f);
                break;
        }
        params.leftMargin += offsetX;
        params.topMargin += offsetY;
        guide.setLayoutParams(params);
    }
}
