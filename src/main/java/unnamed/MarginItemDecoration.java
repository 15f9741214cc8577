/*
 * Gives every RecyclerView item negative offsets of the same size on all four sides, using the dp
 * values passed to the constructor, so each item's reserved space shrinks by those amounts.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MarginItemDecoration extends RecyclerView.ItemDecoration {

    int horizontalSpace = 0;
    int verticalSpace = 0;

    public MarginItemDecoration(float horizontalDp, float verticalDp) {
        // Converted to pixels once, at construction.
        horizontalSpace = DensityUtils.dpToPx(horizontalDp);
        verticalSpace = DensityUtils.dpToPx(verticalDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left -= horizontalSpace;
        outRect.right -= horizontalSpace;
        outRect.top -= verticalSpace;
        outRect.bottom -= verticalSpace;
    }
}
