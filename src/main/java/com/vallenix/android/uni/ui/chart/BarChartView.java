/*
 * Draws a grouped bar chart: each group shows a previous bar and a current bar against horizontal
 * grid lines labelled with y tick values. Two child views share the outer class's data, sizes and
 * single Paint. `BgView` fills the whole frame and draws the background, dotted grid and y labels.
 * `GroupBarsView` sits to the right of the y axis, measures itself as wide as all groups need,
 * draws the bars and x labels, and scrolls itself horizontally on drag. `init` must run before
 * `setData`, which needs both child views to exist.
 */
package com.vallenix.android.uni.ui.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.vallenix.android.uni.R;

import java.util.List;

public class BarChartView extends FrameLayout {

    private int[] values = new int[0]; // y轴刻度值
    private String[] labels = new String[0]; // X轴文字
    private List<BarData> dataList; // 包括主柱和对比柱的数据值

    private Paint paint; // 绘图对象，用于形状、文字的绘制
    /**
     * Width of one bar; a group is two bars with `paddingXsmall` between them.
     */
    private int barWidth;
    /**
     * Horizontal gap between the end of one group and the start of the next.
     */
    private int barStepDistance;
    /**
     * The top of the scale; `setData` takes the last tick value, so ticks are expected in
     * ascending order.
     */
    private int maxValue;

    private TouchListener touchListener;
    private int currentBarColor;
    private int previousBarColor;

    private int bgColor;
    private int yTextSize;
    private int yTextColor;
    private int gridColor;
    private int yTextMarginTop;
    private int yTextPaddingLeft;
    /**
     * Used as the left margin of `GroupBarsView`, which keeps the bars clear of the y labels that
     * `BgView` draws.
     */
    private int yAxisWidth;
    /**
     * Vertical distance between grid lines; both child views derive their heights and y positions
     * from it.
     */
    private int yStepHeight;


    private int xTextSize;
    private int xTextColor;
    private int paddingNormal;
    private int paddingXsmall;
    private int contentPaddingStart; // 柱图的内容区域的左padding
    private int contentPaddingRight; // 柱图的内容区域的右padding

    private BgView bgView;
    private GroupBarsView groupBarsView;

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public BarChartView(Context context) {
        super(context);
        init();
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * `values` must be non-empty and `dataList` non-null. Labels are copied out of each `BarData`
     * so that `drawLabels` can index them alongside the bars.
     */
    public void setData(int[] values, List<BarData> dataList) {
        this.values = values;
        maxValue = values[values.length - 1];
        this.dataList = dataList;
        if (dataList.size() == 0) {
            labels = new String[0];
        } else {
            labels = new String[dataList.size()];
            for (int i = 0; i < dataList.size(); i++) {
                labels[i] = dataList.get(i).getLabel();
            }
        }
        // re-measure and re-layout
        bgView.requestLayout();
        groupBarsView.requestLayout();
        // Both children size themselves from the data, so each is asked to lay out again, and the
        // frame is too.
        requestLayout();

        // redraw
        bgView.invalidate();
        groupBarsView.invalidate();
    }

    private void init() {

        Resources res = getResources();

        bgColor = res.getColor(R.color.white_default);
        yTextSize = dimenToPixels(res, R.dimen.text_tiny);
        yTextColor = res.getColor(R.color.text_gray_light);
        gridColor = res.getColor(R.color.divider_gray);

        yAxisWidth = dimenToPixels(res, R.dimen.chart_linear_y_width);
        yStepHeight = dimenToPixels(res, R.dimen.chart_linear_y_step_height);
        yTextMarginTop = dimenToPixels(res, R.dimen.chart_bar_y_text_margin_top_large);
        yTextPaddingLeft = dimenToPixels(res, R.dimen.padding_large);

        xTextSize = dimenToPixels(res, R.dimen.text_tiny);
        xTextColor = res.getColor(R.color.text_gray);
        barStepDistance = dimenToPixels(res, R.dimen.chart_bar_x_step_distance);
        paddingNormal = dimenToPixels(res, R.dimen.padding_normal);
        paddingXsmall = dimenToPixels(res, R.dimen.padding_xsmall);
        barWidth = dimenToPixels(res, R.dimen.chart_bar_x_width);
        contentPaddingStart = dimenToPixels(res, R.dimen.padding_large);
        contentPaddingRight = dimenToPixels(res, R.dimen.chart_bar_content_padding_right);

        // 当前柱
        currentBarColor = res.getColor(R.color.mkds_history_mine);

        // 上次柱
        previousBarColor = res.getColor(R.color.week_report_before_last);

        paint = new Paint();
        paint.setAntiAlias(true);

        bgView = new BgView(getContext());
        // Added first, so it sits behind the bars view and fills the whole frame.
        addView(bgView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        groupBarsView = new GroupBarsView(getContext());
        addView(groupBarsView);
        // The layout params are read back after `addView` so that only the left margin changes on
        // the frame's default params.
        LayoutParams lp = (LayoutParams) groupBarsView.getLayoutParams();
        lp.leftMargin = yAxisWidth;
        groupBarsView.setLayoutParams(lp);
    }

    /**
     * Every measure and draw path checks this first, so a chart with no ticks or no groups draws
     * nothing and keeps the default measured size.
     */
    private boolean hasNoData() {
        return values == null
                || values.length == 0
                || dataList == null
                || dataList.size() == 0;
    }

    private int dimenToPixels(Resources res, int resId) {
        return res.getDimensionPixelOffset(resId);
    }

    // 将数据值转为y轴Y坐标。
    private int valueToY(int value) {
        // Worked example: with 5 ticks, step 40 and max 100, a value of 100 gives 40 (the first
        // grid line), 50 gives 40 + 160 × 0.5 = 120, and 0 gives 200 (the last grid line, where
        // bars stand).
        return (int) (yStepHeight + yStepHeight * (values.length - 1) *
                (1 - (value * 1.0f / maxValue)));
    }

    /**
     * The dot spacing and radius are fixed in pixels, not scaled by density.
     */
    private void drawDottedLine(Canvas canvas, int startX, int endX, int y, Paint paint) {
        final int gap = 8;
        final int radius = 2;
        // Dots start at `startX` and continue while they are not past `endX`, so a dot lands on
        // `endX` when the span is a multiple of 8.
        for (int i = 0; (i + startX) <= endX; ) {
            canvas.drawCircle(i + startX, y, radius, paint);
            i += gap;
        }
    }

    public static class BarData {
        private int currentValue;
        private int previousValue;
        private String label;

        public int getCurrentValue() {
            return currentValue;
        }

        public int getPreviousValue() {
            return previousValue;
        }

        public String getLabel() {
            return label;
        }
    }

    public interface TouchListener {
        /**
         * @param touched  whether a touch is in progress
         * @param hasSwipe whether there are more than five bar groups
         */
        void onTouchStateChanged(boolean touched, boolean hasSwipe);
    }

    // 分组柱自定义view
    class GroupBarsView extends View {

        private int touchState = 0; // 0-空闲  1-滑动
        private float lastTouchX = 0; //记录上次的x
        private int viewportWidth = 0; // 水平方向的可视宽度
        /**
         * Time of the last ACTION_DOWN; a move within 100 ms of it does not start a drag.
         */
        private long lastDownTime = 0;

        public GroupBarsView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (hasNoData()) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            // Worked example: bars 10 wide with a 4 px gap give groups 24 wide. With 3 groups, a
            // step of 20 and paddings of 16 and 16, the width is 32 + 40 + 72 = 144.
            int barGroupWidth = barWidth * 2 + paddingXsmall;
            int realWidth = contentPaddingStart +
                    contentPaddingRight +
                    (dataList.size() - 1) * barStepDistance +
                    dataList.size() * barGroupWidth;

            // One step more than the grid, leaving a band below the baseline at `values.length ×
            // yStepHeight` for the x labels.
            int realHeight = (values.length + 1) * yStepHeight;
            // Remembers the width the parent offers, so `clampScroll` can tell how far the wider
            // content may scroll.
            viewportWidth = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(realWidth, realHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (hasNoData()) {
                return;
            }

            drawLabels(canvas);
            drawBarGroups(canvas);
        }

        private void drawLabels(Canvas canvas) {
            // This y is the baseline where the bars end and the last grid line lies.
            int startY = values.length * yStepHeight; // 绘图区域的左bottom
            paint.setTextSize(xTextSize);
            paint.setColor(xTextColor);

            int startX = contentPaddingStart;
            int barGroupWidth = barWidth * 2 + paddingXsmall;

            int y = startY + paddingNormal + xTextSize; // 绘制X轴文字
            for (int i = 0; i < labels.length; i++) {
                paint.setColor(xTextColor);
                String label = labels[i];
                float width = paint.measureText(label);
                // The offset that centres the label under its group; it becomes negative when the
                // label is wider than the group.
                float startDrawPoint = (barGroupWidth - width) * 1.0f / 2;
                // Group i starts at the start padding plus i times the group width plus the step,
                // which is the same left edge `drawBars` uses.
                int x = (int) (i * barGroupWidth + startX
                        + barStepDistance * i
                        + startDrawPoint);
                canvas.drawText(label, x, y, paint);
            }
        }

        private void drawBarGroups(Canvas canvas) {
            drawBars(canvas, dataList);
        }

        private void drawBars(Canvas canvas, List<BarData> dataList) {

            int startX = contentPaddingStart; // 第一根柱子的左

            for (int i = 0; i < dataList.size(); i++) {
                // Example: with groups 24 wide and a step of 20, group 2 starts at 16 + 48 + 40 =
                // 104 when the start padding is 16.
                int leftInStartX = (barWidth * 2 + paddingXsmall) * i; // 这个分组的左=当前组在组中偏移

                int x = barStepDistance * i
                        + (startX + leftInStartX); // 左=组步进距离+当前组在组中偏移+第一根柱子的左

                { // 上次数据
                    // The previous bar is on the left and runs from its value's y down to the
                    // baseline.
                    int y = valueToY(dataList.get(i).getPreviousValue());
                    int endX = x + barWidth;
                    int endY = values.length * yStepHeight;
                    paint.setColor(previousBarColor);
                    canvas.drawRect(x, y, endX, endY, paint);
                }

                { // 当前数据
                    // The current bar starts one bar width plus the small gap to the right of the
                    // previous bar.
                    x = x + (barWidth + paddingXsmall);
                    int y = valueToY(dataList.get(i).getCurrentValue());
                    int endX = x + barWidth;
                    int endY = values.length * yStepHeight;
                    paint.setColor(currentBarColor);
                    canvas.drawRect(x, y, endX, endY, paint);
                }
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // The event still reaches `onTouchEvent` through super. Returning true whatever
            // happens keeps the whole gesture coming to this view.
            super.dispatchTouchEvent(event);
            return true; // does't pass to the parent view !!!
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Each new gesture starts idle, and the down time starts the 100 ms hold-off
                    // before dragging.
                    touchState = 0;
                    lastDownTime = System.currentTimeMillis();
                    if (touchListener != null) touchListener.onTouchStateChanged(true, dataList.size() > 5);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The first move after 100 ms only records the anchor x and switches to
                    // dragging; scrolling begins with the next move.
                    if (touchState == 0 && System.currentTimeMillis() - lastDownTime > 100) {
                        touchState = 1;
                        lastTouchX = event.getX();
                    } else if (1 == touchState) {
                        // The finger moving left gives a positive delta, which scrolls the content
                        // right to show later groups.
                        int deltaX = (int) (lastTouchX - event.getX());
                        lastTouchX = event.getX(); // calculate offset
                        int left = clampScroll(deltaX);
                        if (touchListener != null) touchListener.onTouchStateChanged(true, dataList.size() > 5);
                        if (left != 0) {
                            scrollBy(left, 0);
                        }
                    } else {
                        // Moves before the hold-off has passed report that no touch is in
                        // progress.
                        if (touchListener != null) touchListener.onTouchStateChanged(false, dataList.size() > 5);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchState = 0;
                    if (touchListener != null)
                        touchListener.onTouchStateChanged(false, dataList.size() > 5);
                    break;
            }
            return true;
        }

        /**
         * Limits a scroll step so that `scrollX` stays between 0 and the content width minus the
         * viewport. Example: content 600, viewport 400, `scrollX` 150: a step of 80 becomes 50,
         * and a step of -200 becomes -150.
         */
        private int clampScroll(final int distance) {

            if (distance == 0) {
                return 0;
            }

            int retVal = distance;
            int currentX = getScrollX();
            if (distance > 0) {
                // When the content fits the viewport there is nothing to reveal, so rightward
                // scrolling is cancelled.
                if (getWidth() > viewportWidth) {
                    int right = getWidth() - viewportWidth;
                    right = right - currentX;
                    if (distance > right) retVal = right;
                } else {
                    retVal = 0;
                }
            } else {
                if (Math.abs(distance) > currentX) {
                    retVal = -currentX;
                }
            }
            return retVal;
        }
    }

    // 背景View
    class BgView extends View {
        public BgView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Without data this view keeps the default measure, matching `GroupBarsView`.
            if (hasNoData()) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // 1. 指定了高度
            boolean hasSpecifiedHeight = MeasureSpec.EXACTLY == MeasureSpec.getMode(heightMeasureSpec);
            int height;
            // An exact height from the parent wins; otherwise the grid height plus room for the x
            // labels is used, limited by any AT_MOST bound through `resolveSize`.
            if (hasSpecifiedHeight) {
                height = MeasureSpec.getSize(heightMeasureSpec);
            } else { // 2. 没有指定高度
                height = yStepHeight * values.length + paddingNormal + xTextSize;
                height = resolveSize(height, heightMeasureSpec);
            }

            setMeasuredDimension(width, height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (hasNoData()) {
                return;
            }

            // 画背景和规线
            drawBackground(canvas);
            drawGridAndAxis(canvas);
        }

        private void drawBackground(Canvas canvas) {
            canvas.drawColor(bgColor);
        }

        private void drawGridAndAxis(Canvas canvas) {
            // The x padding applies only to the y labels; the grid lines run across the full width
            // from 0.
            int x = yTextPaddingLeft;
            int endX = getWidth();
            int y = 0;

            // 画虚线规
            paint.setColor(gridColor);
            paint.setStrokeWidth(1);
            // Draws one line per tick at steps 1 through n, so the first line is at the height
            // where `valueToY(maxValue)` falls and the last is the bars' baseline.
            for (int i = 1; i <= values.length; i++) {
                y += yStepHeight;
                drawDottedLine(canvas, 0, endX, y, paint);
            }

            // 绘制y轴文字
            paint.setTextSize(yTextSize);
            paint.setColor(yTextColor);
            int textX = x;
            int textY = yTextMarginTop + yTextSize;
            for (int i = 0; i < values.length; i++) {
                // Labels are drawn top-down from the last tick, so the largest value sits at the
                // top, next to the first grid line.
                canvas.drawText(String.valueOf(values[values.length - 1 - i]), textX, textY, paint);
                textY += yStepHeight;
            }
        }

    }
}
