/*
 * Spaces a RecyclerView grid: every row but the last gets bottomSpacing below it, and horizontal
 * spacing is split so each item gives up the same total width.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int columnCount;
    private final int spacing;
    private final int bottomSpacing;

    public GridSpacingDecoration(int columns, int spacing, int bottomSpacing) {
        this.columnCount = columns;
        this.spacing = spacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int count = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        // Lists of zero or one item get no offsets at all.
        if (count <= 1) {
            return;
        }
        int index = parent.getChildAdapterPosition(view);
        int rows = (int) Math.ceil(count * 1.0f / columnCount);
        outRect.bottom = Math.ceil((index + 1) * 1.0f / columnCount) == rows ? 0 : bottomSpacing;
        if (columnCount <= 1) {
            return;
        }
        // Integer math, e.g. 3 columns and spacing 30: the share is 20, and columns 0, 1, 2 get
        // left/right 0/20, 10/10, 20/0.
        int totalSpaceWidth = spacing * (columnCount - 1) / columnCount;
        int column = index % columnCount;
        outRect.left = column * (totalSpaceWidth / (columnCount - 1));
        outRect.right = totalSpaceWidth - outRect.left;
    }
}
