/*
 * Draws a small pill-shaped label with text at the top edge of a fill-in blank, colored by the
 * blank's style. draw asks createPainter for a painter matching the current style, and
 * BlankPainter places the label at the first rect of the blank, keeps it horizontally inside the
 * view, and paints background and text with the shared paint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.vallenix.android.question.common.R;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.render.inputrenders.BlankStyle;

import java.util.List;

public class BlankRenderer extends BlankRender {

    private final Rect bounds = new Rect();
    private String text;

    public BlankRenderer(UbbView ubbView, UbbElement element) {
        super(ubbView, element);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Elements of any other type ignore the style.
     */
    public void setBlankStyle(BlankStyle blankStyle) {
        if (!(element instanceof FillBlankElement)) {
            return;
        }
        FillBlankElement fillBlankElement = (FillBlankElement) element;
        fillBlankElement.setBlankStyle(blankStyle);
    }

    public String getBlankId(){
        return element.getElementId();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        List<Rect> rects = getRects();
        // A new painter is built on each draw, so a style set through setBlankStyle takes effect
        // on the next redraw.
        BlankPainter bp = createPainter(((FillBlankElement) getElement()).getBlankStyle());
        // Nothing is drawn without a matching painter or without any rect; only the first rect
        // anchors the label.
        if (bp != null && CollectionUtils2.isNotEmpty(rects)) {
            bounds.set(0, 0, view.getWidth(), view.getHeight());
            bp.draw(canvas, paint, text, rects.get(0), bounds);
        }
    }

    /**
     * All labels use white 10sp text.
     */
    private static BlankPainter createPainter(BlankStyle style) {
        // Returns null for a missing style or any style other than FOCUS, WRONG and CORRECT, which
        // leaves the blank without a label. FOCUS takes its background from a color resource, the
        // other two from fixed values.
        if (style == null) {
            return null;
        }
        switch (style) {
            case FOCUS: {
                return new BlankPainter(Color.WHITE, DensityUtils2.sp2px(10), ColorResolver.getColor(R.color.fb_blue));
            }
            case WRONG: {
                return new BlankPainter(Color.WHITE, DensityUtils2.sp2px(10), 0xffff5a5f);
            }
            case CORRECT: {
                return new BlankPainter(Color.WHITE, DensityUtils2.sp2px(10), 0xff2bc8a0);
            }
            default:
                return null;
        }
    }

    static class BlankPainter {
        private final int textColor;
        private final int backgroundColor;
        private final Rect textBounds = new Rect();
        private final RectF backgroundBounds = new RectF();
        private final float textSize;

        private BlankPainter(int textColor, float textSize, int backgroundColor) {
            this.textColor = textColor;
            this.textSize = textSize;
            this.backgroundColor = backgroundColor;
        }

        /**
         * Also changes the text size of the shared paint and leaves its color set to the text
         * color; only the typeface is put back.
         */
        public void draw(Canvas canvas, Paint paint, String text, Rect anchor, Rect bounds) {
            paint.setTextSize(textSize);
            // getTextBounds gives bounds relative to the text origin on the baseline, so after the
            // offset the text sits above the anchor's top edge, shifted 2dp left of it.
            paint.getTextBounds(text, 0, text.length(), textBounds);
            textBounds.offset(anchor.left - DensityUtils2.dp2px(2), anchor.top);
            // Keeps the label inside the view: with a 300px view, bounds from -4 to 40 shift right
            // by 4, and bounds from 260 to 320 shift left by 20. When the text is wider than the
            // view, the right-edge shift is applied last and wins.
            if (textBounds.left < bounds.left) {
                textBounds.offset(bounds.left - textBounds.left, 0);
            }
            if (textBounds.right > bounds.right) {
                textBounds.offset(bounds.right - textBounds.right, 0);
            }
            paint.setColor(backgroundColor);
            // Pads the text by 6dp on each side, 2.5dp on top and 5dp below; a corner radius of
            // half the height rounds the short ends fully.
            backgroundBounds.set(textBounds.left - DensityUtils2.dp2px(6), textBounds.top - DensityUtils2.dp2px(2.5f),
                textBounds.right + DensityUtils2.dp2px(6), textBounds.bottom + DensityUtils2.dp2px(5));
            canvas.drawRoundRect(backgroundBounds, backgroundBounds.height() / 2, backgroundBounds.height() / 2, paint);
            paint.setColor(textColor);
            Typeface typeface = paint.getTypeface();
            // Bold is used only for this text; the earlier typeface is restored right after so
            // later draws with this paint keep it.
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            canvas.drawText(text, textBounds.left, textBounds.bottom, paint);
            paint.setTypeface(typeface);
        }
    }
}
