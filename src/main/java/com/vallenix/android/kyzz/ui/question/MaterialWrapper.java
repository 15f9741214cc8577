/*
 * Holds the material panel in a scroll view whose height the user changes by dragging a handle,
 * and reports the resulting height and scroll position to a MaterialDelegate. The first onMeasure
 * after render, once every measured height is non-zero, runs doMeasure. doMeasure sets the drag
 * ceiling and an initial height from the delegate's container height, and restores any earlier
 * height and scroll position from getPrevUi. Dragging the handle resizes the scroll view between
 * minContentHeight and maxContentHeight. A tap near either end restores the computed height, and
 * finger lifts and settled scrolls are reported through onUiChanged. Each height change is also
 * published to UbbSelectorPair and makes UBB views redraw. A delegate must be attached through
 * MaterialDelegate.delegate before a rendered wrapper is measured or touched.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.core.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ui.ITextResizable;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.UniApplication;
import com.vallenix.android.kyzz.data.Question;
import com.vallenix.android.kyzz.ubb.UbbSelectorPairObserver;
import com.vallenix.android.kyzz.ui.UniUbbView;
import com.vallenix.android.kyzz.util.Statistics;

import java.util.Random;

public class MaterialWrapper extends FbLinearLayout implements ITextResizable {

    /**
     * Supplied by the host: the available container height, the height of the other content, the
     * previous UI as {height, scrollY}, and a page name for statistics. It also receives every
     * reported height and scroll change.
     */
    public static abstract class MaterialDelegate {
        public abstract int getContainerHeight();
        public abstract int getOtherHeight();
        /**
         * Index 0 is the previous height and index 1 the previous scrollY. A previous height of 0
         * means none was saved, so doMeasure uses its computed height instead.
         */
        public abstract int[] getPrevUi();
        public abstract String getStatPage();
        public abstract void onUiChanged(int height, int scrollY, boolean needAdjust);

        public void delegate(MaterialWrapper view) {
            view.delegate = this;
        }
    }

    private static final Statistics stat = Statistics.getInstance();

    /**
     * Pixel slack used in two places: it extends the handle's hit area above its top edge, and it
     * decides whether the height counts as being at the minimum or maximum end.
     */
    private static final int TOLERATE = UIUtils.dip2pix(10);

    private MaterialDelegate delegate;

    @ViewId(R.id.scroll_material)
    private UniQuestionScrollView materialScroll;

    @ViewId(R.id.container_dragger)
    private ViewGroup draggerContainer;
    @ViewId(R.id.dragger_material)
    private TextView materialDragger;

    /**
     * Floor for the scroll view height. setContentHeight enforces it, and so does the drag clamp.
     */
    private int minContentHeight = UniApplication.getInstance().getResources()
            .getDimensionPixelSize(R.dimen.material_min_height);
    /**
     * Height restored by a tap at either end. adjustUi sets it only when the initial height
     * differs from the wrapper's measured height.
     */
    private int computedInitHeight;
    /**
     * Drag ceiling, equal to min(material height, container height), as set in doMeasure.
     */
    private int maxContentHeight;
    /**
     * Mirrors the layout-param height last applied by setContentHeight.
     */
    private int contentHeight;

    private MaterialPanel materialPanel;

    /**
     * Once true, onMeasure stops recomputing. A touch-down also sets it, so a height the user
     * chose is not overwritten by a later measure pass.
     */
    private boolean measured;

    /**
     * Paging touch slop. A drag starts after the finger moves more than a quarter of it.
     */
    private int touchSlop;
    private boolean isBeingDragged;
    private float lastMotionY;

    /**
     * Delay in milliseconds between polls for the scroll position settling.
     */
    private final int MSG_INTERVAL = 10;
    private int arrayIndex = -1;

    public int getContentHeight() {
        return contentHeight;
    }

    public MaterialWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MaterialWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialWrapper(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_material_wrapper, this);
        // Injection follows inflation so the scroll view, handle and container fields point at
        // views in the inflated layout.
        Injector.inject(this, this);

        ViewConfiguration configuration  = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);

        materialScroll.setOnTouchListener(new OnTouchListener() {

            // Scroll position read by the previous poll. It is compared with the current one to
            // detect that scrolling has stopped.
            private int lastScrollY = 0;
            // Serves as the message code for this listener's polls, so removeMessages cancels only
            // these polls.
            private int scrollStopEvent = new Random().nextInt();
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == scrollStopEvent) {
                        int currScrollY = materialScroll.getScrollY();
                        // Two polls reading the same position mean the scroll has settled, which
                        // is then reported with needAdjust true. Otherwise the poll reschedules
                        // itself. For example, after a fling the reads might be 120, 150, 150, and
                        // the report goes out at the third poll.
                        if (lastScrollY == currScrollY) {
                            delegate.onUiChanged(contentHeight(), scrollY(), true);
                        } else {
                            handler.sendMessageDelayed(newScrollStopMessage(),
                                    MSG_INTERVAL);
                            lastScrollY = currScrollY;
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Each finger lift cancels any pending poll and starts a fresh chain, so only
                    // one chain runs at a time.
                    handler.removeMessages(scrollStopEvent);
                    handler.sendMessageDelayed(newScrollStopMessage(), MSG_INTERVAL);
                }
                // Returning false leaves the scroll view's own touch handling intact.
                return false;
            }

            private Message newScrollStopMessage() {
                return handler.obtainMessage(scrollStopEvent);
            }
        });

        materialScroll.setScrollChangedListener(new UniQuestionScrollView.ScrollChangedListener() {
            @Override
            public void onScrollStoped() {
                // 显示出 ubb 的弹出控件
                UbbSelectorPair.getInstance(getContext()).setHidePopupView(false);
                // 刷新当前可见的 ubb 控件
                UbbSelectorPairObserver.getInstanse().invalidateAllIfExist();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
        // super runs first so the children's measured heights are available to the checks below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        L.d(this, "try measure: " + arrayIndex);
        if (measured
                || materialPanel == null
                || this.materialHeight() == 0
                || this.draggerHeight() == 0
                || delegate.getContainerHeight() == 0
                || delegate.getOtherHeight() == 0) {
            return;
        }
        L.d(this, "try-do measure");
        doMeasure(true);
    }

    /**
     * Recomputes heights without reporting them to the delegate, because saveUi is false.
     */
    public void reMeasure() {
        doMeasure(false);
    }

    private void doMeasure(boolean saveUi) {
        // Set first, so that even a direct call blocks any later automatic measure.
        measured = true;
        L.d(this, "do measure: " + arrayIndex);
        int containerHeight = delegate.getContainerHeight();
        int materialHeight = materialHeight();
        // The drag ceiling is the material height, capped by the container height.
        if (materialHeight > containerHeight) {
            setMaxHeight(containerHeight);
        } else {
            setMaxHeight(materialHeight);
        }
        int halfHeight = containerHeight / 2;
        // Example with container 1000: material 700 and other content 400 sum to more than 1000,
        // and 700 exceeds half (500), so the computed height is 500. With material 300, the sum is
        // 700, which fits, so the computed height is 300.
        int computedHeight =
                materialHeight + delegate.getOtherHeight() > containerHeight ?
                        (materialHeight > halfHeight ? halfHeight : materialHeight) :
                        materialHeight;
        // The delegate must return an array with at least two entries.
        int[] prevUi = delegate.getPrevUi();
        int prevHeight = prevUi[0];
        int prevScrollY = prevUi[1];
        int initHeight = prevHeight == 0 ? computedHeight : prevHeight;
        adjustUi(saveUi, initHeight, computedHeight, prevScrollY);
    }

    public void render(int courseId, int exerciseId, Question question, QuestionPanel.Mode mode, int arrayIndex) {
        // The panel is created on the first render and reused after that.
        materialPanel = getOrCreateMaterialPanel();
        materialPanel.render(courseId, exerciseId, question, mode);
        this.arrayIndex = arrayIndex;
    }

    private MaterialPanel getOrCreateMaterialPanel() {
        if (materialPanel == null) {
            materialPanel = new MaterialPanel(getContext());
            // The panel is added to the scroll view before the view is handed down, so the
            // material view scrolls together with its container.
            materialScroll.addView(materialPanel);
            materialPanel.setScrollView(materialScroll);
        }
        return materialPanel;
    }

    private void setMaxHeight(int height) {
        maxContentHeight = height;
    }

    private void adjustUi(boolean saveUi, int initHeight, final int computedHeight, final int scrollY) {
        // The wanted height is compared with this wrapper's own measured height to decide whether
        // anything changed.
        int originHeight = getMeasuredHeight();
        int originScrollY = materialScroll.getScrollY();
        boolean changed = false;
        if (initHeight != originHeight) {
            computedInitHeight = computedHeight;
            setContentHeight(initHeight);
            changed = true;
        }
        if (scrollY != originScrollY) {
            // The scroll is posted so it runs after the new layout height has been applied.
            post(new Runnable() {
                @Override
                public void run() {
                    materialScroll.scrollTo(0, scrollY);
                }
            });
            changed = true;
        }
        // The delegate hears about a change only when saveUi is true and the height or scroll
        // position actually differed.
        if (saveUi && changed) {
            delegate.onUiChanged(initHeight, scrollY, false);
        }
    }

    /**
     * Only ever shrinks the view. A height of 0 or less is lifted to minContentHeight, and a value
     * at or above the current height is ignored. For example, with a current height of 600, 400
     * gives 400, 800 leaves 600, and 50 is raised to the floor.
     */
    public void shrinkHeight(int height) {
        ViewGroup.LayoutParams param = materialScroll.getLayoutParams();
        if (height <= 0) {
            setContentHeight(0);
        } else if (height < param.height) {
            setContentHeight(height);
        }
    }

    private void setContentHeight(int height) {
        ViewGroup.LayoutParams param = materialScroll.getLayoutParams();
        // The floor is enforced here, but the ceiling is not. Only the drag clamp applies
        // maxContentHeight.
        if (height < minContentHeight) {
            height = minContentHeight;
        }
        param.height = height;
        contentHeight = param.height;
        // The new height is published, and UBB views are invalidated, before the layout params are
        // applied.
        UbbSelectorPair
                .getInstance(FbApplication.getInstance().getApplicationContext())
                .setCurrentMaterialWrapperHeight(param.height);
        UbbSelectorPairObserver.getInstanse().invalidateAllIfExist();
        materialScroll.setLayoutParams(param);
    }

    /**
     * Reads the height straight from the layout params rather than from the last measure pass.
     */
    private int contentHeight() {
        ViewGroup.LayoutParams param = materialScroll.getLayoutParams();
        return param.height;
    }

    private int materialHeight() {
        return materialPanel.getMeasuredHeight();
    }

    private int draggerHeight() {
        return draggerContainer.getMeasuredHeight();
    }

    /**
     * Clamps the scroll position to the range from 0 to material height minus visible height. For
     * example, with material 700 and height 500 the maximum is 200, so a scroll of 250 is reported
     * as 200.
     */
    private int scrollY() {
        int scrollY = materialScroll.getScrollY();
        int maxScrollY = materialHeight() - contentHeight();
        if (scrollY < 0) {
            scrollY = 0;
        } else if (scrollY > maxScrollY) {
            scrollY = maxScrollY;
        }
        return scrollY;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    // --------------------- dragger event ------------------------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined. A down on the handle is intercepted, so the rest of the
        // gesture goes to onTouchEvent instead of the children.
        boolean shouldIntercept = false;

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                boolean thisTouchAllowed = thisTouchAllowed(ev);
                if (thisTouchAllowed) {
                    shouldIntercept = true;
                } else {
                    shouldIntercept = false;
                }
                break;
        }

        return shouldIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches off the handle are refused unless a drag is already running, so a drag can
        // continue after the finger leaves the handle.
        if (!isBeingDragged) {
            boolean thisTouchAllowed = thisTouchAllowed(ev);
            if (!thisTouchAllowed) return false;
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // 隐藏弹出控件
                UbbSelectorPair.getInstance(getContext()).setHidePopupView(true);
                // Touching the handle marks the layout as measured, so onMeasure will not reset
                // the height.
                measured = true;
                if (!isBeingDragged) {
                    lastMotionY = ev.getY();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!isBeingDragged) {
                    determineDrag(ev);
                }
                if (isBeingDragged) {
                    float y = ev.getY();
                    float deltaY = y - lastMotionY;
                    lastMotionY = y;
                    float oldHeight = contentHeight();
                    float height = oldHeight + deltaY;
                    if (height < minContentHeight) {
                        height = minContentHeight;
                    } else if (height > maxContentHeight) {
                        height = maxContentHeight;
                    }
                    // The rounding remainder is added to lastMotionY so fractional movement is not
                    // lost. For example, with a last Y of 100.0, a new Y of 103.6 and an old
                    // height of 500, the height becomes 504 and lastMotionY becomes 104.0.
                    int newHeight = Math.round(height);
                    lastMotionY += newHeight - height;
                    setContentHeight(newHeight);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                // 显示出 ubb 的弹出控件
                UbbSelectorPair.getInstance(getContext()).setHidePopupView(false);
                // 刷新当前可见的 ubb 控件
                UbbSelectorPairObserver.getInstanse().invalidateAllIfExist();

                // A drag is reported when it ends. A tap within TOLERATE of either end restores
                // computedInitHeight and is reported. A tap in the middle changes nothing and only
                // shows a hint.
                if (isBeingDragged) {
                    endDrag();
                    afterActionUp();
                } else if (contentHeight() <= minContentHeight + TOLERATE) {
                    stat.logMaterialClickAtTop(delegate.getStatPage());
                    setContentHeight(computedInitHeight);
                    afterActionUp();
                } else if (contentHeight() >= maxContentHeight - TOLERATE) {
                    stat.logMaterialClickAtBtm(delegate.getStatPage());
                    setContentHeight(computedInitHeight);
                    afterActionUp();
                } else {
                    stat.logMaterialClickAtMid(delegate.getStatPage());
                    UIUtils.toast("拖动试试~");
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag ends without being reported to the delegate.
                if (isBeingDragged) {
                    endDrag();
                }
                break;
            default:
                break;
        }

        // Returning true keeps the remaining events of the gesture coming to this view.
        return true;
    }

    private void determineDrag(MotionEvent ev) {
        float y = ev.getY();
        float yDiff = Math.abs(y - lastMotionY);
        // touchSlop / 4 is integer division, so a slop of 16 means the finger must move more than
        // 4 px. lastMotionY is then reset so the slop distance itself does not resize the view.
        if (yDiff > touchSlop / 4) {
            startDrag();
            lastMotionY = y;
        }
    }

    /**
     * Logs whether the drag began at the minimum end, the maximum end or in between.
     */
    private void startDrag() {
        isBeingDragged = true;
        if (contentHeight() <= minContentHeight + TOLERATE) {
            stat.logMaterialDragAtTop(delegate.getStatPage());
        } else if (contentHeight() >= maxContentHeight - TOLERATE) {
            stat.logMaterialDragAtBtm(delegate.getStatPage());
        } else {
            stat.logMaterialDragAtMid(delegate.getStatPage());
        }
    }

    private void endDrag() {
        isBeingDragged = false;
    }

    private void afterActionUp() {
        // Posted so scrollY reads the layout after the height change.
        post(new Runnable() {
            @Override
            public void run() {
                delegate.onUiChanged(contentHeight(), scrollY(), true);
            }
        });
    }

    private boolean thisTouchAllowed(MotionEvent ev) {
        return touchInHandler(ev);
    }

    /**
     * Reused on every touch event to hold the handle's screen position.
     */
    private int[] handlerLocation = new int[2];

    private boolean touchInHandler(MotionEvent ev) {
        materialDragger.getLocationOnScreen(handlerLocation);
        // Raw coordinates are used because getLocationOnScreen gives the handle's screen position.
        // The hit area is the handle's bounds extended TOLERATE above its top edge.
        return ev.getRawX() >= handlerLocation[0]
                && ev.getRawX() <= handlerLocation[0] + materialDragger.getWidth()
                && ev.getRawY() >= handlerLocation[1] - TOLERATE
                && ev.getRawY() <= handlerLocation[1] + materialDragger.getHeight();
    }

    /**
     * Valid only after render has created the panel.
     */
    public UniUbbView getUbbView() {
        return materialPanel.getMaterialView();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(this, R.color.bg_material);
        getThemePlugin().applyBackgroundDrawable(
                materialDragger, R.drawable.selector_dragger_material);
    }

    @Override
    public void adjustFontSize(int index) {
        // Before the first render there is no panel, so the call is ignored.
        if (materialPanel != null) {
            materialPanel.adjustFontSize(index);
        }
    }
}
