/*
 * Adds gaps around fixed rows of a list and draws a thin line above the first and fourth rows.
 * getItemOffsets reserves space by adapter position, while onDrawOver draws over children by their
 * index among the views on screen.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LectureDividerDecoration extends RecyclerView.ItemDecoration {

    Paint dividerPaint;
    private int dividerOffset = 0;

    public LectureDividerDecoration() {
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(0xFFF2F2F5);
        dividerPaint.setStrokeWidth(DensityUtils.dpToPx(1f));
        dividerOffset = DensityUtils2.dpToPx(5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        // Rows 0 and 3 get a 5dp gap above and row 2 gets one below, so rows 2 and 3 are 10dp
        // apart.
        if (pos == 0 || pos == 3) {
            outRect.top = dividerOffset;
        } else if (pos == 2) {
            outRect.bottom = dividerOffset;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        if (childCount > 0) {
            View firstChild = parent.getChildAt(0);
            int firstChildTop = firstChild.getTop();
            // The line sits at the child's top minus the gap, which is the upper edge of the space
            // reserved above the child.
            c.drawLine(firstChild.getLeft(), firstChildTop - dividerOffset, firstChild.getRight(), firstChildTop - dividerOffset, dividerPaint);
        }
        // The second line needs at least four children on screen.
        if (childCount > 3) {
            View fourthChild = parent.getChildAt(3);
            int fourthChildTop = fourthChild.getTop();
            c.drawLine(fourthChild.getLeft(), fourthChildTop - dividerOffset, fourthChild.getRight(), fourthChildTop - dividerOffset, dividerPaint);
        }
    }
}
