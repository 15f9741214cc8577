/*
 * Marks a line break as a zero-width box, one text line tall, placed below the content before it.
 * It draws nothing except in debug mode.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.List;

public class LineBreakRender extends ElementView {
    /**
     * Null until the first layout; getRects returns an empty list until then.
     */
    private Rect lineBounds;

    public LineBreakRender(UbbView view, UbbElement element) {
        super(view, element);
    }

    @Override
    public List<Rect> getRects() {
        List<Rect> rects = new ArrayList<>();
        if (lineBounds != null) {
            rects.add(lineBounds);
        }
        return rects;
    }

    @Override
    public void layout(int start, int offsetY, int end, List<Rect> prevRects) {
        paint.setTextSize(view.getTextSize());
        int lineHeight = FontMetricsUtils.getLineHeight(paint);
        // With no previous rects, the break stays at start and drops one line spacing below
        // offsetY. Otherwise it goes to the left edge under the union of the previous rects; for
        // example union bottom 60, spacing 8 and line height 20 give top 68 and bottom 88.
        if (CollectionUtils2.isEmpty(prevRects)) {
            lineBounds = new Rect(start, offsetY + view.getLineSpacing(), start, offsetY + view.getLineSpacing() + lineHeight);
        } else {
            Rect lineBounds = RectUtils.getUnion(prevRects);
            this.lineBounds = new Rect(0, lineBounds.bottom + view.getLineSpacing(), 0, lineBounds.bottom + view.getLineSpacing() + lineHeight);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (view.isDebug()) {
            int oc = paint.getColor();
            paint.setColor(0xFFC8CDFF);
            canvas.drawRect(lineBounds, paint);
            paint.setColor(oc);
        }
    }
}
