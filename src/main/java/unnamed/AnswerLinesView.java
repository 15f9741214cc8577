/*
 * Draws a set of symmetry-line answer candidates inside a bounding rectangle and reports touch
 * selection to a listener. Touches are handled only while selectable: a touch-down that the
 * superclass accepts notifies the listener with true, and every touch-up notifies it with false.
 * drawOverlay paints a dashed frame around boundsRect, then each line other than the selected one,
 * colored by the AnswerState from stateProvider, and finally the selected line on top with a dot
 * at each end. Each endpoint is taken from the SymmetryLine getters applied to boundsRect.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;

import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.graphics.AnswerState;

import java.util.List;

public class AnswerLinesView extends SelectionView {
    private final ValueMapper<SymmetryLine, AnswerState> stateProvider;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts false, so every touch is refused until setSelectable(true) is called.
     */
    private boolean selectable;
    /**
     * 12 dp converted to pixels once, when the view is built.
     */
    private float dotRadius = DensityUtils2.dpToPx(12);
    private final ValueConsumer<Boolean> selectionListener;

    public AnswerLinesView(ValueConsumer<Boolean> selectionListener, ValueMapper<SymmetryLine, AnswerState> stateProvider) {
        this.selectionListener = selectionListener;
        this.stateProvider = stateProvider;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public boolean onTouchDown(float x, float y) {
        // The touch is refused before the superclass sees it, and the listener is not told true.
        if (!selectable) {
            return false;
        }

        boolean touched = super.onTouchDown(x, y);
        if (touched) {
            selectionListener.accept(true);
        }
        return touched;
    }

    @Override
    public void onTouchUp() {
        // Sent on every touch-up, even when the touch-down was refused or hit nothing.
        selectionListener.accept(false);
        super.onTouchUp();
    }

    @Override
    protected void drawOverlay(Canvas canvas, List<SymmetryLine> elements, SymmetryLine selected, Rect boundsRect) {
        paint.setColor(0xFFE4E8EF);
        paint.setStrokeWidth(DensityUtils2.dpToPx(1));
        paint.setStyle(Paint.Style.STROKE);
        // The frame is a 1 dp stroke dashed 20 px on and 20 px off.
        paint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));
        canvas.drawRect(boundsRect.left, boundsRect.top, boundsRect.right, boundsRect.bottom, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(DensityUtils2.dpToPx(2));
        for (SymmetryLine elem: elements) {
            // The selected line is skipped here so it can be drawn last, over the others.
            if (elem == selected) {
                continue;
            }
            // Cleared on each pass because the miss case sets a dash that would otherwise carry
            // over to the next line.
            paint.setPathEffect(null);

            AnswerState state = stateProvider.apply(elem);
            switch (state) {
                case correct:
                    paint.setColor(ColorResolver.getColor(R.color.option_solution_bg_correct));
                    break;
                case miss:
                    paint.setColor(ColorResolver.getColor(R.color.option_solution_bg_miss));
                    // Missed lines are dashed 30 px on and 10 px off.
                    paint.setPathEffect(new DashPathEffect(new float[]{30,10}, 0));
                    break;
                case incorrect:
                    paint.setColor(ColorResolver.getColor(R.color.option_solution_bg_incorrect));
                    break;
                default:
                    // Any state not listed above falls back to this fixed color.
                    paint.setColor(0xB3B9D0FF);
            }

            canvas.drawLine(
                    elem.getX1(boundsRect),
                    elem.getY1(boundsRect),
                    elem.getX2(boundsRect),
                    elem.getY2(boundsRect),
                    paint);
        }

        if (selected != null) {
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ColorResolver.getColor(R.color.fb_blue));
            paint.setStrokeWidth(1);
            canvas.drawCircle(selected.getX1(boundsRect), selected.getY1(boundsRect), dotRadius, paint);
            canvas.drawCircle(selected.getX2(boundsRect), selected.getY2(boundsRect), dotRadius, paint);

            // Back to 2 dp after the circles so the selected line matches the other lines' width.
            paint.setStrokeWidth(DensityUtils2.dpToPx(2));
            canvas.drawLine(
                    selected.getX1(boundsRect),
                    selected.getY1(boundsRect),
                    selected.getX2(boundsRect),
                    selected.getY2(boundsRect),
                    paint);
        }

    }
}
