/*
 * Leaves thin gaps between the cells of a RecyclerView laid out by a GridLayoutManager. Every cell
 * outside the first row gets a top offset and every cell outside the first column gets a left
 * offset, each lineWidth wide. Other layout managers get no offsets.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridDividerDecoration extends RecyclerView.ItemDecoration{

    private int lineWidth;
    private Paint linePaint;

    public GridDividerDecoration() {
        // The gap is half a density-independent pixel, converted to pixels once in the
        // constructor.
        lineWidth = DensityUtils.dpToPx(0.5f);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xffe9e9f0);
        linePaint.setStrokeWidth(lineWidth);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int spanCount = gridLayoutManager.getSpanCount();
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = layoutParams.getViewLayoutPosition();
            int totalSpanCount = parent.getAdapter().getItemCount();
            spanSizeLookup.getSpanGroupIndex(totalSpanCount - 1, spanCount);
            // Despite its name, this is the row index of the item's span group, which is 0 for the
            // first row.
            int currentGroupStart = spanSizeLookup.getSpanGroupIndex(position, spanCount);

            // Example with spanCount 3 and every span of size 1: position 4 has group 1 and span
            // index 1, so it gets both a top and a left offset of lineWidth. Position 0 gets
            // neither.
            int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount);

            if (currentGroupStart > 0) {
                outRect.top = lineWidth;
            }

            if (spanIndex > 0) {
                outRect.left = lineWidth;
            }
        }
    }
}
