/*
 * Adds a fixed gap between RecyclerView items, with no leading gap before the first item.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int orientation;

    public SpacingItemDecoration(int spacing, int orientation) {
        // The given value is in dp and is converted to pixels once, here.
        this.spacing = DimenUtils.dp2px(spacing);
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Example: with spacing 10 and VERTICAL, item 1 and every later item get 10dp above them.
        // Any other orientation value puts the gap on the left instead.
        if (parent.getChildLayoutPosition(view) == 0) {
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.top = spacing;
        } else {
            outRect.left = spacing;
        }
    }
}
