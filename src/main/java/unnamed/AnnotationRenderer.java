/*
 * Draws an inline annotation icon inside a UbbView text flow and switches between an unread and a
 * read image depending on the ReadListener. layout computes two boxes: bounds, which getRects
 * reports to the surrounding flow, and hitBounds, a larger box that both receives the bitmap in
 * draw and answers taps in containsPoint. The icon size follows the view's text size but is
 * clamped. Before layout both boxes are empty, so draw returns early.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.vallenix.android.ubb.R;
import com.vallenix.android.ubb.UbbView;

import java.util.Collections;
import java.util.List;

public class AnnotationRenderer extends ElementView {
    /**
     * Decoded icon, kept until the wanted resource id differs from drawableRes.
     */
    private Bitmap bitmap;
    /**
     * Resource id of the cached bitmap; it starts at 0, which no Android resource id uses, so the
     * first draw always decodes.
     */
    private int drawableRes;
    /**
     * Layout box handed to the flow through getRects.
     */
    private Rect bounds = new Rect();
    /**
     * Tap target and bitmap destination, larger than bounds.
     */
    private Rect hitBounds = new Rect();
    /**
     * May be null, in which case the unread icon is always shown.
     */
    private final ReadListener readListener;

    public AnnotationRenderer(UbbView view, UbbElement element, ReadListener readListener) {
        super(view, element);
        this.readListener = readListener;
    }

    @Override
    public List<Rect> getRects() {
        return Collections.singletonList(bounds);
    }

    @Override
    public void layout(int x, int y, int constraintRight, List<Rect> prevObjects) {
        int textSize = view.getTextSize();
        // Scales dp(16) by textSize/54, then clamps the result to [dp(12), dp(20)]: at text size
        // 54 the icon is dp(16); at 27 it would be dp(8) and is raised to dp(12).
        int iconSize = (int)(DensityUtils2.dp(16) * textSize / 54f);
        int clampedIconSize = Math.min(Math.max(iconSize, DensityUtils2.dp(12)), DensityUtils2.dp(20));

        // When the icon no longer fits before constraintRight, it moves half an icon in from the
        // left edge. Its box is two icons tall and is centred half a line height below the lower
        // of y and the previous rects' bottom. The hit box is widened by half an icon on each
        // side.
        if (constraintRight - x < clampedIconSize) {
            paint.setTextSize(textSize);
            int h = FontMetricsUtils.getLineHeight(paint) + view.getLineSpacing() * 2;
            this.bounds.left = clampedIconSize / 2;
            this.bounds.right = this.bounds.left + clampedIconSize;
            this.bounds.top = h / 2 + Math.max(RectUtils.getUnionBottom(prevObjects, new Rect[0]), y) - clampedIconSize;
            this.bounds.bottom = this.bounds.top + clampedIconSize * 2;
            hitBounds.set(bounds.left - clampedIconSize / 2, bounds.top, bounds.right + clampedIconSize / 2, bounds.bottom);
        } else {
            // Inline case: an icon-sized square at x, vertically centred on the midpoint between y
            // and the bottom of the previous rects. The hit box is a square two icons wide,
            // shifted up and left by half an icon.
            bounds.left = x;
            bounds.right = bounds.left + clampedIconSize;
            bounds.top = (y + RectUtils.getUnionBottom(prevObjects, new Rect[0])) / 2 - clampedIconSize / 2;
            bounds.bottom = bounds.top + clampedIconSize;

            hitBounds.left = x;
            hitBounds.right = hitBounds.left + 2 * clampedIconSize;
            hitBounds.top = y;
            hitBounds.bottom = hitBounds.top + 2 * clampedIconSize;
            hitBounds.offset(-clampedIconSize / 2, -clampedIconSize / 2);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int w = bounds.right - bounds.left;
        int h = bounds.bottom - bounds.top;
        // Returns only when both width and height are non-positive, which is the state before any
        // layout.
        if (w <= 0 && h <= 0) {
            return;
        }
        // draw hit area
        if (view.isDebug()) {
            int color = paint.getColor();
            paint.setColor(0x11ff0000);
            canvas.drawRect(hitBounds, paint);
            paint.setColor(0xfffae1e1);
            canvas.drawRect(getBounds(), paint);
            paint.setColor(color);
        }

        int drawableRes;
        if (readListener != null && readListener.hasBeenRead(getElement())) {
            drawableRes = R.drawable.ubb_ann_read;
        } else {
            drawableRes = R.drawable.ubb_ann;
        }
        // Decodes only when the read state changes the resource, so repeated draws reuse the
        // bitmap.
        if (drawableRes != this.drawableRes) {
            this.drawableRes = drawableRes;
            bitmap = BitmapFactory.decodeResource(view.getResources(), this.drawableRes);
        }

        // The bitmap is stretched into hitBounds, not bounds, so the visible icon matches the tap
        // area.
        canvas.drawBitmap(bitmap, null, hitBounds, paint);
    }

    @Override
    public boolean containsPoint(int x, int y) {
        // && binds tighter than ||, so this is true when the point is inside hitBounds or when the
        // superclass check accepts it.
        return hitBounds != null && hitBounds.contains(x, y) || super.containsPoint(x, y);
    }

    public static interface ReadListener {
        boolean hasBeenRead(UbbElement element);
    }
}
