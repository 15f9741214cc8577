/*
 * findSnapView considers only laid-out children at page-start positions (multiples of row*column)
 * and picks the one whose leading edge is closest to the padded start.
 * calculateDistanceToFinalSnap then scrolls that edge onto the start. On a fling,
 * findTargetSnapPosition steps from that page and clamps to the existing pages. All three measure
 * along whichever axis the layout manager scrolls.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Snaps a paged grid (row x column items a page) to whole pages: a scroll settles on the page whose
 * first item is nearest the start, a fling moves one page on or back.
 */
public class PagerGridSnapHelper extends SnapHelper {
    private int row = 1;
    private int column = 1;

    public PagerGridSnapHelper setRow(int row) {
        // Clamped to at least 1, so row*column is never 0 in the modulo and division below.
        this.row = Math.max(1, row);
        return this;
    }

    public PagerGridSnapHelper setColumn(int column) {
        this.column = Math.max(1, column);
        return this;
    }

    /**
     * Gives the distance of the view's decorated leading edge from the padded start; it is
     * negative once the view has scrolled past the start.
     */
    private static int start(RecyclerView.LayoutManager layoutManager, View view) {
        return layoutManager.canScrollHorizontally()
                ? layoutManager.getDecoratedLeft(view) - layoutManager.getPaddingLeft()
                : layoutManager.getDecoratedTop(view) - layoutManager.getPaddingTop();
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // Only the scrolling axis gets a distance; the other stays 0.
        int[] distance = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            distance[0] = start(layoutManager, targetView);
        } else {
            distance[1] = start(layoutManager, targetView);
        }
        return distance;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        int pageSize = row * column;
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            // With 2 rows and 3 columns, only positions 0, 6, 12 and so on are candidates. If none
            // is laid out, null means no snap.
            if (child == null || layoutManager.getPosition(child) % pageSize != 0) {
                continue;
            }
            // The absolute value lets a page just before the start and one just after compete on
            // equal terms.
            int distance = Math.abs(start(layoutManager, child));
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = child;
            }
        }
        return nearest;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        View snapView = findSnapView(layoutManager);
        int itemCount = layoutManager.getItemCount();
        if (snapView == null || itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        int pageSize = row * column;
        int page = layoutManager.getPosition(snapView) / pageSize;
        int velocity = layoutManager.canScrollHorizontally() ? velocityX : velocityY;
        int offset = start(layoutManager, snapView);
        // A forward fling moves on only if the snap page's start is at or before the padded start.
        // A backward fling moves back only if it is at or after. This keeps a page that is still
        // ahead from being skipped. With a page size of 6, snap position 12 (page 2), positive
        // velocity and offset -40, the target is page 3, position 18. With offset +40 it stays at
        // 12.
        if (velocity > 0 && offset <= 0) {
            page++;
        } else if (velocity < 0 && offset >= 0) {
            page--;
        }
        // With 20 items and a page size of 6, lastPage = 19/6 = 3, so the highest target is
        // position 18.
        int lastPage = (itemCount - 1) / pageSize;
        return Math.max(0, Math.min(lastPage, page)) * pageSize;
    }
}
