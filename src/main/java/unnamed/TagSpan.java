/*
 * Replaces a run of text with a rounded, filled box whose width is the text measured at the
 * style's text size plus padding on each side. getSize and draw measure with the same derived
 * paint, so the space reserved in the line matches the box that is drawn. draw fills the box first
 * and then paints the text over it, centred vertically inside it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text as a rounded, filled tag in the line, styled by a TagStyle.
 */
public class TagSpan extends ReplacementSpan {
    private final TagStyle style;

    public TagSpan(TagStyle style) {
        this.style = style;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The font metrics are left untouched, so the tag does not change the line's height.
        // Example: text measuring 40 px with tagPadding 6 reserves 52 px.
        return (int) tagPaint(paint).measureText(text, start, end) + 2 * style.tagPadding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint tagPaint = tagPaint(paint);
        float width = tagPaint.measureText(text, start, end) + 2 * style.tagPadding;
        // The tag is centred on the surrounding text's line, inset vertically by tagSize.
        float centre = y - style.lineTextSize / 2f + style.lineTextSize * 0.1f;
        // Half the box height; for example, textSize 12 and tagSize 4 give a box 20 px tall.
        float half = style.textSize / 2f + style.tagSize;
        tagPaint.setColor(style.backgroundColor);
        canvas.drawRoundRect(new RectF(x, centre - half, x + width, centre + half), style.radius, style.radius, tagPaint);
        tagPaint.setColor(style.textColor);
        Paint.FontMetrics metrics = tagPaint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent plus descent puts the glyphs' middle
        // on the box's centre.
        float baseline = centre - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, start, end, x + style.tagPadding, baseline, tagPaint);
    }

    private Paint tagPaint(Paint paint) {
        // Working on a copy keeps the line's shared paint from picking up the tag's size and
        // colours.
        Paint tagPaint = new Paint(paint);
        tagPaint.setTextSize(style.textSize);
        tagPaint.setAntiAlias(true);
        return tagPaint;
    }
}
