/*
 * Stacks a numerator row over a denominator row with a horizontal rule between them, both centered
 * on the wider one. Children are laid out in coordinates local to this box, and draw translates to
 * bounds before drawing them. The baseline is the rule's height, so baseline alignment puts the
 * rule on the shared line; numerator and denominator must be set before layout.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.List;

public class FractionRenderer extends RectRenderer {

    int lineWidth = DimenUtils.dpToPx(0.5f);
    int lineGap = DimenUtils.dpIntToPx(3);

    public ScrollableRow numerator;
    public ScrollableRow denominator;

    private int baseline;

    public FractionRenderer(UbbView ubbView, FractionElement element) {
        super(ubbView, element);
        paint.setColor(0xFFD5D9E0);
        paint.setStrokeWidth(lineWidth);
    }

    @Override
    public void layout(int x, int y, int maxRight, List<Rect> reservedBlocks) {
        bounds.left = x;
        bounds.top = y;
        numerator.layout(0, 0, maxRight - x, new ArrayList<>());
        Rect numeratorBound = numerator.getBounds();
        baseline = numeratorBound.height() + lineGap;
        // Example with the numerator at top 0, height 40, lineGap 6, lineWidth 1: baseline 46,
        // denominator top 40 + 1 + 12 = 53.
        int denominatorTop = numeratorBound.bottom + lineWidth + 2 * lineGap;
        denominator.layout(0, denominatorTop, maxRight - x, new ArrayList<>());
        Rect denominatorBound = denominator.getBounds();
        int width = Math.max(numeratorBound.width(), denominatorBound.width());
        int height = denominatorBound.bottom - numeratorBound.top;
        bounds.right = bounds.left + width;
        bounds.bottom = bounds.top + height;
        // 居中
        int numeratorW = numeratorBound.width();
        // Centering edits the rects that getBounds returns; a ScrollableRow returns its live
        // bounds, so where it draws shifts too.
        numeratorBound.left = (width - numeratorW) / 2;
        numeratorBound.right = numeratorBound.left + numeratorW;
        int denominatorW = denominatorBound.width();
        denominatorBound.left = (width - denominatorW) / 2;
        denominatorBound.right = denominatorBound.left + denominatorW;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        numerator.draw(canvas);
        denominator.draw(canvas);
        // The rule sits lineGap below the numerator, the same height as baseline, across the full
        // width.
        float holeY = numerator.getBounds().bottom + lineGap;
        float holeX0 = 0;
        float holeX1 = bounds.right - bounds.left;
        canvas.drawLine(holeX0, holeY, holeX1, holeY, paint);
        canvas.restore();
    }

    @Override
    public int getBaseline() {
        return baseline;
    }

    @Override
    public void setBaseline(int baseline) {
        // Keeps the height and moves top so the rule lands on baseline.
        Rect nBounds = numerator.getBounds();
        int h = bounds.height();
        bounds.top = baseline - lineGap - nBounds.height();
        bounds.bottom = bounds.top + h;
    }

}
