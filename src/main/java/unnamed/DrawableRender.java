/*
 * Renders an inline image taken from an app resource, sized to one text line, and acts as a single
 * selectable text unit. The constructor decodes the bitmap only when the element text starts with
 * "drawable:". Otherwise the bitmap stays null, layout leaves the bounds untouched, and draw
 * paints only the debug box. The selection methods treat the whole image as one character with
 * empty text.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.List;

public class DrawableRender extends ElementView implements TextIndexed {
    /**
     * Null when the text has no "drawable:" prefix or the resource cannot be decoded; layout and
     * draw both check for this.
     */
    private Bitmap bitmap;
    protected Rect bounds = new Rect();

    public DrawableRender(UbbView view, UbbElement element) {
        super(view, element);
        ImageSpanElement imageElement = (ImageSpanElement) element;
        if (imageElement.getText().startsWith("drawable:")) {
            // The resource id is read from the element content, while the prefix test above looks
            // at the element text.
            bitmap = loadBitmap(view.getResources(), imageElement.getContent());
        }
    }

    private Bitmap loadBitmap(Resources resources, String text) {
        // substring(9) drops the first nine characters, the length of "drawable:", and the rest
        // must be a decimal int or a NumberFormatException is thrown. BitmapFactory.decodeResource
        // returns null when the resource cannot be decoded.
        return BitmapFactory.decodeResource(resources, Integer.parseInt(text.substring(9)));
    }

    @Override
    public List<Rect> getRects() {
        List<Rect> rects = new ArrayList<>();
        rects.add(bounds);
        return rects;
    }

    @Override
    public void layout(int start, int offsetY, int end, List<Rect> prevRects) {
        if (bitmap == null) {
            return;
        }
        bounds.left = start;
        bounds.top = offsetY;
        paint.setTextSize(view.getTextSize());
        int h = FontMetricsUtils.getLineHeight(paint);
        // The bitmap is fitted to the line height h with no width limit.
        ScreenSize size = LayoutUtil.fit(bitmap.getWidth(), bitmap.getHeight(), Integer.MAX_VALUE, h);
        // The image stays on the line only if the remaining width is strictly greater than its
        // fitted width. Otherwise it moves to the left edge, one line spacing below the lower of
        // the previous content and offsetY.
        if (end - start > size.getWidth()) {
            bounds.right = bounds.left + size.getWidth();
            bounds.bottom = bounds.top + h;
        } else {
            bounds.left = 0;
            if (!CollectionUtils2.isEmpty(prevRects)) {
                bounds.top = Math.max(RectUtils.getUnionBottom(prevRects), offsetY) + view.getLineSpacing();
            }
            bounds.right = bounds.left + size.getWidth();
            bounds.bottom = bounds.top + h;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (view.isDebug()) {
            int oc = paint.getColor();
            paint.setColor(0xFFFAE1E1);
            canvas.drawRect(getBounds(), paint);
            paint.setColor(oc);
        }
        if (bitmap != null) {
            int w = bounds.right - bounds.left;
            int h = bounds.bottom - bounds.top;
            // The bitmap is refitted into the box and centred, and the odd pixel of the margin is
            // rounded down.
            ScreenSize size = LayoutUtil.fit(bitmap.getWidth(), bitmap.getHeight(), w, h);
            Rect centerRect = new Rect();
            centerRect.left = bounds.left + (w - size.getWidth()) / 2;
            centerRect.top = bounds.top + (h - size.getHeight()) / 2;
            centerRect.right = centerRect.left + size.getWidth();
            centerRect.bottom = centerRect.top + size.getHeight();
            canvas.drawBitmap(bitmap, null, centerRect, paint);
        }
    }

    @Override
    public String getText(int x, int y) {
        return "";
    }

    @Override
    public SelectInfo getPosition(int x, int y) {
        if (getBounds().contains(x, y)) {
            // Any point inside the box selects the range 0 to 1, which is the whole image.
            return new SelectInfo(0, 1);
        }
        return SelectInfo.NONE;
    }

    @Override
    public List<Rect> getRects(int start, int end) {
        List<Rect> rects = new ArrayList<>();
        // start and end are ignored: any range inside this unit covers the full box.
        rects.add(getBounds());
        return rects;
    }

    @Override
    public int getLength() {
        // Takes up exactly one character position in text indexing.
        return 1;
    }

    @Override
    public int getOffset(int x, int y) {
        return 0;
    }
}
