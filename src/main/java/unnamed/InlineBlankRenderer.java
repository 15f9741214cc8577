/*
 * layout fills the shared bounds rect and draw only reads it, so layout must run first, and again
 * whenever the text, the text size or the available width changes. The paint comes from the
 * caller: layout sets its text size and draw sets its color, and both stay changed for whoever
 * uses that paint next.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.vallenix.android.ubb.R;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.render.inputrenders.BlankStyle;

import java.util.List;

/**
 * Lays out and draws a blank of type 2 inline with the text around it: its text (or getSize() empty
 * glyph slots) on the current line, underlined, wrapping below the siblings when it does not fit.
 */
public class InlineBlankRenderer implements UbbRender {
    private final Rect bounds = new Rect();
    private final UbbView view;
    private final Paint paint;
    private final BlankAttribute inputConfig;
    private final InputBlankElement inputItem;
    /**
     * Thickness of the underline: one dp, in pixels.
     */
    private final int borderHeight;

    public InlineBlankRenderer(UbbView view, InputBlankElement item, Paint paint) {
        this.view = view;
        this.paint = paint;
        inputConfig = item.getBlankAttributes();
        inputItem = item;
        borderHeight = DensityUtils2.dp2px(1);
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    @Override
    public void layout(int layoutX, int layoutY, int maxRight, List<Rect> siblingsBounds) {
        // Sizes the paint before measuring, so the widths match the view's text.
        paint.setTextSize(view.getTextSize());
        String text = inputItem.getText();
        // An empty blank reserves getSize() glyphs, each as wide as one Chinese character, rounded
        // up: a 16px glyph and size 4 give 64px.
        int width = CollectionUtils2.isEmpty(text)
                ? (int) Math.ceil(paint.measureText("汉") * inputConfig.getSize())
                : (int) Math.ceil(paint.measureText(text));
        int lineHeight = FontMetricsUtils.getLineHeight(paint);
        // Stays on the current line when it is the first element or fits the space left; a first
        // element wider than that space is clipped at maxRight.
        if (CollectionUtils2.isEmpty(siblingsBounds) || width <= maxRight - layoutX) {
            bounds.left = layoutX;
            bounds.right = Math.min(layoutX + width, maxRight);
            bounds.top = layoutY;
        } else {
            bounds.left = 0;
            bounds.right = Math.min(width, maxRight);
            // Otherwise it wraps to the left edge, one line spacing below the lowest sibling.
            bounds.top = RectUtils.getUnionBottom(siblingsBounds) + view.getLineSpacing();
        }
        bounds.bottom = bounds.top + lineHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        int blankColor = view.getResources().getColor(inputItem.getBlankStyle() == BlankStyle.FOCUS ? R.color.ubb_input_focus : R.color.ubb_input_hint);
        String text = inputItem.getText();
        if (!CollectionUtils2.isEmpty(text)) {
            int textColor = inputConfig.getColor();
            paint.setColor(textColor == 0 ? blankColor : textColor);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Centers the font's line height in the bounds. With bounds sized by layout, the
            // centering term is zero and the baseline sits fontMetrics.bottom above the bottom
            // edge.
            int baseline = bounds.bottom - (bounds.height() - FontMetricsUtils.getLineHeight(fontMetrics)) / 2 - (int) fontMetrics.bottom;
            canvas.drawText(text, 0, text.length(), bounds.left, baseline, paint);
        }
        paint.setColor(blankColor);
        canvas.drawRect(bounds.left, bounds.bottom - borderHeight, bounds.right, bounds.bottom, paint);
    }
}
