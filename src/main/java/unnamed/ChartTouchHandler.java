/*
 * Turns touch events on a ChartTouchTarget into taps and horizontal drags. Taps go through the
 * GestureDetector to onSingleTapUp, which gives the target the current scroll offset. A drag
 * starts once a move goes more than 3 pixels from the down point in an allowed direction. After
 * that, each move's x step goes to ChartScrollState.scrollBy and the target redraws. The down,
 * last and previous points are shared across events, and an up or cancel sets scrollState back to
 * 0.
 */
package unnamed;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.vallenix.android.module.kaoyan.stat.chart.linechart.data.PointF;

public class ChartTouchHandler extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    protected GestureDetector gestureDetector;
    protected int scrollState = 0;
    protected int tapped = 0;
    private final PointF downPoint = PointF.getInstance(0.0f, 0.0f);
    private final PointF lastPoint = PointF.getInstance(0.0f, 0.0f);
    private final PointF previousPoint = PointF.getInstance(0.0f, 0.0f);
    private final RectF contentRect = new RectF();
    private final ChartTouchTarget target;
    private final ChartScrollState scroller;

    public ChartTouchHandler(ChartTouchTarget target, ChartScrollState scroller) {
        this.target = target;
        this.scroller = scroller;
        this.gestureDetector = new GestureDetector(target.getContext(), this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The detector only sees events while no drag is running, so the up that ends a drag never
        // reaches onSingleTapUp.
        if (scrollState == 0) {
            gestureDetector.onTouchEvent(motionEvent);
        }
        // When the target cannot scroll, the event is still consumed but no drag is tracked, so
        // taps are the only effect.
        if (!target.canScroll()) {
            return true;
        }
        int action = motionEvent.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                saveContentBounds(motionEvent);
                endScroll();
                recordDownPoint(motionEvent);
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollState = 0;
                updateLastPoint(motionEvent);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (motionEvent.getPointerCount() >= 2) {
                    break;
                }
                // a single pointer is handled like a move
            case MotionEvent.ACTION_MOVE:
                // The old x becomes the previous one before the new position is stored, so their
                // difference is just this event's step.
                previousPoint.x = lastPoint.x;
                lastPoint.x = motionEvent.getX();
                lastPoint.y = motionEvent.getY();
                if (scrollState == 1) {
                    // While dragging, the parent is asked not to intercept, so an enclosing
                    // scroller cannot take the gesture over.
                    target.requestParentDisallowIntercept();
                    float translationX = 0.0f;
                    if (target.canScrollX()) {
                        translationX = lastPoint.x - previousPoint.x;
                    }
                    float translationY = 0.0f;
                    if (target.isDragYEnabled()) {
                        translationY = lastPoint.y - previousPoint.y;
                    }
                    applyScroll(motionEvent, translationX, translationY);
                } else if (scrollState == 0) {
                    float distance = distance(lastPoint.x, downPoint.x, lastPoint.y, downPoint.y);
                    if (Math.abs(distance) > 3.0f) {
                        float horizontalDistance = Math.abs(lastPoint.x - downPoint.x);
                        float verticalDistance = Math.abs(lastPoint.y - downPoint.y);
                        // A mostly horizontal move (say 10 across, 2 down) needs canScrollX, a
                        // mostly vertical one needs isDragYEnabled, and a move of equal extent
                        // both ways passes either check.
                        if (target.canScrollX() || verticalDistance >= horizontalDistance) {
                            if (target.isDragYEnabled() || verticalDistance <= horizontalDistance) {
                                scrollState = 1;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (scrollState == 1) {
                    endScroll();
                }
                // An up always clears the drag state and lets the parent intercept again, whether
                // or not a drag happened.
                scrollState = 0;
                target.allowParentIntercept();
                updateLastPoint(motionEvent);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Euclidean distance between (d1, d3) and (d2, d4); the points (3, 4) and (0, 0) give 5.
     */
    protected static float distance(float d1, float d2, float d3, float d4) {
        d1 -= d2;
        d2 = d3 - d4;
        return (float) Math.sqrt(d1 * d1 + d2 * d2);
    }

    /**
     * Empty here; it runs on every down and when an up ends a drag, so a subclass can hook those
     * moments.
     */
    public void endScroll() {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        tapped = 1;
        // The offset lets the target map the tap's screen position onto content that has been
        // scrolled.
        float scrollOffset = scroller.scrollOffset;
        if (target != null) {
            target.onTapAt(motionEvent, scrollOffset);
        }
        return super.onSingleTapUp(motionEvent);
    }

    private void applyScroll(MotionEvent motionEvent, float translationX, float translationY) {
        if (this.scroller == null && this.target == null) {
            return;
        }
        if (this.scroller != null) {
            // The target's first-item left margin is the limit that scrollBy clamps the offset
            // against.
            this.scroller.scrollBy(translationX, this.target.getXAxisFirstItemLeftMargin());
        }
        this.target.invalidate();
    }

    public void saveContentBounds(MotionEvent motionEvent) {
        contentRect.left = (float) target.getLeft();
        contentRect.top = (float) target.getTop();
        contentRect.right = (float) target.getRight();
        contentRect.bottom = (float) target.getBottom();
    }

    public void updateLastPoint(MotionEvent motionEvent) {
        lastPoint.x = motionEvent.getX();
        lastPoint.y = motionEvent.getY();
    }

    /**
     * The down point also becomes the last point, so the first move's step is measured from where
     * the finger landed.
     */
    private void recordDownPoint(MotionEvent motionEvent) {
        downPoint.x = motionEvent.getX();
        downPoint.y = motionEvent.getY();
        lastPoint.x = motionEvent.getX();
        lastPoint.y = motionEvent.getY();
    }
}
