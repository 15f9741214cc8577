/*
 * Displays a MindBean tree as a mind map that can be panned and zoomed, and whose fill-in nodes
 * can be typed into. layoutNode walks the tree recursively. It reuses or inflates one view per
 * node and inflates a fresh expand/collapse view for each parent. It stores each node's x, centre
 * y and bottom on its bean and queues a LineBean for each visible parent–child link. onLayout then
 * places the views from those bean values, and dispatchDraw draws the children and lines under
 * contentMatrix. Touches are mapped through the inverse of contentMatrix for the children, then
 * mapped back for the pan, pinch and double-tap detectors that change it. A zero-width popup
 * window measures the soft keyboard, so the map can shift up while a blank is edited and, once the
 * keyboard closes, store the typed text, report it and lay the tree out again.
 */
package com.vallenix.android.mind.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.vallenix.android.mind.R;
import com.vallenix.android.mind.data.ControlBean;
import com.vallenix.android.mind.data.LineBean;
import com.vallenix.android.mind.data.MindBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DimenUtils;
import unnamed.KeyboardUtils;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.ScreenUtils;

/**
 * This view is the TextWatcher and editor-action listener for every node EditText bound in
 * bindNodeView. It also observes the activity lifecycle once attachKeyboardListener has run, so
 * the keyboard popup is dismissed on destroy.
 */
public class MindMapView extends FrameLayout implements TextWatcher, TextView.OnEditorActionListener, LifecycleObserver {

    /**
     * Maps the layout coordinates of nodes and lines to where they appear in this view. Pan,
     * pinch, double tap, auto-fit and the keyboard shift all edit it, and dispatchDraw and the
     * touch mapping read it.
     */
    private Matrix contentMatrix = new Matrix();

    private String logTag = "MindMapView";

    private MindBean rootBean;

    private int cornerRadius;

    /**
     * Copy of contentMatrix taken when a pinch begins; each onScale rebuilds contentMatrix from
     * this copy.
     */
    private Matrix scaleStartMatrix = new Matrix();

    private ScaleGestureDetector scaleDetector;

    private GestureDetector gestureDetector;

    /**
     * Deepest horizonLevel assigned to any child so far; it only grows and setDatas does not reset
     * it.
     */
    private int maxHorizonLevel = 0;

    /**
     * 竖直方向纵向偏移
     */
    private float scrollOffsetY = 0;

    /**
     * 节点竖直间隔
     */
    private float verticalGap;

    /**
     * 线的缓存列表
     */
    private List<LineBean> lines = new ArrayList<>();

    /**
     * 线的画笔
     */
    private Paint linePaint = new Paint();

    /**
     * 线的路径
     */
    private Path linePath = new Path();

    /**
     * 思维导图宽度
     */
    private float mindMapWidth;

    private float minNodeWidth;

    /**
     * 思维导图高度
     */
    private float mindMapHeight;

    // padding.
    private int rootPaddingX;
    private int rootPaddingY;
    private int branchPaddingX;
    private int branchPaddingY;
    private int leafPaddingX;
    /**
     * Leaves get leafPaddingX on the left and this value on the right; roots and branches use the
     * same horizontal padding on both sides.
     */
    private int leafPaddingRight;
    private int leafPaddingY;

    /**
     * Node views keyed by MindBean.id, so relayouts after a toggle, a teacher-answer switch or an
     * edit rebind the same views; only setDatas clears this map.
     */
    private Map<String, View> nodeViews = new HashMap<>();

    /**
     * Receives single taps on the map. setOnClickListener stores the listener here instead of
     * passing it to View, and the gesture detector calls it.
     */
    private View.OnClickListener clickListener;

    /**
     * Set from the autoFit argument of setDatas and cleared right after the one fit it triggers.
     */
    private boolean shouldAutoFit = true;
    // true 表示到达最小缩放界限
    private boolean atMinScale = false;
    // true 表示到达最大缩放界限
    private boolean atMaxScale = false;

    /**
     * When true, every node shows bean.topic as plain text, blanks included.
     */
    private boolean showTeacherAnswer;
    // 文本是否被编辑过，键盘收起时据此写回userTopic并重新布局
    private boolean textEdited;
    // 当前获得焦点的view
    private View focusedView;
    /**
     * Vertical shift in px, zero or negative, added to contentMatrix while the keyboard covers the
     * focused blank. The keyboard-hide branch subtracts it and sets it back to 0.
     */
    private int keyboardOffset = 0;
    /**
     * True between a non-zero and a zero keyboard height report; while it is set, onTouchEvent
     * does nothing but hide the keyboard.
     */
    private boolean keyboardShown;

    /**
     * Non-null once attachKeyboardListener has run, which also stops the listener from being
     * registered twice.
     */
    private KeyboardPopupWindow keyboardPopup;
    private float maxScale = 3;
    /**
     * Lower zoom limit; only fitToScreen writes it.
     */
    private float minScale;

    /**
     * Receives the blank id and the typed text when the keyboard closes after an edit.
     */
    private UploadUserAnswerInterface uploadAnswerCallback;

    /**
     * Text sizes passed to setTextSize and to the hint span for level 0, level 1 and deeper
     * levels.
     */
    private int rootTextSize = 18;
    private int branchTextSize = 16;
    private int leafTextSize = 14;

    public MindMapView(Context context) {
        this(context, null);
    }

    public MindMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MindMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Converts the dp dimensions to px for this display, sets up the connector paint, and wires
     * the gesture and scale detectors that edit contentMatrix.
     */
    private void initView() {
        verticalGap = dpToPx(20);
        rootPaddingX = (int) dpToPx(20);
        rootPaddingY = (int) dpToPx(13);
        branchPaddingX = (int) dpToPx(20);
        branchPaddingY = (int) dpToPx(12);
        leafPaddingX = (int) dpToPx(8);
        leafPaddingRight = (int) dpToPx(15);
        leafPaddingY = (int) dpToPx(0);
        cornerRadius = (int) dpToPx(8);
        minNodeWidth = (int) dpToPx(148);

        linePaint.setColor(getContext().getResources().getColor(R.color.zjcommon_3c7cfc));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(dpToPx(2));

        // Lets this view take focus back from a node EditText, as the keyboard-hide branch does
        // with requestFocus.
        setFocusableInTouchMode(true);

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // The tap reaches the listener from setOnClickListener with this view as the
                // source; returning true marks the tap consumed.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (clickListener != null)
                        clickListener.onClick(MindMapView.this);
                    return true;
                }

                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // 拖动
                contentMatrix.postTranslate(-distanceX, -distanceY);
                invalidate();
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Drops pan, zoom and the fitToScreen scale in one step, returning the map to
                // plain layout coordinates.
                contentMatrix.reset();
                scaleStartMatrix.reset();
                invalidate();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        // The listener's target only guards against a missing view; the scaling itself goes
        // through applyScale on contentMatrix.
        ScaleListener scaleListener = new ScaleListener();
        scaleListener.setTarget(this);
        scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
    }


    /**
     * Runs only for an AppCompatActivity context and at most once per view. It stops the activity
     * window from reacting to the keyboard, shows a zero-width popup that measures the keyboard,
     * and handles each reported height.
     */
    public void attachKeyboardListener() {
        if (!(getContext() instanceof AppCompatActivity)) {
            return;
        }

        // 已经注册了
        if (keyboardPopup != null) {
            return;
        }

        AppCompatActivity activity = (AppCompatActivity) getContext();
        final Window window = activity.getWindow();
        // With ADJUST_NOTHING the window neither resizes nor pans, so the only reaction to the
        // keyboard is the contentMatrix shift below.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // 已经注册了
        if (keyboardPopup != null) {
            return;
        }

        keyboardPopup = new KeyboardPopupWindow(window);
        keyboardPopup.show().setKeyboardListener(new KeyboardPopupWindow.KeyboardHeightListener() {
            @Override
            public void onKeyboardHeightChanged(int height) {

                // height is non-zero while the keyboard is up and 0 once it is gone, as computed
                // in KeyboardPopupWindow.onGlobalLayout.
                View layout = window.getDecorView().findViewById(android.R.id.content);
                if (height != 0) {
                    focusedView = layout.findFocus();
                    keyboardShown = true;

                    // Only a node EditText moves the map. Its parent is the node view, and
                    // getViewRect returns that view's box as drawn on screen.
                    if (focusedView != null && focusedView.getId() == R.id.viewEditContent) {
                        View parent = (View) focusedView.getParent();
                        int[] location = new int[2];
                        parent.getLocationInWindow(location);
                        RectF rectF = getViewRect((View) focusedView.getParent());
                        // Example: a root height of 1080 and a keyboard of 400 leave 680 visible.
                        // A node box ending at 800 gives an offset of -120, lifting the map 120
                        // px.
                        int screenVisibleHeight = layout.getRootView().getHeight() - height;
                        if (rectF.bottom > screenVisibleHeight) {
                            int offset = (int) (screenVisibleHeight - rectF.bottom);
                            contentMatrix.postTranslate(0, offset);
                            keyboardOffset = offset;
                            invalidate();
                        }
                    }

                } else {
                    keyboardShown = false;
                    // Reports an answer only when the text changed since the last bind and the
                    // focused EditText sits in a node view tagged with its MindBean. Focus then
                    // returns to this view.
                    if (uploadAnswerCallback != null && focusedView != null) {
                        View parent = (View) focusedView.getParent();
                        if (textEdited && parent.getTag() instanceof MindBean
                                && focusedView instanceof EditText) {
                            int blankId = ((MindBean) parent.getTag()).blankId;
                            String userAnswer = ((EditText) focusedView).getText().toString();
                            uploadAnswerCallback.uploadAnswer(blankId, userAnswer);
                            focusedView.clearFocus();
                            MindMapView.this.requestFocus();
                        }
                    }


                    // Copying the text into userTopic keeps it across the rebuild, since
                    // bindNodeView fills blanks from userTopic. The layout is rebuilt because new
                    // text can change node sizes.
                    if (textEdited) {
                        if (focusedView != null && focusedView instanceof EditText) {
                            View parent = (View) focusedView.getParent();
                            if (parent.getTag() != null && parent.getTag() instanceof MindBean) {
                                ((MindBean) parent.getTag()).userTopic = ((EditText) focusedView).getText().toString();
                            }
                        }
                        // Lines and child views are rebuilt from scratch; node views come back
                        // from nodeViews, while control views are inflated anew.
                        lines.clear();
                        removeAllViews();
                        layoutNode(rootBean, 0, 0, 0, 0);
                        textEdited = false;
                    }
                    if (keyboardOffset == 0)
                        return;

                    // Reverses the shift applied when the keyboard opened.
                    contentMatrix.postTranslate(0, -keyboardOffset);
                    keyboardOffset = 0;
                    invalidate();
                }
            }
        });
        activity.getLifecycle().addObserver(this);
    }

    /**
     * Clamps the pinch so the horizontal scale of contentMatrix stays within [minScale, maxScale].
     * Example: start scale 2.5, maxScale 3, factor 1.6 gives 4.0, so the factor becomes 3 / 2.5
     * = 1.2. minScale is 0 unless fitToScreen set it, and then only the upper bound applies.
     */
    private void applyScale(ScaleGestureDetector detector, Matrix initialMati) {
        float[] initialValues = new float[9];
        initialMati.getValues(initialValues);
        float initialScaleX = initialValues[Matrix.MSCALE_X];
        float scaleFactor = detector.getScaleFactor();
        float scaleX = scaleFactor * initialScaleX;
        if (scaleX <= minScale) {
            scaleFactor = minScale / initialScaleX;
        } else if (scaleX >= maxScale) {
            scaleFactor = maxScale / initialScaleX;
        }

        // 防止连续的最大值、最小值赋值、防止出现最小值与当前变换后的值一样时重复赋值
        if (atMinScale && (initialScaleX * scaleFactor) <= minScale) {
            return;
        }

        if ((initialScaleX * scaleFactor) <= minScale) {
            atMinScale = true;
        } else {
            atMinScale = false;
        }

        if (atMaxScale && (initialScaleX * scaleFactor) >= maxScale) {
            return;
        }

        if ((initialScaleX * scaleFactor) >= maxScale) {
            atMaxScale = true;
        } else {
            atMaxScale = false;
        }
        // Starting from the pinch-start copy, not the current matrix, makes the factor apply to
        // the whole pinch instead of stacking on every event.
        contentMatrix.set(initialMati);
        // Scaling about the focus point keeps the content under the fingers in place.
        contentMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());

        invalidate();
    }

    /**
     * Callback for a filled-in blank: blankId comes from the node's MindBean, and userAnswer is
     * the EditText text at the moment the keyboard closes.
     */
    public static interface UploadUserAnswerInterface {
        public void uploadAnswer(int blankId, String userAnswer);
    }

    /**
     * Children are laid out in untransformed coordinates, so the event is mapped through the
     * inverse of contentMatrix before FrameLayout hit-tests them. A touch on a node drawn at twice
     * its size therefore still lands inside that node's bounds.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(toScreenEvent(ev));
    }

    private float getMatrixScaleX() {
        float[] array = new float[9];
        contentMatrix.getValues(array);
        return array[Matrix.MSCALE_X];
    }

    /**
     * Invisible popup whose window resizes with the keyboard while the activity window does not.
     * Comparing its visible frame with the tallest frame seen so far gives the keyboard height.
     */
    static class KeyboardPopupWindow extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

        private View anchorView;
        private Window window;

        public KeyboardPopupWindow(Window window) {
            super(window.getContext());
            this.window = window;

            anchorView = new View(window.getContext());
            setContentView(anchorView);
            anchorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Zero width keeps the popup out of sight, while full height lets its visible frame
            // span the screen.
            setWidth(0);
            setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            // ADJUST_RESIZE makes this popup's frame shrink when the keyboard shows, and that
            // shrinking is what onGlobalLayout measures.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            setInputMethodMode(INPUT_METHOD_NEEDED);
        }

        public void detachLayoutListener() {
            anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        public interface KeyboardHeightListener {
            /**
             * 键盘显示高度回调, 当height==0的时候表示键盘消失.
             *
             * @param height 键盘的高度
             */
            void onKeyboardHeightChanged(int height);
        }

        /**
         * Largest visible-frame bottom seen so far, taken as the bottom with no keyboard; it never
         * decreases.
         */
        private int maxVisibleBottom;

        protected KeyboardHeightListener keyboardListener;

        /**
         * showAtLocation is posted to the decor view so it runs from the UI queue once the window
         * is attached. The method returns this for chaining with setKeyboardListener.
         */
        public KeyboardPopupWindow show() {
            if (!isShowing()) {
                final View decorView = window.getDecorView();
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0);
                    }
                });
            }

            return this;
        }

        public KeyboardPopupWindow setKeyboardListener(KeyboardHeightListener listener) {
            keyboardListener = listener;
            return this;
        }

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            anchorView.getWindowVisibleDisplayFrame(r);
            int orientation = getContentView().getContext().getResources().getConfiguration().orientation;
            // Heights are reported only in landscape; in any other orientation the frame is not
            // even recorded.
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                return;
            }

            if (r.bottom > maxVisibleBottom) {
                maxVisibleBottom = r.bottom;
            }

            // Example: a largest bottom of 1080 and a current bottom of 680 report 400; back at
            // 1080, it reports 0, meaning hidden. Frames whose bottom is at most 48 dp are not
            // reported.
            int keyboardHeight = maxVisibleBottom - r.bottom;
            if (keyboardListener != null && r.bottom > DimenUtils.dp2px(48)) {
                keyboardListener.onKeyboardHeightChanged(keyboardHeight);
            }
        }

    }

    /**
     * Lays out the tree with auto-fit turned on.
     */
    public void setDatas(MindBean rootBean, boolean showTeacherAnswer) {
        setDatas(rootBean, showTeacherAnswer, true);
    }

    /**
     * Replaces the whole map. It clears lines, cached node views and children, resets the size and
     * contentMatrix, lays out from the root, and takes the root's bottomY as the map height. With
     * autoFit it fits the map to the screen once and attaches the keyboard listener.
     */
    public void setDatas(MindBean rootBean, boolean showTeacherAnswer, boolean autoFit) {
        this.rootBean = rootBean;
        this.showTeacherAnswer = showTeacherAnswer;
        lines.clear();
        nodeViews.clear();
        removeAllViews();
        mindMapWidth = 0;
        mindMapHeight = 0;
        contentMatrix.reset();
        shouldAutoFit = autoFit;
        layoutNode(rootBean, 0, 0, 0, 0);
        // layoutNode raises mindMapHeight only for leaves, so the root's bottomY sets the final
        // height.
        mindMapHeight = rootBean.bottomY;
        if (shouldAutoFit) {
            shouldAutoFit = false;
            fitToScreen();
            attachKeyboardListener();
        }
    }

    public float getMindMapwidth() {
        return mindMapWidth;
    }

    public float getMindMapHeight() {
        return mindMapHeight;
    }

    /**
     * Rebinds every node with or without the teacher answers, keeping the cached views and the
     * current pan and zoom; it does nothing before setDatas.
     */
    public void setShowTeacherAnswer(boolean showTeacherAnswer) {
        this.showTeacherAnswer = showTeacherAnswer;
        if (rootBean == null)
            return;
        lines.clear();
        removeAllViews();
        layoutNode(rootBean, 0, 0, 0, 0);
    }

    /**
     * The MindBean tag is what onLayout positions the view by, and what the keyboard callback
     * reads from an EditText's parent.
     */
    private View createNodeView(final MindBean bean) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mind_view_item, this, false);
        view.setTag(bean);
        addView(view);
        return view;
    }

    /**
     * Inflated anew on every layout pass and never cached. A collapsed parent with children shows
     * a plus and its child count; any other node shows a minus. A click toggles the node, and
     * layoutNode sets the ControlBean tag afterwards.
     */
    private View createControlView(final MindBean bean) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mind_view_item_control, this, false);
        addView(view);
        final ImageView btnContro = (ImageView) view.findViewById(R.id.viewInner);
        final TextView tvLeafCount = (TextView) view.findViewById(R.id.viewChildrenNum);

        if (bean.children != null && bean.children.size() > 0 && !bean.isExpanded) {
            tvLeafCount.setVisibility(View.VISIBLE);
            tvLeafCount.setText(String.valueOf(bean.children.size()));
            btnContro.setImageResource(R.drawable.mind_icon_plus);
        } else {
            tvLeafCount.setVisibility(View.GONE);
            btnContro.setImageResource(R.drawable.mind_icon_minus);
        }

        view.setOnClickListener((View v) -> onControlClick(bean, v));

        return view;
    }

    /**
     * Flips the node's expansion and rebuilds the whole tree from the root. requestLayout reruns
     * onLayout so the views move to their new bean positions, and invalidate redraws the lines.
     */
    private void onControlClick(final MindBean bean, View view) {
        bean.isExpanded = !bean.isExpanded;
        //计算控制点位置
        lines.clear();
        removeAllViews();
        layoutNode(rootBean, 0, 0, 0, 0);
        requestLayout();
        invalidate();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Styles the node by horizonLevel: 0 for the root, 1 for a branch, deeper for a leaf. It then
     * chooses the content: the topic read-only when teacher answers are shown, an EditText holding
     * userTopic for a blank (blankType 1), or otherwise the topic as plain text.
     */
    private void bindNodeView(MindBean bean, View view) {
        TextView tvContent = view.findViewById(R.id.viewContent);
        EditText etEdit = view.findViewById(R.id.viewEditContent);
        etEdit.setOnEditorActionListener(this);
        // Removing this watcher before setText and adding it back at the end keeps binding from
        // setting textEdited. Otherwise the next keyboard hide would upload an answer and rebuild
        // the layout.
        etEdit.removeTextChangedListener(this);

        if (bean.horizonLevel == 0) {
            tvContent.setTextColor(getResources().getColor(R.color.white_default));
            tvContent.setTextSize(rootTextSize);
            tvContent.setPadding(rootPaddingX, rootPaddingY, rootPaddingX, rootPaddingY);
            etEdit.setTextColor(getResources().getColor(R.color.white_default));
            etEdit.setTextSize(rootTextSize);
            etEdit.setPadding(rootPaddingX, rootPaddingY, rootPaddingX, rootPaddingY);
            applyHintStyle(etEdit, rootTextSize);
            view.setBackgroundResource(R.drawable.mind_bg_round_3c7cfc);
        } else if (bean.horizonLevel == 1) {
            tvContent.setTextColor(getResources().getColor(R.color.mind_color_3c464f));
            tvContent.setTextSize(branchTextSize);
            tvContent.setPadding(branchPaddingX, branchPaddingY, branchPaddingX, branchPaddingY);
            etEdit.setTextColor(getResources().getColor(R.color.white_default));
            etEdit.setTextSize(branchTextSize);
            etEdit.setPadding(branchPaddingX, branchPaddingY, branchPaddingX, branchPaddingY);
            applyHintStyle(etEdit, branchTextSize);
            view.setBackgroundResource(R.drawable.mind_bg_round_f5f7fa);
        } else {
            tvContent.setTextColor(getResources().getColor(R.color.zjcommon_1b2126));
            tvContent.setTextSize(leafTextSize);
            tvContent.setPadding(leafPaddingX, leafPaddingY, leafPaddingRight, leafPaddingY);
            etEdit.setTextColor(getResources().getColor(R.color.mind_color_3c464f));
            etEdit.setTextSize(leafTextSize);
            etEdit.setPadding(leafPaddingX, leafPaddingY, leafPaddingRight, leafPaddingY);
            applyHintStyle(etEdit, leafTextSize);
            view.setBackgroundResource(0);
        }
        if (showTeacherAnswer) {
            etEdit.setText(bean.topic);
            etEdit.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(bean.topic);
        } else {
            if (bean.blankType == 1) {
                etEdit.setVisibility(View.VISIBLE);
                etEdit.setText(bean.userTopic);
                // INVISIBLE keeps the emptied TextView in the layout, unlike GONE.
                tvContent.setVisibility(View.INVISIBLE);
                tvContent.setText("");
            } else {
                etEdit.setVisibility(View.GONE);
                etEdit.setText(bean.topic);
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(bean.topic);
            }
        }
        etEdit.addTextChangedListener(this);
    }

    // 修正editText hint的字体大小
    private void applyHintStyle(EditText editor, int textSize) {
        SpannableString ss = new SpannableString("请输入内容");
        // With dip set to true, textSize is read as dp, and the span covers the whole hint text.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(textSize, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editor.setHint(new SpannedString(ss));
    }

    /**
     * Measures the view at its natural size: the width is forced to WRAP_CONTENT and both specs
     * are UNSPECIFIED, so no parent limit caps it. The view must already have layout params, which
     * inflating with this view as root provides.
     */
    private int[] measureView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * 递归布局
     *
     * @param parentX
     * @param parentY
     * @param brotherCenterY 上一个兄弟节点的中心
     * @param brotherY       上一个兄弟或亲兄弟的底部
     */
    private void layoutNode(MindBean bean, float parentX, float parentY, float brotherCenterY, float brotherY) {
        View view;
        // Views are reused by bean id; after removeAllViews a cached view has no parent and is
        // added back.
        if (nodeViews.get(bean.id) == null) {
            view = createNodeView(bean);
            nodeViews.put(bean.id, view);
        } else {
            view = nodeViews.get(bean.id);
        }
        if (view.getParent() == null)
            addView(view);
        bindNodeView(bean, view);
        //计算 childView 宽高
        int[] measure = measureView(view);
        int childViewW = measure[0];
        int childViewH = measure[1];

        // A node's left edge is the x its parent passed in; the root starts at 0.
        bean.pointX = parentX;

        //更新 mindMapWidth
        if (bean.pointX + childViewW > mindMapWidth)
            mindMapWidth = bean.pointX + childViewW;

        // 子节点参考的兄弟节点底部与中心
        float lastBroBottomY;
        // A chain of single children passes down the bottom and centre of its tallest member. A
        // node with one child hands on its own bottom and centre, unless the bottom passed from
        // above is lower. Example: a 60 px node at y 0 with one 30 px leaf passes 60 and 30, so
        // the leaf, which would end at 30, moves to centre 30 and bottom 60. A node with several
        // children passes 0, which never moves a leaf.
        if (bean.children.size() == 1) {
            lastBroBottomY = parentY + childViewH;
            if (brotherY < lastBroBottomY) {
                brotherCenterY = parentY + childViewH / 2;
            } else {
                lastBroBottomY = brotherY;
            }
        } else if (bean.children.size() > 1) {
            brotherCenterY = 0;
            lastBroBottomY = 0;
        } else {
            lastBroBottomY = brotherY;
        }


        View controlView = null;
        ControlBean controlBean = null;
        if (bean.children != null && bean.children.size() > 0) {
            // The control view sits at the node's right edge. conW, the control's width plus 30
            // dp, is the gap between that edge and the children's column.
            controlView = createControlView(bean);
            controlBean = new ControlBean();
            controlBean.pointX = bean.pointX + childViewW;
            int[] cs = measureView(controlView);
            int conW = cs[0] + DimenUtils.dp2px(30);
            if (bean.isExpanded) {
                // Children stack downward from the parent's top, each starting verticalGap below
                // the previous child's bottom. Depth and parentId are assigned before each child
                // is bound.
                float childY = parentY;
                int childLeafNums = 0;
                //遍历并布局子节点
                for (int i = 0; i < bean.children.size(); i++) {
                    MindBean b = bean.children.get(i);
                    b.parentId = bean.id;
                    b.horizonLevel = bean.horizonLevel + 1;
                    if (maxHorizonLevel < b.horizonLevel) {
                        maxHorizonLevel = b.horizonLevel;
                    }
                    float childX = parentX + (conW + childViewW);
                    // Children with children of their own recurse. Leaves are placed inline with
                    // the same rules, plus the single-chain alignment check.
                    if (b.children != null && b.children.size() > 0) {
                        layoutNode(b, childX, childY, brotherCenterY, lastBroBottomY);
                    } else {
                        View tempView;
                        if (nodeViews.get(b.id) == null) {
                            tempView = createNodeView(b);
                            nodeViews.put(b.id, tempView);
                        } else {
                            tempView = nodeViews.get(b.id);
                        }
                        if (tempView.getParent() == null)
                            addView(tempView);
                        bindNodeView(b, tempView);
                        // 计算子节点的宽度高度用于布局
                        int[] tempMeasure = measureView(tempView);
                        int cW = tempMeasure[0];
                        int cH = tempMeasure[1];
                        b.leafNodeNums = 1;
                        b.pointX = conW + childViewW + parentX;
                        b.centerY = childY + cH / 2;
                        b.bottomY = childY + cH;
                        // This is where the bottom and centre passed down by a single-child chain
                        // take effect.
                        if (lastBroBottomY > b.bottomY) {
                            b.centerY = brotherCenterY;
                            b.bottomY = lastBroBottomY;
                        }

                        if (b.pointX + cW > mindMapWidth) {
                            mindMapWidth = b.pointX + cW;
                        }

                        if (b.bottomY > mindMapHeight) {
                            mindMapHeight = b.bottomY;
                        }
                    }

                    childLeafNums += b.leafNodeNums;
                    childY = b.bottomY + verticalGap;
                }
                // A parent ends at its last child's bottom. Example: children ending at 40 and 100
                // with a 20 px gap leave childY at 120, so bottomY is 100. leafNodeNums sums the
                // leaves below, and a collapsed child counts as one.
                bean.leafNodeNums = childLeafNums;
                bean.bottomY = childY - verticalGap;
            } else {
                // A collapsed node counts as one leaf and ends at its own bottom, like a childless
                // node.
                bean.leafNodeNums = 1;
                bean.bottomY = parentY + childViewH;
            }
        } else {
            bean.leafNodeNums = 1;
            bean.bottomY = parentY + childViewH;
        }

        //此控制节点居中
        if (bean.children == null || bean.children.size() == 0) {
            bean.centerY = parentY + childViewH / 2;
        } else if (bean.isExpanded) {
            if (bean.children.size() == 1) {
                bean.centerY = bean.children.get(0).centerY;
            } else {
                bean.centerY = (bean.children.get(0).centerY + bean.children.get(bean.children.size() - 1).centerY) / 2;
            }
        } else {
            bean.centerY = parentY + childViewH / 2;
        }

        // The control view shares the node's centre, so it lines up with the node and with the
        // start of the node's lines.
        if (controlView != null && controlBean != null) {
            controlView.setTag(controlBean);
            controlBean.centerY = bean.centerY;
        }


        //添加线,用于后面绘制
        //没有孩子的节点不用连线,折叠的节点也没有连线
        if (bean.children != null && bean.children.size() > 0 && bean.isExpanded) {
            // Each line runs from the control view's right edge at the parent's centre to the
            // child's left edge at the child's centre; drawLines turns it into an elbow.
            for (int i = 0; i < bean.children.size(); i++) {
                LineBean lineBean = new LineBean();
                lineBean.fromX = controlBean.pointX + controlView.getMeasuredWidth();
                lineBean.fromY = bean.centerY;
                lineBean.toX = bean.children.get(i).pointX;
                lineBean.toY = bean.children.get(i).centerY;
                lines.add(lineBean);
            }
        }
    }

    /**
     * Returns the view's bounds after contentMatrix, that is, where the view is drawn within this
     * view. Example: with a 2x scale and no translation, a box spanning 100 to 150 maps to 200 to
     * 300.
     */
    private RectF getViewRect(View view) {
        RectF originalRectF = new RectF(view.getLeft(), view.getTop(), view.getLeft() + view.getWidth(), view.getTop() + view.getHeight());
        RectF targetRectF = new RectF();
        contentMatrix.mapRect(targetRectF, originalRectF);

        return targetRectF;
    }


    /**
     * If the map is larger than the screen in either direction, zooms out to the smaller of the
     * two ratios, but never below 0.5. It sets minScale to that ratio divided by 1.5 and nudges
     * the map 4 dp right. Example: a 2000x1000 screen and a 4000x800 map give ratios 0.5 and 1.25,
     * so the scale is 0.5 and minScale about 0.333. A map of zero size, or one that fits both
     * ways, is left alone.
     */
    private void fitToScreen() {
        float screenWidth = getContext() instanceof Activity ?
                getScreenSize((Activity) getContext()).x : ScreenUtils.getScreenWidth();
        float screenHeight = ScreenUtils.getScreenHeight();
        if (mindMapWidth == 0 || mindMapHeight == 0) {
            return;
        }
        float scaleX = screenWidth / mindMapWidth;
        float scaleY = screenHeight / mindMapHeight;
        if (scaleX > 1 && scaleY > 1) {
            return;
        }


        // 最小缩放为适配比例的 1/1.5
        if (scaleX < scaleY) {
            minScale = scaleX / 1.5f;
        } else {
            minScale = scaleY / 1.5f;
        }

        float scale = Math.min(scaleX, scaleY);

        if (scale < 0.5) {
            scale = 0.5f;
        }
        // The pivot lies on the left edge, so the map stays anchored on the left while it shrinks.
        contentMatrix.postScale(scale, scale, 0, mindMapHeight * scale / 2);

        // 水平方向略向右偏移
        contentMatrix.postTranslate(DimenUtils.dp2px(4), 0);

    }

    /**
     * While the keyboard is up, any touch on the map only hides it and clears focus, then returns
     * false without driving the detectors.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 解决点击MindMapView的空白区域，键盘已打开时，键盘不隐藏
        if (keyboardShown) {
            if (focusedView != null) {
                KeyboardUtils.hideKeyboard(focusedView.getContext(), focusedView);
                focusedView.clearFocus();
            }
            return false;
        }

        // 按当前矩阵映射事件坐标后交给手势检测器
        MotionEvent event = toContentEvent(ev);
        // dispatchTouchEvent inverse-mapped this event, so mapping it forward restores view
        // coordinates, which the detectors need because they write contentMatrix in those
        // coordinates. The scale detector's result decides whether this view keeps the gesture.
        gestureDetector.onTouchEvent(event);
        return scaleDetector.onTouchEvent(event);
    }

    /**
     * Concatenating contentMatrix first makes children and lines pan and zoom together. Lines are
     * drawn after the children, so they lie on top of them.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.concat(contentMatrix);

        super.dispatchDraw(canvas);

        drawLines(canvas);
    }

    /**
     * Draws each line as an elbow: vertical at fromX, then a quarter arc of radius cornerRadius,
     * then horizontal to the child. scrollOffsetY is added to match the vertical offset onLayout
     * gives the views.
     */
    private void drawLines(Canvas canvas) {
        RectF rectF = new RectF();
        for (int i = 0; i < lines.size(); i++) {
            LineBean line = lines.get(i);
            linePath.reset();
            linePath.moveTo(line.fromX, line.fromY + scrollOffsetY);
            float toY = line.toY + scrollOffsetY;
            float toX = line.fromX;
            // Child above: the vertical part stops cornerRadius short. The arc runs
            // counter-clockwise from the top of the corner box to its left side, and a new contour
            // starts at fromX + cornerRadius for the horizontal part.
            if (line.toY < line.fromY) {
                linePath.lineTo(toX, (int) (toY + cornerRadius));
                rectF.left = toX;
                rectF.top = toY;
                rectF.right = toX + cornerRadius * 2;
                rectF.bottom = toY + cornerRadius * 2;
                linePath.arcTo(rectF, -90, -90, true);
                linePath.moveTo(toX + cornerRadius, toY);
                toX = line.toX;
                linePath.lineTo(toX, toY);
            } else if (line.toY > line.fromY) {
                linePath.lineTo(toX, (int) (toY - cornerRadius));
                rectF.left = toX;
                rectF.top = toY - cornerRadius * 2;
                rectF.right = toX + cornerRadius * 2;
                rectF.bottom = toY;
                linePath.arcTo(rectF, 90, 90, true);
                linePath.moveTo(toX + cornerRadius, toY);
                toX = line.toX;
                linePath.lineTo(toX, toY);
            } else {
                linePath.lineTo(toX, toY);
                toX = line.toX;
                linePath.lineTo(toX, toY);
            }
            canvas.drawPath(linePath, linePaint);
        }
    }

    public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        private View target;

        public void setTarget(View target) {
            this.target = target;
        }

        /**
         * Returning false keeps ScaleGestureDetector from rebasing, so getScaleFactor stays
         * relative to the span at onScaleBegin; that is why applyScale starts from
         * scaleStartMatrix.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (isTargetMissing()) return false;
            applyScale(detector, scaleStartMatrix);
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Copies the current matrix and returns true, so the detector goes on to report
            // onScale.
            if (isTargetMissing()) return false;
            scaleStartMatrix.set(contentMatrix);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (isTargetMissing()) return;
        }


        public boolean isTargetMissing() {
            return null == target;
        }

    }

    /**
     * Example: 20 dp at density 2.75 gives 55 px.
     */
    private float dpToPx(float dp) {
        return dp * getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Maps the event's location forward through contentMatrix onto a copy of the event;
     * onTouchEvent uses it to undo the inverse mapping from dispatchTouchEvent.
     */
    private MotionEvent toContentEvent(MotionEvent screenEvent) {
        float[] pointer = {screenEvent.getX(), screenEvent.getY()};
        contentMatrix.mapPoints(pointer);
        MotionEvent contentEvent = MotionEvent.obtain(screenEvent);
        contentEvent.setLocation(pointer[0], pointer[1]);
        return contentEvent;
    }

    /**
     * Maps the location through the inverse of contentMatrix onto a copy of the event. This turns
     * where a point appears in this view into the layout coordinates the children use.
     */
    private MotionEvent toScreenEvent(MotionEvent contentEvent) {
        float x = contentEvent.getX();
        float y = contentEvent.getY();
        Matrix toScreenMatrix = new Matrix();
        contentMatrix.invert(toScreenMatrix);
        float[] pointer = {x, y};
        toScreenMatrix.mapPoints(pointer);
        MotionEvent screenEvent = MotionEvent.obtain(contentEvent);
        screenEvent.setLocation(pointer[0], pointer[1]);

        return screenEvent;
    }

    /**
     * scrollOffsetY centres the map vertically in the view. Example: a 1000 px tall view and a 600
     * px map give 200, which is added to every node top in onLayout and to every line y in
     * drawLines.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        scrollOffsetY = getMeasuredHeight() / 2 - mindMapHeight / 2f;
    }

    /**
     * Skips FrameLayout's gravity-based placement. Each visible child goes to its tag's pointX,
     * centred vertically on its centerY plus scrollOffsetY. A child tagged with neither bean type
     * is not laid out.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {


        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            Object tag = child.getTag();
            //布局节点与折叠展开控制点
            if (tag instanceof ControlBean) {
                ControlBean controlBean = (ControlBean) tag;
                int childLeft = (int) controlBean.pointX;
                // Example: centerY 130, measured height 40 and offset 200 put the top at 310.
                int childTop = (int) (controlBean.centerY - child.getMeasuredHeight() / 2 + scrollOffsetY);

                child.layout(childLeft,
                        childTop,
                        childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());

            } else if (tag instanceof MindBean) {
                MindBean nodeBean = (MindBean) tag;
                int childLeft = (int) nodeBean.pointX;
                int childTop = (int) (nodeBean.centerY - child.getMeasuredHeight() / 2 + scrollOffsetY);
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            }


        }
    }

    /**
     * Send, Done or an Enter key-down hides the keyboard and clears focus. True is returned for
     * every action, so none falls through to default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        &&
                        KeyEvent.ACTION_DOWN == event.getAction())
                ) {
            //隐藏键盘
            KeyboardUtils.hideKeyboard(v.getContext(), v);
            v.clearFocus();
        }

        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any text change made outside binding marks the text as edited for the next keyboard
        // hide.
        textEdited = true;
    }

    /**
     * Redraws only while focusedView, recorded when the keyboard opened, is an EditText.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (focusedView != null && focusedView instanceof EditText) {
            invalidate();
        }
    }

    /**
     * Registered in attachKeyboardListener; when the activity is destroyed, this dismisses the
     * measuring popup and removes its layout listener.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (keyboardPopup != null) {
            keyboardPopup.dismiss();
            keyboardPopup.detachLayoutListener();
        }
    }

    /**
     * Keeps the listener for single taps from the gesture detector instead of passing it to View.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    public void setUploadUserAnswerInterface(UploadUserAnswerInterface callback) {
        uploadAnswerCallback = callback;
    }

    /**
     * Size of the activity's default display in px, used for the fit width.
     */
    private Point getScreenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }
}
