/*
 * Base for drawing pen points onto a bitmap. The constructor wraps the bitmap in a canvas with
 * anti-aliasing and bitmap filtering, plus a source-over paint that subclasses share. clearCanvas
 * wipes the canvas to transparent, and reset forgets lastPoint.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

import com.vallenix.android.smartpen.table.FbPointBean;

public abstract class PointRenderer {
    protected Xfermode srcOverMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
    protected Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    protected Canvas canvas;
    protected Paint paint;
    protected FbPointBean lastPoint;
    protected Bitmap bitmap;

    public PointRenderer(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.canvas = createCanvas(bitmap);
        this.paint = createPaint();
    }

    public static Canvas createCanvas(Bitmap bitmap) {
        Canvas canvas = new Canvas();
        // The filter adds the anti-alias and bitmap-filter flags to every draw and clears none.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.setBitmap(bitmap);
        return canvas;
    }

    public static Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        return paint;
    }

    /**
     * Two points are near when both x and y differ by at most 5 units. For example, (10,10) and
     * (14,16) are not near because y differs by 6.
     */
    protected static boolean isNearPoint(FbPointBean p1, FbPointBean p2) {
        if (Math.abs(p1.x - p2.x) > 5.0f) {
            return false;
        }
        if (Math.abs(p1.y - p2.y) > 5.0f) {
            return false;
        }
        return true;
    }

    public void clearCanvas() {
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        // CLEAR zeroes every pixel under the rect whatever the paint colour. Restoring source-over
        // afterwards lets later strokes blend normally.
        paint.setXfermode(clearMode);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
        paint.setXfermode(srcOverMode);
    }

    public void reset() {
        this.lastPoint = null;
    }
}
