/*
 * Measures and draws one line of an element's text, adding horizontal padding on both sides for
 * symbol elements. layout sets the font size from ScrollableRow.fontSizeFor, measures the first
 * line with a StaticLayout wrapped at the remaining width, and appends its rectangle to prevRects
 * so that following subscripts and superscripts can attach to it. The baseline is taken as half
 * the box height, and setBaseline recentres the box on a given y.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.latex.element.LatexElement;

import java.util.Arrays;
import java.util.List;

public class TextRenderer extends RectRenderer {
    Rect bounds2 = new Rect();
    /**
     * Left inset applied in draw; layout sets it to 0 for plain text.
     */
    int padding; // for latex symbol

    public TextRenderer(UbbView view, PlainTextElement element) {
        super(view, element);
    }

    @Override
    public List<Rect> getRects() {
        return Arrays.asList(bounds2);
    }

    @Override
    public int getBaseline() {
        // Reports the vertical centre, not a font baseline, so rows align the centres of their
        // parts.
        return bounds2.height() / 2;
    }

    @Override
    public void setBaseline(int baseline) {
        // Example: height 30 and baseline 100 give top 85 and bottom 115; an odd height such as 31
        // shrinks to 30.
        int h = bounds2.height() / 2;
        bounds2.top = baseline - h;
        bounds2.bottom = baseline + h;
    }

    @Override
    public void layout(int x, int y, int constraintRight, List<Rect> prevRects) {
        paint.setTextSize(ScrollableRow.fontSizeFor(view));
        int lineHeight = FontMetricsUtils.getLineHeight(paint);

        bounds2.left = x;
        bounds2.top = y;
        if (x < constraintRight) {
            // Only the first line's width is read; the height is always one line height.
            StaticLayout layout = new StaticLayout(element.getText(), new TextPaint(paint), constraintRight - x, Layout.Alignment.ALIGN_NORMAL, 0, 0, false);
            bounds2.right = (int)(bounds2.left + layout.getLineWidth(0));
            bounds2.bottom = bounds2.top + lineHeight;
        } else { // empty
            bounds2.right = bounds2.left;
            bounds2.bottom = bounds2.top;
        }

        if (element instanceof SymbolElement) {
            padding = DensityUtils2.dp(view.getLatexStyle() == LatexElement.Style.EDITABLE ? 10 : 5);
            int w = bounds2.width();
            // A symbol 40 wide with padding 5 becomes 50 wide, and the text starts at the padding.
            bounds2.right = bounds2.left + padding * 2 + w;

        } else {
            padding = 0;
        }
        // prevRects must be mutable; later siblings read this rect as their anchor.
        prevRects.add(bounds2);
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(view.getTextColor());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Places the text baseline metrics.bottom above the box bottom, so descenders end at the
        // box edge.
        int y = bounds2.bottom - (int)(metrics.bottom);
        canvas.drawText(element.getText(), bounds2.left + padding, y, paint);

    }
}
