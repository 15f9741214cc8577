/*
 * Turns touch events on one view into player gestures. Taps and double taps go straight to the
 * listener, and drags become brightness, volume or progress changes. onDown records which half of
 * the view was touched and resets the direction. The first scroll that moves at least a tenth of
 * the smaller side of the view fixes the direction for the rest of the gesture. On ACTION_UP after
 * a scroll, the listener gets onUpEvent. Nothing happens until attach is called.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class VideoGestureDetector extends GestureDetector.SimpleOnGestureListener implements DebugLogger {
    View view;
    /**
     * 1 for the left half, 2 for the right; set on each down event.
     */
    int touchZone;
    /**
     * 0 until a drag passes the threshold, then 1 for horizontal or 2 for vertical until the next
     * down event.
     */
    int scrollDirection = 0;
    /**
     * Set by any scroll callback with a start event, even one below the threshold, and cleared in
     * onUp. As a result, onUpEvent follows only gestures that scrolled.
     */
    boolean scrolling = false;

    public interface GestureListener {
        boolean onSingleTap();
        boolean onDoubleTap2();
        void onUpEvent();
        void onBrightnessChange(float value);
        void onVolumeChange(float value);
        void onProgressChange(float value);
    }

    GestureListener listener;

    public VideoGestureDetector(View view, GestureListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public void attach() {
        GestureDetector detector = new GestureDetector(view.getContext(), this);
        view.setOnTouchListener((v, event) -> {
            return handleTouch(detector, v, event);
        });
    }

    private boolean handleTouch(GestureDetector detector, View v, MotionEvent event) {
        detector.onTouchEvent(event);
        // The up event is checked here, after the detector is fed, because SimpleOnGestureListener
        // has no up callback.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            onUp(event);
        }
        // Consuming every event keeps the rest of the gesture coming to this listener, and the
        // view's own onTouchEvent and click handling never run.
        return true; // always true
    }

    @Override
    public boolean onDown(MotionEvent e) {
        debug("onDown");
        scrollDirection = 0;

        int viewWidth = view.getWidth();
        // Integer half of the width: in a 1080-wide view, x below 540 is the left zone.
        if (e.getX() < viewWidth / 2) {
            touchZone = 1;  // 左半屏
        } else {
            touchZone = 2;
        }
        return super.onDown(e);
    }

    public boolean onUp(MotionEvent e) {
        debug("onUp");
        if (scrolling) {
            scrolling = false;
            if (listener != null) {
                listener.onUpEvent();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        debug("onSingleTapUp");
        if (listener != null) {
            return listener.onSingleTap();
        }
        return false;
    }


    @Override
    public boolean onDoubleTap(MotionEvent e) {
        debug("onDoubleTap");
        if (listener != null) {
            return listener.onDoubleTap2();
        }
        return true;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        debug(String.format("onScroll last x:%.2f y:%.2f, curr x:%.2f y:%.2f",
                e1 != null ? e1.getX() : 0, e1 != null ? e1.getY() : 0, e2.getX(), e2.getY()));
        // Without the starting event no delta can be measured, so the event is ignored.
        if (e1 == null) {
            return false;
        }
        scrolling = true;
        // Both deltas are measured from the start of the gesture, not from the last move. Y is
        // inverted, so dragging upward gives a positive value.
        float deltaX = e2.getX() - e1.getX();
        float deltaY = e1.getY() - e2.getY();
        float deltaXY = Math.max(Math.abs(deltaX), Math.abs(deltaY));

        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        int viewSize = Math.min(viewWidth, viewHeight);

        if (0 == scrollDirection) {
            // In a 1080x1920 view the threshold is 1080 / 10 = 108 px on either axis. Until then,
            // the direction stays undecided.
            if (deltaXY < viewSize / 10) {
                // at least viewSize / 10 for gesture intent
                return false;
            }
            // Ties go to vertical.
            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                scrollDirection = 1;  // left or right
            } else {
                scrollDirection = 2;  // top or bottom
            }
        }
        float percent = 0;
        if (1 == scrollDirection) { // left or right
            // A drag across 80% of the width covers the full range. On a 1000-wide view, 400 px to
            // the right gives 400 / 800 = 0.5, and 900 px is clamped to 1.
            percent = (float) (deltaX / (viewWidth * 0.8));
            percent = percent > 1 ? 1 : percent;
            percent = percent < -1 ? -1 : percent;
            if (listener != null) {
                // Horizontal drags always change brightness, whichever half was touched.
                listener.onBrightnessChange(percent);
            }
        } else { // top or bottom
            percent = (float) (deltaY / (viewHeight * 0.8));
            percent = percent > 1 ? 1 : percent;
            percent = percent < -1 ? -1 : percent;
            // Vertical drags change volume on the left half and progress on the right half.
            if (1 == touchZone) {
                if (listener != null) {
                    listener.onVolumeChange(percent);
                }
            } else {
                if (listener != null) {
                    listener.onProgressChange(percent);
                }
            }
        }

        debug(String.format("percent:%.2f", percent));
        return true;
    }

}
