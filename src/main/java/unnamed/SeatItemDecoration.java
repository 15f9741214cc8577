package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a thin line round each seat of the co-study room's grid, over the seats, so the seats keep
 * their exact share of the page.
 */
public class SeatItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public SeatItemDecoration() {
        paint.setColor(0xFF2B3340);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dp2px(1f));
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), paint);
        }
    }
}
