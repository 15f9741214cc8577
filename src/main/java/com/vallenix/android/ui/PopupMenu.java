/*
 * Floating popup that shows given content in a rounded box with a small triangular arrow pointing
 * at a target area. computeLayout measures the box and first tries to put it above the first
 * target rect, then below the last one. Failing both, it puts it at half the screen height,
 * pointing at the widest rect. computeX picks the horizontal position and keeps it inside the
 * screen margins. BgView draws the box and arrow itself, and its padding reserves room for the
 * arrow on the side where it is drawn. Rects are in screen coordinates, as showAnchored builds
 * them.
 */
package com.vallenix.android.ui;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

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
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils2;
import unnamed.ScreenSize;
import unnamed.ValueConsumer;

public class PopupMenu {
    /**
     * Smallest gap kept between a box wider than its target and the screen's left or right edge.
     */
    public static final int horizontalMargin = DensityUtils2.dpToPx(20.0F);
    /**
     * Gap between the box's arrow side and the target rect.
     */
    public static final int verticalGap = DensityUtils2.dpToPx(5.0F);

    /**
     * Container for the menu content that paints its own background: a rounded rectangle plus the
     * arrow triangle, both in the paint's color, which is black unless configured.
     */
    static class BgView extends FrameLayout {
        private final static int arrowWidth = DensityUtils2.dpToPx(10.0F);
        private final static int arrowHeight = DensityUtils2.dpToPx(5.0F);

        private final static int radius = DensityUtils2.dpToPx(8.0F);
        private final static int padding = DensityUtils2.dpToPx(10.0F);
        private final static int halfPadding = padding / 2;

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private final Path arrowPath = new Path();

        /**
         * UP draws the arrow on the bottom edge pointing down, for a box above its target; DOWN
         * draws it on the top edge pointing up.
         */
        public final static int UP = 1; //  ▽
        public final static int DOWN = 2; // △
        private int arrowDirection = UP;

        /**
         * Arrow tip position in this view's own coordinates, set by computeLayout.
         */
        private int arrowX;
        private int arrowY;

        public BgView(Context context) {
            super(context);
            init();
        }

        public BgView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public BgView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        private void init() {
            // ViewGroups skip onDraw by default; this turns drawing on so the box and arrow get
            // painted.
            setWillNotDraw(false);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);

            setBackgroundColor(Color.TRANSPARENT);
            // Padding matches the default UP direction: the bottom keeps extra room equal to the
            // arrow height.
            setPadding(padding, halfPadding, padding, halfPadding + arrowHeight);
        }

        public void setArrowDirection(int arrowDirection) {
            this.arrowDirection = arrowDirection;
            if (arrowDirection == UP) {
                setPadding(padding, halfPadding, padding, halfPadding + arrowHeight);
            } else if (arrowDirection == DOWN) {
                setPadding(padding, halfPadding + arrowHeight, padding, halfPadding);
            }
        }

        public void setArrowPoint(int arrowX, int arrowY) {
            this.arrowX = arrowX;
            this.arrowY = arrowY;
        }

        /**
         * The configurator runs once, right away, on the shared paint; it is not kept for later.
         */
        public void setPaintConfigurator(ValueConsumer<Paint> configurator) {
            if (configurator != null) {
                configurator.accept(paint);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            arrowPath.reset();
            if (arrowDirection == UP) {
                // The box stops arrowHeight above the bottom, and the triangle fills that strip
                // with its tip at arrowY and its base arrowHeight above it.
                rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight() - arrowHeight);
                canvas.drawRoundRect(rect, radius, radius, paint);

                arrowPath.moveTo(arrowX, arrowY);
                arrowPath.lineTo(arrowX - arrowWidth / 2, arrowY - arrowHeight);
                arrowPath.lineTo(arrowX + arrowWidth / 2, arrowY - arrowHeight);
                arrowPath.close();
                canvas.drawPath(arrowPath, paint);
            } else if (arrowDirection == DOWN) {
                rect.set(0, arrowHeight, getMeasuredWidth(), getMeasuredHeight());
                canvas.drawRoundRect(rect, radius, radius, paint);

                arrowPath.moveTo(arrowX, arrowY);
                arrowPath.lineTo(arrowX - arrowWidth / 2, arrowY + arrowHeight);
                arrowPath.lineTo(arrowX + arrowWidth / 2, arrowY + arrowHeight);
                arrowPath.close();
                canvas.drawPath(arrowPath, paint);
            }
        }
    }

    private final Activity activity;
    private final PopupWindow popupWindow;

    private final BgView bgView;

    public PopupMenu(Activity activity) {
        this.activity = activity;

        popupWindow = new PopupWindow(WRAP_CONTENT, WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        bgView = new BgView(activity);
        popupWindow.setContentView(bgView);
    }

    /**
     * Replaces any earlier content, so the box holds one child at a time.
     */
    public void setContent(View content) {
        bgView.removeAllViews();
        bgView.addView(content);
    }

    private static void applyColor(int color, Paint paint) {
        paint.setColor(color);
    }

    public void setBgColor(int color) {
        bgView.setPaintConfigurator(paint -> applyColor(color, paint));
    }

    public void setBgPainter(ValueConsumer<Paint> configurator) {
        bgView.setPaintConfigurator(configurator);
    }

    /**
     * Nothing is shown when no rects are given or when the computed top lies above the screen.
     */
    public void showAtRects(List<Rect> rects) {
        if (rects == null || rects.size() == 0) {
            return;
        }

        Rect toolTipRect = computeLayout(rects);
        if (toolTipRect.top < 0) {
            return;
        }
        popupWindow.showAtLocation(bgView, Gravity.NO_GRAVITY, toolTipRect.left, toolTipRect.top);
    }

    public void show(View view) {
        showAnchored(view, BgView.UP);
    }

    /**
     * Anchors to the view's on-screen bounds. The arrow passed in is replaced, because
     * computeLayout picks the direction from the space available.
     */
    public void showAnchored(View view, int arrow) {
        if (view == null) {
            return;
        }
        bgView.setArrowDirection(arrow);

        // Get view rect relatively to screen.
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        Rect rectOnScreen = new Rect(
                locations[0], locations[1],
                locations[0] + view.getWidth(), locations[1] + view.getHeight());

        List<Rect> rects = new ArrayList<>();
        rects.add(rectOnScreen);

        showAtRects(rects);
    }

    /**
     * Recomputes the placement for new rects and moves the showing popup; unlike showAtRects, it
     * does not skip a negative top.
     */
    public void updatePosition(List<Rect> rects) {
        if (rects == null || rects.size() == 0) {
            return;
        }
        Rect toolTipRect = computeLayout(rects);
        popupWindow.update(toolTipRect.left, toolTipRect.top,
                toolTipRect.width(), toolTipRect.height());
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private Rect computeLayout(List<Rect> items) {
        // Measures the box with no size limits, so its natural size drives the placement below.
        bgView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int screenHeight = getScreenSize().getHeight();
        int toolbarHeight = getToolbarOffset();
        int statusBarHeight = getStatusBarHeight();

        int x;
        int y;
        Rect targetRect = items.get(0);
        Rect lastRect = items.get(items.size() - 1);
        // Above is chosen only if the box fits between the top of the first rect and the area
        // taken by the status bar, the fixed toolbar allowance and the gap.
        if (bgView.getMeasuredHeight()
                < targetRect.top - statusBarHeight - toolbarHeight - verticalGap) {
            bgView.setArrowDirection(BgView.UP);
            x = computeX(targetRect);
            y = targetRect.top - bgView.getMeasuredHeight() - verticalGap;
            // Arrow x is the target's center relative to the box's left edge; the tip sits on the
            // bottom edge.
            bgView.setArrowPoint(targetRect.left + targetRect.width() / 2 - x, bgView.getMeasuredHeight());
        } else if (bgView.getMeasuredHeight() < screenHeight - lastRect.bottom - verticalGap) {
            bgView.setArrowDirection(BgView.DOWN);
            x = computeX(lastRect);
            y = lastRect.bottom + verticalGap;
            bgView.setArrowPoint(lastRect.left + lastRect.width() / 2 - x, 0);
        } else {
            bgView.setArrowDirection(BgView.UP);
            Rect widest = targetRect;
            for (Rect item : items) {
                if (item.width() > widest.width()) {
                    widest = item;
                }
            }
            targetRect = widest;
            x = computeX(targetRect);
            // Fallback when neither side fits: the box's top sits at mid screen, and the arrow is
            // still drawn at the bottom.
            y = screenHeight / 2;

            bgView.setArrowPoint(targetRect.left + targetRect.width() / 2 - x, bgView.getMeasuredHeight());
        }
        return new Rect(x, y, bgView.getMeasuredWidth() + x, bgView.getMeasuredHeight() + y);
    }

    private int computeX(Rect toolTipRect) {
        int x;
        int screenWidth = getScreenSize().getWidth();
        // A box no wider than the target is centered over it. A wider box is centered too, but
        // pushed in when it would come within horizontalMargin of an edge. Example: screen 1080,
        // box 400, target left 40 and width 100 give diff 150 and a left of -110, so x becomes
        // horizontalMargin.
        if (bgView.getMeasuredWidth() <= toolTipRect.width()) {
            x = toolTipRect.left + (toolTipRect.width() - bgView.getMeasuredWidth()) / 2;
        } else {
            int diff = (bgView.getMeasuredWidth() - toolTipRect.width()) / 2;
            int leftMargin = toolTipRect.left - diff;
            int rightMargin = toolTipRect.right + diff;
            if (leftMargin <= horizontalMargin) {
                x = horizontalMargin;
            } else if (rightMargin + horizontalMargin > screenWidth) {
                // Keeps horizontalMargin free on the right edge.
                x = screenWidth - bgView.getMeasuredWidth() - horizontalMargin;
            } else {
                x = leftMargin;
            }
        }
        return x;
    }

    private ScreenSize getScreenSize(){
        DisplayMetrics metrics  = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new ScreenSize(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Counts all screen height outside the window's visible frame, not only the status bar.
     */
    private int getStatusBarHeight() {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return getScreenSize().getHeight() - rect.height();
    }

    /**
     * A fixed 45 dp allowance for a toolbar rather than a measured height.
     */
    private int getToolbarOffset() {
        return DensityUtils2.dpToPx(45.0F);
    }
}
