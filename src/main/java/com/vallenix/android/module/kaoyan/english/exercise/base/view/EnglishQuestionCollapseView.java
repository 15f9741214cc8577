/*
 * Splits a vertical layout into a top container and a bottom container, with a drag handle image
 * between them. The user can resize the bottom part by dragging the handle, or toggle it by
 * tapping. Every touch passes first through DragHelper in dispatchTouchEvent. DragHelper sorts it
 * into a tap or a drag on the handle and reports through DragCallback to onDrag and setExpanded.
 * setBottomHeight clamps every height change between minBottomHeight and maxBottomHeight.
 * setExpanded switches between the minimum height and a remembered or default height, and notifies
 * OnCollapseListener. Views must be bound in init before any touch or height call.
 */
package com.vallenix.android.module.kaoyan.english.exercise.base.view;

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
import com.vallenix.android.module.kaoyan.english.exercise.R;

import unnamed.DensityUtils;
import unnamed.EventTracker;
import unnamed.ViewUtils;

/**
 * 问题折叠器
 */
public class EnglishQuestionCollapseView extends FbLinearLayout {

    /**
     * Space kept free above the bottom part when the maximum bottom height is derived.
     */
    private static final int dragMargin = DensityUtils.dp(25.0F);

    @BindView(R.id.question_top_view)
    ViewGroup upViewContainer;
    @BindView(R.id.question_bottom_view)
    ViewGroup bottomViewContainer;
    @BindView(R.id.question_collapse_view)
    ImageView dragView;
    @BindView(R.id.question_collapse_view_bg)
    View dragBgView;

    private DragHelper dragHelper;
    private OnCollapseListener listener;

    /**
     * True while the bottom part is held at minBottomHeight; only setExpanded changes it.
     */
    private boolean expanded;
    /**
     * Bottom height saved before shrinking to the minimum, restored on the next collapse when it
     * is at least collapsedThreshold.
     */
    private int lastBottomHeight;
    /**
     * Height used on collapse when there is no usable remembered height; callers replace it
     * through setDefaultBottomHeight.
     */
    private int defaultBottomHeight = DensityUtils.dp(315.0F);
    private int minBottomHeight;
    /**
     * Zero until the view has a height, then set to the view height minus dragMargin minus the
     * handle height; once positive it is not recomputed.
     */
    private int maxBottomHeight;

    public EnglishQuestionCollapseView(Context context) {
        super(context);
    }

    public EnglishQuestionCollapseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnglishQuestionCollapseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(final Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Layout is inflated and bound before DragHelper is built, so the dragView handed to it is
        // already set.
        inflater.inflate(R.layout.kaoyan_english_exercise_question_collapse_view, this);
        ButterKnife.bind(this);
        dragHelper = new DragHelper(this, dragView, new DragCallback() {
            @Override
            public boolean onDrag(int distance, boolean done) {
                // The final movement is applied first, so the threshold checks below see the
                // height after release.
                boolean intercept = EnglishQuestionCollapseView.this.onDrag(distance, done);
                if (done) {
                    // A release with the bottom part under collapsedThreshold snaps it to the
                    // minimum height.
                    if (bottomViewContainer.getHeight() < collapsedThreshold) {
                        setExpanded(true, true);
                        intercept = true;
                    } else if (expanded && bottomViewContainer.getHeight() >= collapsedThreshold) {
                        lastBottomHeight = bottomViewContainer.getHeight();
                        setExpanded(false, true);
                    }
                    EventTracker.logEvent(10017019L, "type", "拖动");
                }
                return intercept;
            }

            @Override
            public void onClick() {
                // A tap toggles the state; the logged label is picked from the state after the
                // toggle.
                setExpanded(!expanded, true);
                EventTracker.logEvent(10017019L, "type", expanded ? "收起" : "展开");
            }
        });
    }

    /**
     * 监听折叠事件
     *
     * @param listener 事件监听
     */
    public void setListener(OnCollapseListener listener) {
        this.listener = listener;
    }

    /**
     * 设置上方View
     */
    public EnglishQuestionCollapseView setUpView(View view) {
        upViewContainer.removeAllViews();
        ViewUtils.addViewMatchParent(upViewContainer, view);
        return this;
    }

    /**
     * 设置下方View
     */
    public EnglishQuestionCollapseView setBottomView(View view) {
        bottomViewContainer.removeAllViews();
        ViewUtils.addViewMatchParent(bottomViewContainer, view);
        return this;
    }

    /**
     * 设置折叠时的允许的最小高度。
     *
     * @param height 折叠时的最小高度。
     * @return 自身
     */
    public EnglishQuestionCollapseView setCollapsedHeight(int height) {
        minBottomHeight = height;
        return this;
    }

    /**
     * 设置未展开过的下方收起最低高度
     *
     * @param height 下方高度
     * @return 自身
     */
    public EnglishQuestionCollapseView setDefaultBottomHeight(int height) {
        defaultBottomHeight = height;
        return this;
    }

    /**
     * 设置下方View高度
     *
     * @param height 设置下方View高度
     */
    public void setBottomHeight(int height) {
        // maxBottomHeight is derived only once the view has a non-zero height; before that only
        // the minimum clamp applies.
        if (getHeight() > 0) {
            if (maxBottomHeight <= 0) {
                maxBottomHeight = getHeight() - dragMargin - dragView.getMeasuredHeight();
            }
        }
        if (maxBottomHeight > 0 && height > maxBottomHeight) {
            height = maxBottomHeight;
        }
        // The minimum clamp runs last, so if minBottomHeight exceeds maxBottomHeight the minimum
        // wins. Example: with max 700 and min 120, a request of 900 gives 700 and a request of 50
        // gives 120.
        if (height <= minBottomHeight) {
            height = minBottomHeight;
        }
        // When the container has content, the height is set on its first child instead of on the
        // container.
        if (bottomViewContainer.getChildCount() == 0) {
            ViewUtils.setHeight(bottomViewContainer, height);
        } else {
            ViewUtils.setHeight(bottomViewContainer.getChildAt(0), height);
        }
    }

    /**
     * 当前是否在展开状态
     *
     * @return true为展开状态
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 拖动View
     *
     * @return 拖动View
     */
    public ImageView getDragView() {
        return dragView;
    }

    /**
     * 将题干折叠起来时候
     */
    public void collapse() {
        setExpanded(false, false);
    }

    /**
     * 将题干展开时候
     */
    public void expand() {
        setExpanded(true, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // DragHelper sees each event before the children do; when it consumes one, the children
        // never receive it.
        if (dragHelper.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean onDrag(int distance, boolean done) {
        // Moves under 5 px return false, so DragHelper keeps its lastY and the distance builds up
        // until it reaches 5 px; the release is always applied.
        if (done || Math.abs(distance) >= 5) {// 精度控制
            if (maxBottomHeight == 0) {
                maxBottomHeight = getHeight() - dragMargin - dragView.getMeasuredHeight();
            }
            // A positive distance is a downward finger move and shrinks the bottom part. Example:
            // bottom 400 and finger down 30 gives 370.
            setBottomHeight(bottomViewContainer.getHeight() - distance);
            return true;
        }
        return false;
    }

    private void setExpanded(boolean expanded, boolean fromUser) {
        this.expanded = expanded;
        dragView.setImageResource(expanded ? R.drawable.kaoyan_english_exercise_ic_expand : R.drawable.kaoyan_english_exercise_ic_collapse);
        if (expanded) {
            // The height is saved before shrinking so that collapsing can return to it.
            lastBottomHeight = bottomViewContainer.getHeight();
            setBottomHeight(minBottomHeight);
            if (listener != null) {
                listener.onExpanded();
            }
        } else {
            // A remembered height under the threshold, including the starting 0, falls back to
            // defaultBottomHeight.
            if (lastBottomHeight < collapsedThreshold) {
                setBottomHeight(defaultBottomHeight);
            } else {
                setBottomHeight(lastBottomHeight);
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
     * After a drag, bottom heights under this value snap to the minimum and are not remembered.
     */
    private static final int collapsedThreshold = DensityUtils.dp(100.0F);

    /**
     * Turns raw touch events into a tap or a drag on dragView, comparing coordinates relative to
     * topView.
     */
    static class DragHelper {

        private View topView;
        private View dragView;
        private DragCallback callback;
        private long downTime;
        private float lastY;
        /**
         * 1 means the touch is not on the handle, 2 means pressed on the handle and still a tap, 3
         * means dragging; each ACTION_DOWN resets it.
         */
        private int state;

        public DragHelper(View topView, View dragView, DragCallback callback) {
            this.topView = topView;
            this.dragView = dragView;
            this.callback = callback;
        }

        public boolean onTouchEvent(MotionEvent event) {
            int x = (int) event.getX(), y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    state = 1;
                    downTime = System.currentTimeMillis();
                    lastY = y;
                    // A down outside the handle returns false, so dispatch goes on to the children
                    // normally.
                    if (isTouchInDragArea(x, lastY)) {
                        state = 2;
                    } else {
                        return false;
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (2 == state) {
                        if (isTouchInDragArea(x, y)) {
                            // A move becomes a drag only after the finger has stayed on the handle
                            // for at least 100 ms. Leaving the handle first drops back to state 1,
                            // and the release is then neither a tap nor a drag.
                            if (System.currentTimeMillis() - downTime >= 100) {
                                state = 3;
                            }
                        } else {
                            state = 1;
                        }
                    }
                    if (3 == state) {
                        if (callback != null) {
                            // lastY moves forward only when the callback has applied the movement.
                            if (callback.onDrag((int) (event.getY() - lastY), false)) {
                                lastY = event.getY();
                            }
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Cancel is handled like a release, so a cancelled press in state 2 still
                    // reports a click.
                    if (2 == state) {
                        if (callback != null) {
                            callback.onClick();
                        }
                    } else if (3 == state) {
                        if (callback != null) {
                            callback.onDrag((int) (event.getY() - lastY), true);
                        }
                    } else {
                        break;
                    }
                    return true;
                default:
                    break;
            }
            return false;
        }

        private boolean isTouchInDragArea(float x, float y) {
            int[] loc = new int[2];
            // Converts the handle's window position into coordinates relative to topView, so they
            // can be compared with the event coordinates.
            topView.getLocationInWindow(loc);
            int viewX = loc[0], viewY = loc[1];
            dragView.getLocationInWindow(loc);
            int dragViewLeft = loc[0] - viewX, dragViewTop = loc[1] - viewY;
            int dragViewRight = dragViewLeft + dragView.getMeasuredWidth(),
                    dragViewBottom = dragViewTop + dragView.getMeasuredHeight();
            return x >= dragViewLeft && x <= dragViewRight && y >= dragViewTop && y <= dragViewBottom;
        }
    }

    public interface DragCallback {

        boolean onDrag(int distance, boolean done);

        void onClick();
    }
}
