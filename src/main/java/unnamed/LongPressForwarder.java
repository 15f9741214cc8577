/*
 * Turns a drag that leaves an anchor view, or its delayed long-press runnable, into touch events
 * forwarded to a popup's drop-down list. onTouch is the entry point. While not forwarding, it runs
 * handleTouch, which schedules two delayed runnables on DOWN and clears them on UP, CANCEL or an
 * out-of-bounds MOVE. Once forwarding starts, the view receives a synthetic CANCEL and later
 * events are moved into the list's coordinates. The forwarding flag, active pointer id and scratch
 * location array are shared across these calls and reset when the view detaches. Subclasses supply
 * the popup through getPopup.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.appcompat.widget.DropDownListView;

public abstract class LongPressForwarder implements View.OnAttachStateChangeListener, View.OnTouchListener {
    final View view;
    private final float touchSlop;
    private final int tapTimeout;
    private final int longPressTimeout;
    private Runnable pendingLongPress;
    private Runnable pendingDisallowIntercept;
    private int activePointerId;
    private boolean forwarding;
    private final int[] screenLocation = new int[2];

    public LongPressForwarder(View view) {
        this.view = view;
        view.setLongClickable(true);
        view.addOnAttachStateChangeListener(this);
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        tapTimeout = ViewConfiguration.getTapTimeout();
        // The long-press delay is the midpoint of the tap and long-press timeouts: with 100 ms and
        // 500 ms it fires after 300 ms.
        longPressTimeout = (tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    class LongPressRunnable implements Runnable {
        public void run() {
            forwardLongPress();
        }
    }

    /**
     * Posted at tapTimeout, so a press that outlasts a tap stops ancestors from intercepting the
     * rest of the gesture.
     */
    class ParentInterceptRunnable implements Runnable {
        public void run() {
            ViewParent parent = view.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    protected boolean startForwarding() {
        ListHost popup = getPopup();
        if (popup != null && !popup.isEmpty()) {
            popup.hideLoading();
        }
        return true;
    }

    public abstract ListHost getPopup();

    protected boolean continueForwarding() {
        ListHost popup = getPopup();
        if (popup != null && popup.isEmpty()) {
            popup.showLoading();
        }
        return true;
    }

    /**
     * 处理长按事件
     */
    private boolean handleTouch(MotionEvent event) {
        final View view = this.view;
        if (!view.isEnabled()) {
            return false;
        }

        final int action = event.getActionMasked();
        switch (action) {
            // 初始按下
            case MotionEvent.ACTION_DOWN: {
                activePointerId = event.getPointerId(0);
                if (pendingDisallowIntercept == null) {
                    pendingDisallowIntercept = new ParentInterceptRunnable();
                }
                view.postDelayed(pendingDisallowIntercept, tapTimeout);
                if (pendingLongPress == null) {
                    pendingLongPress = new LongPressRunnable();
                }
                view.postDelayed(pendingLongPress, longPressTimeout);
                break;
            }

            // 不是长按
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                clearPendingCallbacks();
                break;
            }

            // 滑动中，判断是否超出了视图的边界
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = event.findPointerIndex(activePointerId);
                // A pointer index below zero means the tracked pointer is absent from this event,
                // for example after detach set the id to -1, so the event is ignored.
                if (pointerIndex < 0 || isPointInView(view, event.getX(pointerIndex), event.getY(pointerIndex),
                        touchSlop)) {
                    break;
                }
                // Leaving the view by more than the slop cancels both timers and returns true,
                // which makes onTouch start forwarding.
                clearPendingCallbacks();
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
        }

        return false;
    }

    private void clearPendingCallbacks() {
        if (pendingLongPress != null) {
            view.removeCallbacks(pendingLongPress);
        }
        if (pendingDisallowIntercept != null) {
            view.removeCallbacks(pendingDisallowIntercept);
        }
    }

    void forwardLongPress() {
        // 清除所有悬挂的回调
        clearPendingCallbacks();

        final View view = this.view;

        if (!view.isEnabled() || view.isLongClickable()) {
            return;
        }

        if (!startForwarding()) {
            return;
        }

        view.getParent().requestDisallowInterceptTouchEvent(true);

        final long now =SystemClock.uptimeMillis();
        // A synthetic CANCEL clears the anchor view's own pressed and click state before the popup
        // takes over.
        final MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        view.onTouchEvent(event);
        event.recycle();

        forwarding = true;
    }

    private boolean forwardTouchToPopup(MotionEvent event) {
        final View view = this.view;
        final ListHost popup = getPopup();
        if (popup == null || !popup.isEmpty()) {
            return false;
        }

        final DropDownListView list = (DropDownListView) popup.getListView();
        if (list == null || !list.isShown()) {
            return false;
        }

        // The copy drops history so only the current coordinates are shifted. Coordinates go from
        // view-local to screen to list-local: with the view at (100,500), the list at (50,800) and
        // a touch at (10,20), the point becomes (110,520) and then (60,-280).
        final MotionEvent eventCopy = MotionEvent.obtainNoHistory(event);
        // 将点击点转换为屏幕上的坐标
        toScreenCoords(view, eventCopy);
        // 将点击点从屏幕坐标系转换为视图内部的本地坐标系
        toViewLocal(list, eventCopy);
        final boolean handled = list.onForwardedEvent(eventCopy, activePointerId);
        eventCopy.recycle();

        final int action = event.getActionMasked();
        // Returns true only while the list handles the event and the gesture goes on, so UP or
        // CANCEL ends forwarding.
        final boolean keepForwarding = (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);

        return handled && keepForwarding;
    }

    @Override
    public void onViewAttachedToWindow(View onAttachedView) {

    }

    @Override
    public void onViewDetachedFromWindow(View detachedView) {
        forwarding = false;
        activePointerId = -1;
        Runnable pendingIntercept = this.pendingDisallowIntercept;
        if (pendingIntercept != null) {
            view.removeCallbacks(pendingIntercept);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean isForwarding = false;
        final boolean prevForwarding = this.forwarding;

        if (prevForwarding) {
            // Forwarding continues while the popup list handles the event or continueForwarding
            // reports false. The base continueForwarding always reports true, so here only the
            // list decides.
            isForwarding = forwardTouchToPopup(event) || !continueForwarding();
        }
        else {
            if (handleTouch(event) && startForwarding()) {
                isForwarding = true;
            }

            // 强制中止
            if (isForwarding) {
                final long now = SystemClock.uptimeMillis();
                final MotionEvent copy = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                this.view.onTouchEvent(copy);
                copy.recycle();
            }
        }

        this.forwarding = isForwarding;
        // Returning prevForwarding as well consumes the event that ends forwarding, so the anchor
        // view does not receive that final UP by itself.
        return isForwarding || prevForwarding;
    }

    private boolean toViewLocal(View view, MotionEvent event) {
        final int[] loc = this.screenLocation;
        view.getLocationOnScreen(loc);
        event.offsetLocation(-loc[0], -loc[1]);
        return true;
    }

    private boolean toScreenCoords(View view, MotionEvent event) {
        final int[] loc =this.screenLocation;
        view.getLocationOnScreen(loc);
        event.offsetLocation(loc[0], loc[1]);
        return true;
    }

    private static boolean isPointInView(View displayedView, float localX, float localY, float slop) {
        // Bounds use width and height plus slop in local coordinates. A 200 px wide view with 16
        // px slop accepts x from -16 up to, but not including, 216.
        return localX >= -slop && localY >= -slop && localX < displayedView.getRight() - displayedView.getLeft() + slop && localY < displayedView.getBottom() - displayedView.getTop() + slop;
    }
}
