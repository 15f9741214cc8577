/*
 * Bounding-box helpers over lists of rectangles; layout uses them to find where the sibling
 * rectangles end.
 */
package unnamed;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class RectUtils {

    public static Rect emptyRect = new Rect(0, 0, 0, 0);

    /**
     * Null or empty input returns the shared emptyRect instance rather than a new Rect. right and
     * bottom start at 0, so the union's right and bottom are never below 0.
     */
    public static Rect getUnion(List<Rect> bounds) {
        if (bounds == null || bounds.size() == 0) {
            return emptyRect;
        }
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = 0;
        int bottom = 0;
        for (Rect rect : bounds) {
            if (rect.left < left) {
                left = rect.left;
            }
            if (rect.top < top) {
                top = rect.top;
            }
            if (rect.right > right) {
                right = rect.right;
            }
            if (rect.bottom > bottom) {
                bottom = rect.bottom;
            }
        }
        return new Rect(left, top, right, bottom);
    }

    public static int getUnionTop(List<Rect> bounds, Rect... others) {
        // Copies bounds before appending the extra rects, so the caller's list is left unchanged;
        // bounds must not be null here.
        List<Rect> rects = new ArrayList<>(bounds);
        for (Rect rect : others) {
            rects.add(rect);
        }
        return getUnion(rects).top;
    }

    public static int getUnionBottom(List<Rect> bounds, Rect... others) {
        List<Rect> rects = new ArrayList<>(bounds);
        for (Rect rect : others) {
            rects.add(rect);
        }
        return getUnion(rects).bottom;
    }

    public static int getUnionWidth(List<Rect> bounds) {
        Rect rect = getUnion(bounds);
        return rect.right - rect.left;
    }

    /**
     * Returns null for a null or empty list.
     */
    public static Rect getLastRect(List<Rect> bounds) {
        if (bounds == null || bounds.size() == 0) {
            return null;
        } else {
            return bounds.get(bounds.size() - 1);
        }
    }
}
