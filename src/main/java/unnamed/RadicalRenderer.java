/*
 * Lays out and draws a radical sign, with an optional index, around a body row. layout places the
 * body and index in coordinates local to bounds3 and sizes bounds3 to the taller of the
 * index-plus-hook column and the body-plus-bar. draw translates to bounds3 and strokes the overbar
 * and a three-segment hook left of the body. The padding and width fields are static and rewritten
 * on every layout, so all instances use the values from the most recent layout. body must be
 * assigned before layout or draw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.latex.element.LatexElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RadicalRenderer extends RectRenderer {
    /**
     * Line thickness of the bar and hook; layout also uses it as space above the body.
     */
    private static final int strokeWidth = DimenUtils.dp(1);
    private static int indexGap; // the padding between the left of index to body
    private static int indexWidth;
    private static int leftPadding;
    private static int rightPadding;
    private static int gap; // gap between main bar and body
    /**
     * Lower bound for the hook's height.
     */
    private static final int minMarkerHeight = DimenUtils.dp(10);
    Rect bounds3 = new Rect();
    public ScrollableRow index;
    public ScrollableRow body;
    /**
     * Height of the hook, set by layout and read by draw.
     */
    private int markerHeight;

    public RadicalRenderer(UbbView view, RootElement element) {
        super(view, element);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0xffd5d9e0);
    }

    @Override
    public List<Rect> getRects() {
        return Arrays.asList(bounds3);
    }

    @Override
    public void layout(int x, int y, int constraintRight, List<Rect> prevRects) {
        bounds3.left = x;
        bounds3.top = y;

        boolean editable = view.getLatexStyle() == LatexElement.Style.EDITABLE;
        leftPadding = rightPadding = gap = DimenUtils.dp(2);
        indexWidth = DimenUtils.dp(editable ? 20 : 15);
        indexGap = DimenUtils.dp(10);

        Rect indexRect = null;
        if (index != null) {
            // The index is first laid out at the origin only to learn its size; its rectangle is
            // repositioned further down.
            index.layout(0, 0, constraintRight, new ArrayList<>());
            indexRect = index.getBounds();
        }

        int indexWidth2 = indexWidth;
        if (indexRect != null) {
            // The index column widens to fit the index: with indexWidth 15, indexGap 10 and an
            // index 12 wide, the column becomes max(15, 22) = 22.
            indexWidth2 = Math.max(indexWidth, indexRect.width() + indexGap);
        }
        // The body starts right of the padding and index column and below the bar and its gap.
        body.layout(leftPadding + indexWidth2, strokeWidth + gap, constraintRight, new ArrayList<>());
        Rect bodyRect = body.getBounds();

        // The hook is 30% of the body height with a floor: a body 100 high gives 30, and a body 20
        // high gives 6, raised to dp(10).
        markerHeight = (int) Math.max(0.3f * bodyRect.height(), minMarkerHeight);
        int indexAndMarkerHeight = indexRect != null ? indexRect.height() + markerHeight : markerHeight;

        int width = indexWidth2 + bodyRect.width() + leftPadding * 2;
        // The box is as tall as the taller of the two columns.
        int totalHeight = Math.max(indexAndMarkerHeight, bodyRect.height() + strokeWidth + gap);
        bounds3.right = bounds3.left + width;
        bounds3.bottom = bounds3.top + totalHeight;

        if (indexRect != null) {
            int indexHeight = indexRect.height();
            // Puts the index's bottom 70% of the body height above the box bottom, so the index
            // rides above the hook.
            indexRect.bottom = (int)(totalHeight - bodyRect.height() * 0.7f);
            indexRect.top = indexRect.bottom - indexHeight;
            // An index narrower than the base indexWidth is centred in that column.
            if (indexRect.width() < indexWidth) {
                int w = indexRect.width();
                indexRect.left = (indexWidth - w) / 2;
                indexRect.right = indexRect.left + w;
            }
        }

        int bodyHeight = bodyRect.height();
        // Aligns the body to the box bottom, so any extra height from a tall index ends up above
        // the body.
        bodyRect.bottom = bounds3.bottom;
        bodyRect.top = bounds3.bottom - bodyHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(bounds3.left, bounds3.top);
        if (index != null) {
            index.draw(canvas);
        }
        body.draw(canvas);
        Rect bodyRect = body.getBounds();
        // draw main
        int lineY = bodyRect.top - gap - strokeWidth;
        canvas.drawLine(bodyRect.right + rightPadding, lineY, bodyRect.left - leftPadding, lineY, paint);
        // The hook's long diagonal drops from the bar's left end to the body bottom, 0.4 of
        // indexWidth further left.
        int markerRight = (int)(bodyRect.left - leftPadding - indexWidth * 0.4f);
        canvas.drawLine(bodyRect.left - leftPadding, lineY, markerRight, bodyRect.bottom, paint);
        int markerBottomX = (int)(bodyRect.left - leftPadding - indexWidth * 0.7f);
        int markerBottomY = bodyRect.bottom - markerHeight;
        // Rising stroke back up to markerHeight above the body bottom, 0.7 of indexWidth left of
        // the padding.
        canvas.drawLine(markerRight, bodyRect.bottom, markerBottomX, markerBottomY, paint);
        // drawMarker
        canvas.drawLine(markerBottomX, markerBottomY, bodyRect.left - leftPadding - indexWidth, bodyRect.bottom - markerHeight * 0.7f, paint);
        canvas.restore();
    }

    @Override
    public int getBaseline() {
        return body.getBaseline();
    }

    @Override
    public void setBaseline(int baseline) {
        // Moves the box vertically, keeping its height, so that the body's baseline lands on the
        // given y.
        int h = bounds3.height();
        int bodyBaseline = body.getBaseline();
        bounds3.top = baseline - bodyBaseline;
        bounds3.bottom = bounds3.top + h;
    }
}
