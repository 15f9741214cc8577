/*
 * Adds spacing between RecyclerView items, converting a dp value to pixels for each item. The
 * first offset query checks the layout manager once and caches the mode and span count. Vertical
 * lists get space below each item and horizontal lists get space on the right. Grids with more
 * than one span get horizontal gaps split between neighboring columns, and for more than three
 * spans the RecyclerView itself is also padded once.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration2 extends RecyclerView.ItemDecoration {
    private int spacingDp;
    /**
     * Stays -1 until the first offset query sets it.
     */
    private int spanCount;

    /**
     * 0: means the linear layout is vertical, 1 means the linear layout is horizontal
     * -1: indicate this field is not set yet
     * 2: means the grid layout
     */
    private int layoutMode;

    /**
     * Makes the parent padding for wide grids get applied only once.
     */
    private boolean paddingApplied;

    public SpacingItemDecoration2(int spacingDp) {
        this.spacingDp = spacingDp;
        this.layoutMode = -1;
        this.spanCount = -1;
        this.paddingApplied = false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // trick for getting the layout mode of recycle view
        if (layoutMode == -1) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                // A GridLayoutManager with a single span is treated like a vertical list (mode 0).
                // Any other manager is cast to LinearLayoutManager.
                spanCount = (spanCount >= 0) ? spanCount : ((GridLayoutManager) layoutManager).getSpanCount();
                layoutMode = (spanCount > 1) ? 2 : 0;
            } else {
                LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
                // VERTICAL gives mode 0, with space below each item.
                // HORIZONTAL gives mode 1, with space on the right.
                layoutMode = (LinearLayoutManager.VERTICAL == linear.getOrientation()) ? 0 : 1;
                spanCount = 1;
            }
        }

        int pos = parent.getChildAdapterPosition(view);
        if (layoutMode == 0) {
            outRect.set(0, 0, 0, dpToPx(view, spacingDp));
        } else if (1 == layoutMode) {
            outRect.set(0, 0, dpToPx(view, spacingDp), 0);
        } else if (2 == layoutMode) {
            // Gaps are split so neighboring columns add up to one full gap. With 16 px spacing and
            // 2 spans, the left item gets right=8 and the right item gets left=8. With 3 spans,
            // the outer edges get 0 and the middle column gets 8 on both sides. Grids do not get a
            // vertical offset here.
            int spacing = dpToPx(view, spacingDp);
            if (spanCount == 2 && isFirstInRow(pos)) {
                outRect.set(0, 0, spacing / 2, 0);
            } else if (spanCount == 2 && isLastInRow(pos)) {
                outRect.set(spacing / 2, 0, 0, 0);
            } else if (spanCount == 3 && isFirstInRow(pos)) {
                outRect.set(0, 0, spacing / 2, 0);
            } else if (spanCount == 3 && isMiddleColumn(pos)) {
                outRect.set(spacing / 2, 0, spacing / 2, 0);
            } else if (spanCount == 3 && isLastInRow(pos)) {
                outRect.set(spacing / 2, 0, 0, 0);
            } else if (spanCount > 3 && isFirstInRow(pos)) {
                outRect.set(spacing / 2, 0, spacing / 2, 0);
            } else if (spanCount > 3 && isMiddleColumn(pos)) {
                outRect.set(spacing / 2, 0, spacing / 2, 0);
            } else if (spanCount > 3 && isLastInRow(pos)) {
                outRect.set(spacing / 2, 0, spacing / 2, 0);
            }
            // With more than three spans, every item has half a gap on each side, so padding the
            // parent by half a gap gives the outer edges a full gap.
            if (spanCount > 3 && !paddingApplied) {
                paddingApplied = true;
                int padding = spacing / 2;
                parent.setPadding(padding, parent.getPaddingTop(), padding, parent.getPaddingBottom());
                parent.setClipToPadding(false);
            }
        }
    }

    private boolean isFirstInRow(int index) {
        // A single-span layout counts every item as first, last and middle.
        return (spanCount > 1) ? (index % spanCount == 0) : true;
    }

    private boolean isLastInRow(int index) {
        return (spanCount > 1) ? (index % spanCount == spanCount - 1) : true;
    }

    private boolean isMiddleColumn(int index) {
        if (spanCount <= 1) {
            return true;
        }

        if (spanCount == 2) {
            return false;
        }

        int colIndex = index % spanCount;
        return colIndex > 0 & colIndex < spanCount - 1;
    }

    public void attachTo(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(this);
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; for example, 5 dp at density 1.5
     * gives 7.5 + 0.5 = 8 px. A null view returns -1.
     */
    private int dpToPx(View view, float dp) {
        if (view == null) {
            return -1;
        }

        float scale = view.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
