/*
 * Fades the side panels of path rows by their distance from the middle of the screen as the path
 * scrolls. onScroll takes its first argument as the scroll offset and finds a row inside the
 * screen-height window with a binary search. It then walks outward both ways until a row leaves
 * that window, passing each row to updateChildAlpha.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.ui.pathlayout.FlipPageScrollView;

class FadeOnScrollListener implements FlipPageScrollView.ScrollCallback {

    private final ViewGroup parent;
    /**
     * Computed once from the full screen height at construction; a 2000px screen gives fadeStart
     * 400 and fadeRange 200.
     */
    private final int viewportHeight = ScreenUtils.getScreenHeight();
    private final int fadeStart = viewportHeight / 5;
    private final int fadeRange = viewportHeight / 10;
    private int lastY;

    public FadeOnScrollListener(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public void onScroll(int x, int y, int oldY) {
        // Offsets within 1dp of the last handled one are ignored. lastY only moves when an update
        // runs, so slow drifts still trigger once they add up to 1dp.
        if (Math.abs(x - lastY) < DensityUtils2.dp2px(1.0f)) {
            return;
        }
        lastY = x;
        int centerIndex = findCenterIndex(parent, x);
        int center = x + viewportHeight / 2;
        for (int i = centerIndex; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child == null || child.getBottom() < x || child.getTop() > viewportHeight + x) {
                break;
            }
            updateChildAlpha(child, center);
        }

        for (int i = centerIndex + 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child == null || child.getBottom() < x || child.getTop() > viewportHeight + x) {
                break;
            }
            updateChildAlpha(child, center);
        }
    }

    /**
     * Returns a row that overlaps the window when the search finds one, and otherwise the midpoint
     * of the final bounds. With no children max is -1, so the result is 0, and getChildAt(0) then
     * yields null, which stops both walks.
     */
    private int findCenterIndex(ViewGroup parent, int scrollY) {
        int min = 0;
        int max = parent.getChildCount() - 1;
        while (min < max) {
            int mid = (min + max) / 2;
            View midChild = parent.getChildAt(mid);
            if (midChild.getBottom() < scrollY) {
                // mid lies above the visible area (the path places child 0 lowest, later ones higher)
                max = mid;
            } else if (midChild.getTop() > scrollY + viewportHeight) {
                min = mid + 1;
            } else {
                return mid;
            }
        }
        return (max + min) / 2;
    }

    @Override
    public boolean interceptScroll(int l, int t, int oldl) {
        return false;
    }

    /**
     * Alpha stays 1 within fadeStart of the center, then drops linearly to 0 over fadeRange. With
     * 400 and 200, a row 500px off center gets 0.5, and one 600px or more away gets 0.
     */
    private void updateChildAlpha(View child, int center) {
        if (child == null || child.findViewById(R.id.right_teacher) == null) {
            return;
        }
        int childCenter = (child.getTop() + child.getBottom()) / 2;
        int deltaToCenter = Math.abs(childCenter - center);
        float alpha = deltaToCenter < fadeStart
                ? 1.0f
                : Math.max(0, 1.0f - Math.abs(deltaToCenter - fadeStart) * 1.0f / fadeRange);

        child.findViewById(R.id.left_view).setAlpha(alpha);
        child.findViewById(R.id.right_view).setAlpha(alpha);
    }
}
