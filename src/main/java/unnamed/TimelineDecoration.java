/*
 * Draws a vertical timeline behind the RecyclerView's visible items as short line segments in one
 * column. Each visible child gets segments chosen by its adapter position. The first item gets one
 * line from 14 dp below its top to 25 dp past its bottom. The last item gets a stub from its top
 * to 4 dp down, and every other item gets both. The stretch between 4 dp and 14 dp below each
 * item's top is left undrawn, and the long line runs 25 dp into the space below the item.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TimelineDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;
    private List<Path> paths;

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawTimeline(c, parent, state);
    }

    private void drawTimeline(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // With zero or one item, no line is drawn.
        if (state.getItemCount() <= 1) {
            return;
        }

        // The paint is made once and reused: a 1 dp anti-aliased stroke.
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(DimenUtils.dp(1));
            paint.setColor(Color.parseColor("#33F2F2F5"));
        }

        // The path list is reused and cleared on each draw, so segments from the previous frame
        // are not drawn again.
        if (paths == null) {
            paths = new ArrayList<>();
        } else {
            paths.clear();
        }

        // x comes from the first visible child's left edge plus 20 dp, so every segment shares one
        // column.
        float x = parent.getChildAt(0).getLeft() + DimenUtils.dp(20);
        float startY;
        float stopY;
        Path path;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == 0) {
                // Example at density 2 with top 100 and bottom 300: the line runs from 128 to 350
                // px.
                startY = child.getTop() + DimenUtils.dp(14);
                stopY = child.getBottom() + DimenUtils.dp(25);
                path = new Path();
                path.moveTo(x, startY);
                path.lineTo(x, stopY);
                paths.add(path);
            } else if (position == state.getItemCount() - 1) {
                startY = child.getTop();
                stopY = child.getTop() + DimenUtils.dp(4);
                path = new Path();
                path.moveTo(x, startY);
                path.lineTo(x, stopY);
                paths.add(path);
            } else {
                // Middle items get the 4 dp top stub, from 100 to 108 px at density 2 for a top of
                // 100, followed by the long line.
                startY = child.getTop();
                stopY = child.getTop() + DimenUtils.dp(4);
                path = new Path();
                path.moveTo(x, startY);
                path.lineTo(x, stopY);
                paths.add(path);

                startY = child.getTop() + DimenUtils.dp(14);
                stopY = child.getBottom() + DimenUtils.dp(25);
                path = new Path();
                path.moveTo(x, startY);
                path.lineTo(x, stopY);
                paths.add(path);
            }
        }

        for (Path p : paths) {
            drawNow(canvas, p, paint);
        }
    }

    private static void drawNow(Canvas canvas, Path path, Paint paint) {
        canvas.drawPath(path, paint);
    }
}
