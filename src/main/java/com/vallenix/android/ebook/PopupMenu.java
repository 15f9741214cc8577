/*
 * Shows a caller-supplied view inside a dark rounded bubble with a pointer arrow, in a PopupWindow
 * placed beside one or more anchor rectangles. Call setContent before showing, because placement
 * measures the bubble to choose a spot. It goes above the first anchor if it fits under the status
 * bar and toolbar, else below the last anchor, else at half the screen height. computePosition
 * sets the bubble's direction and arrow offset, and computeX centres it horizontally while keeping
 * it inside the side margins. BgView paints the bubble and arrow behind its single child and
 * reserves room for the arrow through padding.
 */
package com.vallenix.android.ebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils2;
import unnamed.ScreenSize;

public class PopupMenu {

    /**
     * Minimum distance in pixels between the bubble and the left or right screen edge, applied by
     * computeX.
     */
    public static final int HORIZONTAL_MARGIN = DensityUtils2.dpToPx(20.0F);
    /**
     * Vertical distance in pixels between an anchor edge and the bubble.
     */
    public static final int ANCHOR_GAP = DensityUtils2.dpToPx(5.0F);

    private Activity activity;
    private PopupWindow popupWindow;
    private BgView bgView;

    /**
     * The window wraps its content, so its size is whatever BgView measures to after setContent.
     */
    public PopupMenu(Activity activity) {
        this.activity = activity;
        // keep ViewSize
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可以响应返回键和点外面消失的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        bgView = new BgView(activity);
        popupWindow.setContentView(bgView);
    }

    /**
     * Replaces any earlier content, so the bubble always holds at most one child; the next show
     * measures it again.
     */
    public void setContent(View content) {
        bgView.removeAllViews();
        bgView.addView(content);
    }

    public void showAtAnchor(Rect anchorRect) {
        List<Rect> anchors = new ArrayList<>();
        anchors.add(anchorRect);
        showAtAnchors(anchors);
    }

    /**
     * A null or empty list shows nothing. Only the first anchor is checked for room above and only
     * the last for room below, so the list is expected to run from top to bottom.
     */
    public void showAtAnchors(List<Rect> anchors) {
        if (anchors == null || anchors.size() == 0) {
            return;
        }
        Rect popupRect = computePosition(anchors);

        // A bubble whose top would land above the screen is not shown at all; the call returns
        // quietly.
        if (popupRect.top < 0) {
            return;
        }
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, popupRect.left, popupRect.top);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * 尽量居中
     */
    private Rect computePosition(List<Rect> anchors) {
        int x;
        int y;
        // Measuring before setDirection is harmless: both directions pad by ARROW_HEIGHT, so the
        // measured height is the same either way.
        bgView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ScreenSize screenSize = getScreenSize();
        int screenHeight = screenSize.getHeight();
        int toolbarHeight = getToolbarHeight();
        int statusBarHeight = getStatusBarHeight();

        Rect anchor0 = anchors.get(0);
        Rect anchor1 = anchors.get(anchors.size() - 1);

        // Example at density 3: status bar 60, toolbar 135, gap 15, bubble height 300, anchor top
        // 600. Since 300 < 600 - 60 - 135 - 15 = 390, the bubble goes above with y = 600 - 300 -
        // 15 = 285.
        if (bgView.getMeasuredHeight() < anchor0.top - statusBarHeight - toolbarHeight - ANCHOR_GAP) {
            bgView.setDirection(BgView.DIRECTION_UP);
            // 有足够空间显示在上方
            // 优先显示在上方
            x = computeX(anchor0); // 相对于 anchor x
            y = anchor0.top - bgView.getMeasuredHeight() - ANCHOR_GAP; // 相对于 anchor
            // The arrow x is the anchor's centre measured from the bubble's left edge. The arrow y
            // is the bubble's bottom, where the tip of a downward arrow sits.
            bgView.setArrowPosition(anchor0.left + anchor0.width() / 2 - x, bgView.getMeasuredHeight());
        } else if (bgView.getMeasuredHeight() < screenHeight - anchor1.bottom - ANCHOR_GAP) {
            bgView.setDirection(BgView.DIRECTION_DOWN);
            // 有足够空间显示在下方
            x = computeX(anchor1); // 相对于 anchor x
            y = anchor1.bottom + ANCHOR_GAP; // 相对于 anchor
            // The arrow y is 0 because, in this direction, the tip sits on the bubble's top edge.
            bgView.setArrowPosition(anchor1.left + anchor1.width() / 2 - x, 0);
        } else {
            // Neither side fits, so the bubble is drawn pointing down from the middle of the
            // screen and centred on the widest anchor.
            bgView.setDirection(BgView.DIRECTION_UP);
            // 选个最长的 selection 放中间
            Rect anchor = anchor0;
            // The comparison is strict, so when widths tie the earliest anchor wins.
            for (Rect anchor2 : anchors) {
                if (anchor2.width() > anchor.width()) {
                    anchor = anchor2;
                }
            }
            x = computeX(anchor); // 绝对
            y = screenHeight / 2; // 相对于 screen
            bgView.setArrowPosition(anchor.left + anchor.width() / 2 - x, bgView.getMeasuredHeight());
        }

        return new Rect(x, y, x + bgView.getMeasuredWidth(), y + bgView.getMeasuredHeight());
    }

    /**
     * If the bubble is no wider than the anchor, it is centred inside it with no edge check.
     * Otherwise it is centred and clamped. Example: screen 1080, margin 60, bubble 600, anchor
     * left 100 and width 200 give gap 200 and left -100. Since -100 <= 60, x becomes 60.
     */
    private int computeX(Rect anchor) {
        int x;
        int screenWidth = getScreenSize().getWidth();
        if (bgView.getMeasuredWidth() <= anchor.width()) {
            x = anchor.left + (anchor.width() - bgView.getMeasuredWidth()) / 2;
        } else {
            // 左右不要超屏幕
            int gap = (bgView.getMeasuredWidth() - anchor.width()) / 2;
            int left = anchor.left - gap;
            int right = anchor.right + gap;
            if (left <= HORIZONTAL_MARGIN) {
                x = HORIZONTAL_MARGIN;
            } else if (right + HORIZONTAL_MARGIN > screenWidth) {
                // Right-aligns the bubble so its right edge sits exactly HORIZONTAL_MARGIN from
                // the screen edge.
                x = screenWidth - bgView.getMeasuredWidth() - HORIZONTAL_MARGIN;
            } else {
                x = left;
            }
        }
        return x;
    }

    private ScreenSize getScreenSize() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return new ScreenSize(outMetrics.widthPixels, outMetrics.heightPixels);
    }

    /**
     * The value is the screen height minus the visible frame height, so anything that shrinks the
     * visible frame is counted here, not only the status bar.
     */
    private int getStatusBarHeight() {
        Rect rect = new Rect();
        Window window = this.activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        // status bar height
        int statusBarHeight = getScreenSize().getHeight() - rect.height();
        return statusBarHeight;
    }

    private int getToolbarHeight() {
        // A fixed 45dp height is assumed rather than measuring any real toolbar.
        return DensityUtils2.dpToPx(45.0F);
    }

    /**
     * A FrameLayout that paints the bubble and arrow itself in onDraw; the child is drawn on top
     * afterwards.
     */
    static class BgView extends FrameLayout {

        public static final int DIRECTION_UP = 1, DIRECTION_DOWN = 2;

        private static final int ARROW_WIDTH = DensityUtils2.dpToPx(22.0F), ARROW_HEIGHT = DensityUtils2.dpToPx(9.0F);
        private static final int CORNER_RADIUS = DensityUtils2.dpToPx(12.0F);

        private int arrowX, arrowY;
        /**
         * The default of UP matches the bottom padding that initPaint sets.
         */
        private int direction = DIRECTION_UP;

        private Paint paint;

        public BgView(Context context) {
            super(context);
            initPaint();
        }

        public BgView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initPaint();
        }

        public BgView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initPaint();
        }

        private void initPaint() {
            // FrameLayout skips onDraw by default, so without this the bubble and arrow would
            // never be painted.
            setWillNotDraw(false);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xF41A1B1E);
            paint.setStyle(Paint.Style.FILL);
            setBackgroundColor(Color.TRANSPARENT);
            // The padding reserves an ARROW_HEIGHT strip, so the child is laid out clear of the
            // arrow.
            setPadding(0, 0, 0, ARROW_HEIGHT);
        }

        /**
         * Any value other than the two constants leaves the padding as it was, and onDraw then
         * draws nothing.
         */
        public void setDirection(int direction) {
            this.direction = direction;
            if (direction == DIRECTION_UP) {
                setPadding(0, 0, 0, ARROW_HEIGHT);
            } else if (direction == DIRECTION_DOWN) {
                setPadding(0, ARROW_HEIGHT, 0, 0);
            }
        }


        /**
         * Both coordinates are in the bubble's own pixel space and mark the arrow's tip.
         */
        public void setArrowPosition(int arrowX, int arrowY) {
            this.arrowX = arrowX;
            this.arrowY = arrowY;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Path path = new Path();
            // The rounded rectangle leaves out the bottom strip. The triangle's base lies
            // ARROW_HEIGHT above the tip: with tip y 300 and arrow height 27, the base is at 273,
            // exactly the rectangle's bottom edge.
            if (direction == DIRECTION_UP) {
                canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight() - ARROW_HEIGHT), CORNER_RADIUS, CORNER_RADIUS, paint);
                path.moveTo(arrowX, arrowY);
                path.lineTo(arrowX - ARROW_WIDTH / 2, arrowY - ARROW_HEIGHT);
                path.lineTo(arrowX + ARROW_WIDTH / 2, arrowY - ARROW_HEIGHT);
                path.close();
                canvas.drawPath(path, paint);
            } else if (direction == DIRECTION_DOWN) {
                canvas.drawRoundRect(new RectF(0, ARROW_HEIGHT, getMeasuredWidth(), getMeasuredHeight()), CORNER_RADIUS, CORNER_RADIUS, paint);
                path.moveTo(arrowX, arrowY);
                path.lineTo(arrowX - ARROW_WIDTH / 2, arrowY + ARROW_HEIGHT);
                path.lineTo(arrowX + ARROW_WIDTH / 2, arrowY + ARROW_HEIGHT);
                path.close();
                canvas.drawPath(path, paint);
            }

        }

    }

}
