/*
 * Paints filled corner wedges on the top or bottom corners of a view. Each wedge runs size pixels
 * from the corner along the horizontal edge, follows a quarter circle of radius size to the
 * vertical edge and closes back at the corner. Edges come from getLeft, getTop, getRight and
 * getBottom, which are parent coordinates, so the canvas must use the parent's space.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class CornerDrawer {
    public static void drawTopCorners(Canvas canvas, Paint paint, View view, int size) {
        int top = view.getTop();
        int left = view.getLeft();
        int right = view.getRight();

        Path leftTop = new Path();
        leftTop.moveTo(left, top);
        leftTop.lineTo(left + size, top);
        // The arc starts at (left+size, top), where the line ended, and sweeps -90 degrees to
        // (left, top+size) before close returns to the corner.
        leftTop.arcTo(new RectF(left, top, left + size * 2, top + size * 2), -90, -90);
        leftTop.close();
        canvas.drawPath(leftTop, paint);

        Path rightTop = new Path();
        rightTop.moveTo(right, top);
        rightTop.lineTo(right - size, top);
        rightTop.arcTo(new RectF(right - size * 2, top, right, top + size * 2), -90, 90);
        rightTop.close();
        canvas.drawPath(rightTop, paint);
    }

    public static void drawBottomCorners(Canvas canvas, Paint paint, View view, int size) {
        int bottom = view.getBottom();
        int left = view.getLeft();
        int right = view.getRight();

        Path leftBottom = new Path();
        leftBottom.moveTo(left, bottom);
        leftBottom.lineTo(left + size, bottom);
        leftBottom.arcTo(new RectF(left, bottom - size * 2, left + size * 2, bottom), 90, 90);
        leftBottom.close();
        canvas.drawPath(leftBottom, paint);

        Path rightBottom = new Path();
        rightBottom.moveTo(right, bottom);
        rightBottom.lineTo(right - size, bottom);
        rightBottom.arcTo(new RectF(right - size * 2, bottom - size * 2, right, bottom), 90, -90);
        rightBottom.close();
        canvas.drawPath(rightBottom, paint);
    }
}
