/*
 * Renders a TeX formula as a bitmap produced by an external FormulaLoader. layout sizes the box
 * from the element's scale attributes, which are multiples of the text size, and it wraps or
 * shrinks the box to fit the width. draw asks the loader for the bitmap while none is stored. Once
 * the callback has stored one, later draws fit it into the box and centre it.
 */
package unnamed;

import android.util.SizeF;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.List;

public class FormulaRender extends ElementView {
    protected Rect bounds = new Rect();
    /**
     * Stays null until the loader's success callback fires.
     */
    private Bitmap bitmap;
    private FormulaLoader loader;

    public FormulaRender(UbbView view, UbbElement element, FormulaLoader loader) {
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
        bounds.left = start;
        bounds.top = offsetY;
        TexElement element = (TexElement) this.element;
        float widthEm = element.getSizeAttributes().getScaleX();
        float heightEm = element.getSizeAttributes().getScaleY();
        // A zero scale on either axis gives an empty box at the cursor, which draw then skips.
        if (widthEm == 0 || heightEm == 0) {
            bounds.right = start;
            bounds.bottom = offsetY;
            return;
        }

        paint.setTextSize(view.getTextSize());
        float fontSize = paint.getTextSize();
        // The box size is the text size times the scale; for example text size 40 and scaleX 2.5
        // give a width of 100 px.
        float containerWidth = fontSize * widthEm;
        float containerHeight = fontSize * heightEm;

        // The formula stays on the line only if the remaining width is strictly greater than its
        // width. Sizes are rounded up with ceil, so the box is never smaller than computed.
        if (end - start > containerWidth) {
            bounds.right = (int) Math.ceil(start + containerWidth);
            bounds.bottom = (int) Math.ceil(offsetY + containerHeight);
        } else {
            int space = view.getLineSpacing();

            bounds.left = 0;
            if (!CollectionUtils2.isEmpty(prevRects)) {
                bounds.top = Math.max(RectUtils.getUnionBottom(prevRects), offsetY) + space;
            }
            // After wrapping, the box starts at the left edge, so the whole width up to end is
            // available.
            float avaWidth = end;
            if (avaWidth >= containerWidth) {
                bounds.right = (int) Math.ceil(containerWidth);
                bounds.bottom = bounds.top + (int) Math.ceil(containerHeight);

            } else {
                bounds.right = end;
                // A formula wider than the line is shrunk to end, and its height is scaled by the
                // same ratio; for example end 300 and a 600 x 80 box give a height of 40.
                bounds.bottom = bounds.top + (int) (avaWidth / containerWidth * containerHeight);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int width = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;
        // Skips only a box that is empty in both directions, as produced by a zero scale.
        if (width == 0 && height == 0) {
            return;
        }
        if (view.isDebug()) {
            int oc = paint.getColor();
            paint.setColor(0xFFFAE1E1);
            canvas.drawRect(getBounds(), paint);
            paint.setColor(oc);
        }
        TexElement element = (TexElement) this.element;
        if (bitmap == null) {
            // While no bitmap is stored, every draw issues a new load request with the current
            // text size and colour.
            loader.loadFormula(element.getContent(), view.getTextSize(), view.getTextColor(), new ImageLoadCallback() {
                @Override
                public void onImageLoadSuccess(Bitmap b) {
                    bitmap = b;
                }
            });
        } else {
            // The float fit and the centring avoid rounding the bitmap's placement to whole
            // pixels.
            SizeF size = LayoutUtil.fitF(bitmap.getWidth(), bitmap.getHeight(), width, height);
            float px = bounds.left + (width - size.getWidth()) / 2.0f;
            float py = bounds.top + (height - size.getHeight()) / 2.0f;
            RectF projectRect = new RectF(px, py, px + size.getWidth(), py + size.getHeight());
            canvas.drawBitmap(bitmap, null, projectRect, paint);
        }
    }

    /**
     * Implemented outside the view: it turns TeX source, a font size and a colour into a bitmap,
     * which it delivers through the callback.
     */
    public interface FormulaLoader {
        void loadFormula(String tex, int fontSize, int color, ImageLoadCallback callback);
    }

}
