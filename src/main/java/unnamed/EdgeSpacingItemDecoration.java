/*
 * Gives RecyclerView items negative horizontal offsets up to a position limit, which pulls
 * neighbouring items closer together.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EdgeSpacingItemDecoration extends RecyclerView.ItemDecoration {
    int spacing = DensityUtils.dpToPx(6);
    private int limit = Integer.MAX_VALUE;

    public void setLimit(int limit) {
        this.limit = limit;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Example with limit 3: position 0 loses spacing on its right, position 1 on both sides,
        // position 2 on its left only, and position 3 onward is unchanged.
        if (position < limit - 1) {
            outRect.right -= spacing;
        }
        if (position == 0) {
            return;
        }
        if (position < limit) {
            outRect.left -= spacing;
        }
    }
}
