/*
 * Draws six dashed horizontal lines behind a RecyclerView's items, evenly spaced from its top down
 * to 50dp above its bottom.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

public class GridLineDecoration extends RecyclerView.ItemDecoration {
    private int bottomOffset = DimenUtils.dp(50);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridLineDecoration() {
        paint.setColor(0xFFDDE0E5);
        paint.setStrokeWidth(DimenUtils.dp(0.5f));
        paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int count = 5;
        // The height values are ints, so the division drops the remainder before the result
        // becomes a float; for example, 403 pixels over 5 gives 80.
        float space = (parent.getHeight() - bottomOffset) / count;
        // i runs from 0 to count inclusive, giving count + 1 lines.
        for (int i = 0; i <= count; i++) {
            float top = space * i;
            c.drawLine(0, top, parent.getRight(), top, paint);
        }
    }
}
