/*
 * A vertical split panel with a top pane, a bottom pane and a drag handle between them: dragging
 * the handle resizes the bottom pane, and tapping it toggles the bottom pane between its minimum
 * height and a restored height. Every touch goes first to DragHandler from dispatchTouchEvent.
 * DragHandler sorts a gesture into press, drag or tap, and reports through DragCallback, which
 * calls dragBy and setExpanded. These share expanded, savedBottomHeight and a maxBottomHeight that
 * is computed lazily from this view's height once it has been laid out. All height changes pass
 * through setBottomHeight, which clamps them.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.R;

import unnamed.DensityUtils2;
import unnamed.ViewUtils;

public class QuestionCollapseView extends FbLinearLayout {

    /**
     * Subtracted, together with the handle's measured height, from this view's height to get
     * maxBottomHeight.
     */
    private static final int dragViewHeight = DensityUtils2.dp2px(25);

    /**
     * Snap threshold: a drag released with the bottom pane under 100dp snaps it to
     * minBottomHeight, and a saved height under 100dp is replaced by defaultBottomHeight on
     * restore.
     */
    private static final int minExpandedHeight = DensityUtils2.dp2px(100);

    @BindView(R.id.question_top_view)
    ViewGroup upViewContainer;
    @BindView(R.id.question_bottom_view)
    ViewGroup bottomViewContainer;
    @BindView(R.id.question_collapse_view)
    ImageView dragView;

    /**
     * True while the bottom pane is held at minBottomHeight; only setExpanded changes it.
     */
    private boolean expanded;
    /**
     * The height the bottom pane returns to when expanded becomes false.
     */
    private int savedBottomHeight;

    private OnCollapseListener listener;

    private DragHandler dragHandler;

    /**
     * Starts at 0 until setMinBottomHeight is called, so by default the bottom pane can shrink to
     * nothing.
     */
    private int minBottomHeight;
    /**
     * Zero means not yet computed; setBottomHeight and dragBy fill it in from the laid-out height.
     */
    private int maxBottomHeight;

    private int defaultBottomHeight = DensityUtils2.dp2px(300);

    public QuestionCollapseView(Context context) {
        super(context);
    }

    public QuestionCollapseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionCollapseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.question_material_collapse_view, this);
        ButterKnife.bind(this);

        // DragHandler only watches the handle; this callback turns its taps and drags into height
        // changes.
        dragHandler = new DragHandler(dragView, new DragCallback() {
            @Override
            public void onDragClick() {
                setExpanded(!expanded, true);
            }

            @Override
            public boolean onDrag(int offsetY, boolean isUp) {
                // The release offset is applied first, then the height is snapped. For example,
                // releasing at 80dp calls setExpanded(true), which saves 80dp and drops to the
                // minimum; a later tap restores 300dp, because 80dp is under the threshold.
                boolean result = dragBy(offsetY, isUp);
                if (isUp) {
                    if (bottomViewContainer.getHeight() < minExpandedHeight) {
                        setExpanded(true, true);
                        result = true;
                    } else if (expanded && bottomViewContainer.getHeight() >= minExpandedHeight) {
                        savedBottomHeight = bottomViewContainer.getHeight();
                        setExpanded(false, true);
                    }
                }
                return result;
            }
        });
    }

    public void setListener(OnCollapseListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces any previous content with one match-parent child.
     */
    public QuestionCollapseView setUpView(View view) {
        upViewContainer.removeAllViews();
        ViewUtils.addViewMatchParent(upViewContainer, view);
        return this;
    }

    /**
     * setBottomHeight sizes child 0 of this container when it has one, so the container is
     * expected to hold just the view given here.
     */
    public QuestionCollapseView setBottomView(View view) {
        bottomViewContainer.removeAllViews();
        ViewUtils.addViewMatchParent(bottomViewContainer, view);
        return this;
    }

    /**
     * Serves as both the clamp floor and the height used when expanded is true.
     */
    public QuestionCollapseView setMinBottomHeight(int minBottomHeight) {
        this.minBottomHeight = minBottomHeight;
        return this;
    }

    public QuestionCollapseView setDefaultBottomHeight(int defaultBottomHeight) {
        this.defaultBottomHeight = defaultBottomHeight;
        return this;
    }

    /**
     * Clamps the bottom height between the minimum and the space left below the drag view.
     */
    public void setBottomHeight(int h) {
        // The upper bound is fixed once, after layout; before layout (height 0) no upper clamp
        // applies. Example: a 1000px view with a 75px dragViewHeight and a 60px handle gives a
        // maximum of 865px.
        if (getHeight() > 0 && maxBottomHeight <= 0) {
            maxBottomHeight = getHeight() - dragViewHeight - dragView.getMeasuredHeight();
        }
        if (maxBottomHeight > 0 && h > maxBottomHeight) {
            h = maxBottomHeight;
        }
        // The floor is applied after the ceiling, so if minBottomHeight exceeds maxBottomHeight
        // the minimum wins.
        if (h <= minBottomHeight) {
            h = minBottomHeight;
        }
        // Sizes the container itself when it is empty, otherwise its first child, which lets the
        // container wrap it.
        if (bottomViewContainer.getChildCount() == 0) {
            ViewUtils.setHeight(bottomViewContainer, h);
        } else {
            ViewUtils.setHeight(bottomViewContainer.getChildAt(0), h);
        }
    }

    /**
     * Sets expanded to false: the bottom pane gets its saved or default height back and
     * onCollapsed fires.
     */
    public void expand() {
        setExpanded(false, false);
    }

    /**
     * Sets expanded to true: the bottom pane drops to minBottomHeight and onExpanded fires.
     */
    public void collapse() {
        setExpanded(true, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A consumed event never reaches the children; a press that starts on the handle is
        // consumed from ACTION_DOWN onward.
        if (dragHandler.handleTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean dragBy(int offset, boolean isUp) {
        // Moves under 5px return false, so DragHandler keeps its old reference point and the
        // offset accumulates until it reaches 5px; a release is always applied.
        if (!isUp && Math.abs(offset) < 5) {
            return false;
        }
        if (maxBottomHeight == 0) {
            maxBottomHeight = getHeight() - dragViewHeight - dragView.getMeasuredHeight();
        }
        // A positive offset (finger moving down) shrinks the bottom pane: 500px with a 40px offset
        // becomes 460px.
        setBottomHeight(bottomViewContainer.getHeight() - offset);
        return true;
    }

    private void setExpanded(boolean expanded, boolean fromTouch) {
        this.expanded = expanded;
        if (expanded) {
            // Saves the current height before shrinking so a later restore returns to it.
            savedBottomHeight = bottomViewContainer.getHeight();
            setBottomHeight(minBottomHeight);
            if (listener != null) {
                listener.onExpanded();
            }
        } else {
            // Covers both a small saved height and the initial 0 before anything was saved.
            if (savedBottomHeight < minExpandedHeight) {
                setBottomHeight(defaultBottomHeight);
            } else {
                setBottomHeight(savedBottomHeight);
            }
            if (listener != null) {
                listener.onCollapsed();
            }
        }
    }

    public interface OnCollapseListener {

        void onExpanded();

        void onCollapsed();
    }

    /**
     * onDrag returns true when the offset was applied; DragHandler then moves its reference y to
     * the current touch.
     */
    interface DragCallback {
        void onDragClick();

        boolean onDrag(int offsetY, boolean isUp);
    }

    /**
     * A small state machine over one gesture. A press must begin inside the target and stay there
     * for 100ms before moves count as a drag; after that the finger may leave the target and still
     * drag.
     */
    static class DragHandler {
        private final View target;
        private final DragCallback callback;
        // 1: idle, 2: pressed on the drag view, 3: dragging
        private int state;
        /**
         * The y position that offsets are measured from; it advances only when onDrag applies an
         * offset.
         */
        private float downY;
        private long downTime;

        public DragHandler(View target, DragCallback callback) {
            this.target = target;
            this.callback = callback;
        }

        public boolean handleTouch(MotionEvent ev) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // getAction is not masked, so pointer events from extra fingers fall to default and
            // are not consumed.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Every new gesture starts idle; a press outside the handle is left to normal
                    // dispatch.
                    state = 1;
                    downTime = System.currentTimeMillis();
                    downY = y;
                    if (isInside(x, downY)) {
                        state = 2;
                    } else {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (2 == state) {
                        if (isInside(x, y)) {
                            // Leaving the handle before the 100ms elapse returns the state to
                            // idle, and later moves of that gesture are not consumed.
                            if (System.currentTimeMillis() - downTime >= 100) {
                                state = 3;
                            }
                        } else {
                            state = 1;
                        }
                    }
                    if (3 == state) {
                        if (callback != null) {
                            // Offset from the last applied point, in pixels; positive means
                            // downward.
                            int offset = (int) (ev.getY() - downY);
                            if (callback.onDrag(offset, false)) {
                                downY = ev.getY();
                            }
                        }
                    } else {
                        return false;
                    }
                    break;
                // A cancel ends a drag like a release. A press that never became a drag counts as
                // a tap only when it is released.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (2 == state) {
                        if (callback != null && ev.getAction() == MotionEvent.ACTION_UP) {
                            callback.onDragClick();
                        }
                    } else if (3 == state) {
                        if (callback != null) {
                            // The final offset is measured from the last applied point, and isUp
                            // lets the callback snap the height.
                            callback.onDrag((int) (ev.getY() - downY), true);
                        }
                    } else {
                        return false;
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }

        /**
         * The handle's bounds are in its parent's coordinates while the event's are in this
         * view's, so the two line up when the handle is a direct child; points on an edge count as
         * outside.
         */
        private boolean isInside(float x, float y) {
            return x > target.getLeft() && x < target.getRight()
                    && y > target.getTop() && y < target.getBottom();
        }
    }
}
