/*
 * Renders an external image whose size comes from the element's attributes, scaled to screen
 * density. layout keeps the image on the current line when it fits. Otherwise it moves the image
 * to the left edge below the earlier rects, caps its width at end and scales its height to match.
 * draw paints a grey placeholder and asks the ImageLoader for the bitmap until setBitmap has
 * stored one, and after that it stretches the bitmap over the box. For selection it counts as one
 * character with empty text.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.List;

public class ImageRender extends ElementView implements TextIndexed {
    protected Rect bounds = new Rect();
    /**
     * Set only through setBitmap, called by the loader; null means draw shows the placeholder.
     */
    private Bitmap bitmap;
    private ImageLoader loader;

    public ImageRender(UbbView view, UbbElement element, ImageLoader loader) {
        super(view, element);
        this.loader = loader;
    }

    @Override
    public List<Rect> getRects() {
        List<Rect> rects = new ArrayList<>();
        rects.add(bounds);
        return rects;
    }

    @Override
    public void layout(int start, int offsetY, int end, List<Rect> prevRects) {
        ImageElement element = (ImageElement) this.element;
        int width = toPixels(view.getResources(), element.getImageAttributes().getFirst());
        int height = toPixels(view.getResources(), element.getImageAttributes().getSecond());
        // Unlike the line-height renders, an exact fit counts here; for example start 0, end 200
        // and width 200 stay on the line.
        if (end - start >= width) {
            bounds.left = start;
            bounds.top = offsetY;
            bounds.right = start + width;
            bounds.bottom = offsetY + height;
        } else {
            bounds.left = 0;
            // No line spacing is added when wrapping, so the image sits directly under the
            // previous content.
            bounds.top = Math.max(RectUtils.getUnionBottom(prevRects), offsetY);
            // Width is capped at end; for example a 400 x 200 image with end 300 gets width 300,
            // and fit is asked for a height that matches that width.
            int imageWidth = Math.min(width, end);
            ScreenSize size = LayoutUtil.fit(width, height, imageWidth, Integer.MAX_VALUE);
            bounds.right = bounds.left + imageWidth;
            bounds.bottom = bounds.top + size.getHeight();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int width = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;
        // Returns early only when both sizes are non-positive, so a box that is zero on just one
        // axis still reaches drawing.
        if (width <= 0 && height <= 0) {
            return;
        }
        if (view.isDebug()) {
            int oc = paint.getColor();
            paint.setColor(0xFFFAE1E1);
            canvas.drawRect(getBounds(), paint);
            paint.setColor(oc);
        }

        final ImageElement element = (ImageElement) this.element;
        if (bitmap == null) {
            // placeholder
            paint.setColor(0xFFDFDFDF);
            // The shared paint keeps this grey fill afterwards, and later drawing with it will use
            // that colour.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(getBounds(), paint);
            // 交给外部的加载器处理
            loader.loadImage(element.getContent(),
                    toPixels(view.getResources(), element.getImageAttributes().getFirst()),
                    toPixels(view.getResources(), element.getImageAttributes().getSecond()),
                    ImageRender.this::setBitmap);
        } else {
            // The bitmap is drawn straight into the box with no aspect-ratio fit, so it stretches
            // to whatever size layout chose.
            canvas.drawBitmap(bitmap, null, bounds, paint);
        }
    }

    /**
     * The loader's callback target. It only stores the bitmap; the stored bitmap shows on a later
     * draw.
     */
    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String getText(int x, int y) {
        return "";
    }

    @Override
    public SelectInfo getPosition(int x, int y) {
        if (getBounds().contains(x, y)) {
            return new SelectInfo(0, 1);
        }
        return SelectInfo.NONE;
    }

    @Override
    public List<Rect> getRects(int start, int end) {
        List<Rect> rects = new ArrayList<>();
        rects.add(getBounds());
        return rects;
    }

    @Override
    public int getLength() {
        return 1;
    }

    @Override
    public int getOffset(int x, int y) {
        return 0;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private int toPixels(Resources resources, int w) {
        // The attribute value is scaled by densityDpi / 240 and truncated; for example 100 at 480
        // dpi becomes 200 px.
        return (int) (w * (resources.getDisplayMetrics().densityDpi * 1.0f / 240f));
    }

    /**
     * Implemented outside the view: it gets the URL and the pixel size and returns the bitmap
     * through the callback.
     */
    public interface ImageLoader {
        void loadImage(String url, int width, int height, ImageLoadCallback callback);
    }
}
