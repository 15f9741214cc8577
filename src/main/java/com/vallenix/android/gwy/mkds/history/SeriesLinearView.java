/*
 * A chart view that draws two series, the user's own values and an average, as polylines over a
 * dashed grid, with one entry per column. Setting data and focus marks both children for
 * re-measure and redraw. The view stacks two children: BgView stays fixed and paints the
 * background, the grid, the y-axis labels and an optional bottom band. PointView is shifted right
 * past the axis labels, sized to the entry count, and scrolled horizontally. It draws the lines,
 * the dots, the x labels and the focused column. Both children share the outer view's paint, data
 * and dimension fields, and PointView reports drawing, taps and touch state through
 * SelectListener.
 */
package com.vallenix.android.gwy.mkds.history;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.vallenix.android.gwy.mkds.R;

import java.util.List;

import unnamed.DimenUtils;

public class SeriesLinearView extends FrameLayout {

    public SeriesLinearView(Context context) {
        super(context);
        init();
    }

    public SeriesLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeriesLinearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The listener is called after every PointView draw, when a tap changes the focus, and when a
     * touch starts or ends. It is not called when setData changes the focus.
     */
    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /** false draws no value bubbles over the focused points. */
    public void setTextVisible(boolean visible) {
        textVisible = visible;
    }

    /**
     * When false, the bottom band is left out of both children's measured height and out of
     * BgView's drawing.
     */
    public void setXVisible(boolean visible) {
        xVisible = visible;
    }

    /**
     * When false, clampScroll turns every drag into zero movement, while taps still change the
     * focus.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * The focus defaults to the last entry. An empty list gives -1, which setFocus ignores because
     * there are no labels.
     */
    public void setData(int[] yValues, List<SeriesEntry> mineEntries, List<SeriesEntry> avgEntries) {
        setData(yValues, mineEntries, avgEntries, mineEntries.size() - 1);
    }

    /**
     * yValues needs at least one element because its last element is read as the axis maximum.
     * avgEntries is indexed alongside mineEntries, so it must be at least as long. An out-of-range
     * focusIndex keeps the previous focus.
     */
    public void setData(int[] yValues, List<SeriesEntry> mineEntries, List<SeriesEntry> avgEntries, int focusIndex) {
        this.yValues = yValues;
        this.maxValue = yValues[yValues.length - 1];
        this.mineEntries = mineEntries;
        this.avgEntries = avgEntries;
        if (mineEntries.size() == 0) {
            xLabels = new String[0];
        } else {
            xLabels = new String[mineEntries.size()];
            for (int i = 0; i < mineEntries.size(); i++) {
                xLabels[i] = mineEntries.get(i).label;
            }
        }
        // The x labels must be rebuilt before setFocus, because it checks the index against their
        // count.
        setFocus(focusIndex);
        // Both children measure themselves from the data (row count and entry count), so each
        // needs a new layout pass as well as a redraw.
        bgView.requestLayout();
        pointView.requestLayout();
        requestLayout();
        bgView.invalidate();
        pointView.invalidate();
    }

    /**
     * This depends on the width PointView recorded in its last measure, so it only works after
     * layout has run with the current data.
     */
    public void scrollToEnd() {
        pointView.scrollToEnd();
    }

    /**
     * With no labels, or an index outside 0..count-1, the focus stays as it was.
     */
    private void setFocus(int focusIndex) {
        if (xLabels.length == 0) {
            return;
        }
        if (focusIndex >= 0 && focusIndex < xLabels.length) {
            this.focusIndex = focusIndex;
        }
    }

    public int getFocusIndex() {
        return focusIndex;
    }

    /**
     * 网格设置
     */
    // 网格颜色
    private int gridColor = 0x99FFFFFF;
    // 纵坐标数值字体大小
    private int axisTextSize;
    // 纵坐标数值字体颜色
    private int axisTextColor;
    // 距左边距离
    private int gridLeft;
    // 左边刻度值和左侧边线之间的间距
    private int labelGap;
    // 相邻两根网格横线间距
    private int rowHeight;
    // 网格顶部留白
    private int gridTop;
    // 网格底部留白
    private int gridBottom;
    // 虚线长度
    private int dashLength;
    // 网格线宽度
    private int gridLineWidth;
    // 虚线间的间距
    private int dashGap;
    // Y轴数值，最后一个元素作为最大值
    private int[] yValues = new int[0];
    // 背景色
    private int backgroundColor;

    /**
     * 点位设置
     */
    // 点的半径
    private int pointRadius = DimenUtils.dp(5);
    // 线的宽度
    private int lineWidth = DimenUtils.dp(2);
    // 选中点的外圈半径
    private int focusOuterRadius = DimenUtils.dp(8);
    // 选中点的内圈半径
    private int focusInnerRadius = DimenUtils.dp(4);
    // 列宽
    private int columnWidth = DimenUtils.dp(50);

    // 列渐变起始色
    private int gradientStartColor = 0x00FFFFFF;
    // 列渐变终点色
    private int gradientEndColor = 0x26FFFFFF;

    // 阴影三角箭头底边长度
    private int arrowBase = DimenUtils.dp(12);
    /**
     * This is the height of the upward triangle under the focused column; init derives it from
     * arrowBase.
     */
    private int arrowHeight;

    // 左侧留白
    private int paddingLeft;
    // 右侧留白
    private int paddingRight;
    // 左侧额外留白
    private int leftOffset = 0;
    // 右侧额外留白
    private int rightOffset = 0;

    // 点之间的间距
    private int stepWidth;

    /**
     * 字体设置
     */
    // 底部刻度值字体大小
    private int pointTextSize;
    // 刻度常规字体颜色
    private int normalTextColor;
    // 刻度选中字体颜色
    private int focusTextColor;

    /**
     * 底部+刻度设置
     */
    // 底部带高度
    private int bandHeight;
    // 底部带颜色
    private int bandColor;
    // 点的内圈颜色
    private int innerDotColor;

    // 气泡内边距水平距：字
    private int popupPaddingH = DimenUtils.dp(10);
    // 气泡内边距竖直距：字
    private int popupPaddingV = DimenUtils.dp(5);

    // 气泡字体大小
    private int popupTextSize;
    // 气泡三角形
    private int popupArrowWidth;
    /**
     * This is half of popupArrowWidth, set in init.
     */
    private int popupArrowHeight;
    // 气泡背景圆角半径
    private int popupRadius = DimenUtils.dp(5);

    // 本人文字颜色
    private int mineTextColor;
    // 均值文字颜色
    private int avgTextColor;

    // 本人线和点颜色
    private int mineLineColor;
    // 均值线和点颜色
    private int avgLineColor;
    // 本人气泡背景，渐变起始颜色
    private int mineGradientStart = 0xFFFFF069;
    // 本人气泡背景，渐变终点颜色
    private int mineGradientEnd = 0xFFFFBC0B;
    // 均值气泡背景，渐变起始颜色
    private int avgGradientStart = 0xFFFFFFFF;
    // 均值气泡背景，渐变终点颜色
    private int avgGradientEnd = 0xCCFFFFFF;

    // X 轴的标签文字数组
    private String[] xLabels = new String[0];

    // 选中的标签对应的下标
    private int focusIndex = 0;

    // 本人数据
    private List<SeriesEntry> mineEntries;
    /**
     * These are the average-series entries, read at the same index as mineEntries for every
     * column.
     */
    private List<SeriesEntry> avgEntries;

    // 画笔
    private Paint paint;
    // 虚线
    private Path path;
    // 虚线效果
    private DashPathEffect dashEffect;
    // 外部监听器
    private SelectListener selectListener;
    /**
     * This controls whether the bottom band takes part in measuring and drawing.
     */
    private boolean xVisible = true;
    private boolean textVisible = true;

    // 滚动允许
    private boolean scrollable = true;

    /**
     * This child does not scroll, so the grid and the y-axis labels stay in place while PointView
     * is dragged.
     */
    private BgView bgView;
    /**
     * This child's left margin equals gridLeft, so its x = 0 starts just right of the y-axis
     * labels.
     */
    private PointView pointView;

    // Y 轴最大值
    private int maxValue;

    // 空数据的定义
    private float defaultValue = -1;

    /**
     * One column of a series: label becomes the x-axis text, value is plotted, and note is the
     * bubble text shown when the column is focused.
     */
    public static class SeriesEntry {
        public String label;
        public float value;
        public String note;

        public static float emptyValue = -1f;

        public SeriesEntry() {
        }

        public SeriesEntry(float value, String label, String note) {
            this.label = label;
            this.value = value;
            this.note = note;
        }

        /**
         * A value of exactly -1 marks a gap. The plot then shows a substitute value and reaches it
         * with a dashed segment.
         */
        public boolean isEmpty() {
            return this.value == -1;
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // This runs from every constructor, before any data exists. It fixes all sizes and colours
        // and creates both children, so it must finish before setData is called.
        Resources res = getResources();
        backgroundColor = res.getColor(android.R.color.transparent);
        axisTextSize = DimenUtils.dp(getContext(), 10);
        axisTextColor = res.getColor(R.color.fb_white);

        gridLeft = DimenUtils.dp(35);
        labelGap = DimenUtils.dp(5);
        rowHeight = DimenUtils.dp(30);
        gridTop = DimenUtils.dp(10);
        gridBottom = DimenUtils.dp(20);
        dashLength = DimenUtils.dp(5);
        gridLineWidth = 1;
        dashGap = DimenUtils.dp(4);

        bandColor = 0xFFF5F7FA;
        pointTextSize = DimenUtils.dp(getContext(), 12);
        normalTextColor = res.getColor(R.color.fb_gray);
        focusTextColor = res.getColor(R.color.fb_blue);

        bandHeight = DimenUtils.dp(35);
        stepWidth = getDimenPixel(res, R.dimen.chart_linear_x_step_width);
        innerDotColor = res.getColor(R.color.fb_blue);
        arrowHeight = (int) (arrowBase * 0.707f); // 底边 0.707 倍的高
        // With half a column of padding on each side, the focused column's shaded rectangle
        // (startX ± columnWidth/2) fits inside PointView even for the first and last entries.
        paddingLeft = columnWidth / 2;
        paddingRight = columnWidth / 2;
        popupTextSize = DimenUtils.dp(getContext(), 12);

        popupArrowWidth = getDimenPixel(res, R.dimen.chart_linear_popup_triangle);
        popupArrowHeight = (int) (popupArrowWidth * 0.5f);

        mineTextColor = 0xFFB4752C;
        avgTextColor = res.getColor(R.color.fb_blue);

        mineLineColor = res.getColor(R.color.mkds_history_mine);
        avgLineColor = res.getColor(R.color.mkds_history_avg);

        paint = new Paint();
        paint.setAntiAlias(true);

        path = new Path();
        dashEffect = new DashPathEffect(new float[]{lineWidth, lineWidth}, 0);

        bgView = new BgView(getContext());
        // The height is WRAP_CONTENT so BgView's onMeasure decides it from the row count and band.
        addView(bgView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        pointView = new PointView(getContext());
        addView(pointView);
        // The margins are changed after addView, on the params FrameLayout created, and then set
        // back so the new left offset takes effect.
        LayoutParams layoutParams = (LayoutParams) pointView.getLayoutParams();
        layoutParams.leftMargin = gridLeft + leftOffset;
        layoutParams.rightMargin = rightOffset;
        pointView.setLayoutParams(layoutParams);
    }

    /**
     * 是否无数据
     */
    private boolean isDataEmpty() {
        // Every measure and draw path checks this first, so nothing is drawn until both the axis
        // values and the user's entries are non-empty.
        return yValues == null || yValues.length == 0 || mineEntries == null || mineEntries.size() == 0;
    }

    /**
     * 获取尺寸像素
     */
    private int getDimenPixel(Resources res, int id) {
        return res.getDimensionPixelOffset(id);
    }

    /**
     * 将线性分数值转换成像素坐标Y
     */
    private int valueToY(float value) {
        // This maps maxValue to the second grid line and 0 to the bottom line. For example, with 5
        // axis values and max 100, a value of 100 gives gridTop + rowHeight, 0 gives gridTop +
        // 5·rowHeight, and 50 gives gridTop + 3·rowHeight. Values above the max land above the
        // second line.
        return (int) (gridTop + rowHeight + rowHeight * (yValues.length - 1) * (1 - value * 1.0f / maxValue));
    }

    /**
     * 绘制折线点图背景
     */
    class BgView extends View {
        public BgView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // With no data, the default measuring is used, so an empty chart has no chart-based
            // height.
            if (isDataEmpty()) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            int measuredHeight;
            if (MeasureSpec.EXACTLY == MeasureSpec.getMode(heightMeasureSpec)) {
                measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            } else {
                measuredHeight = getChartHeight();
                // The grid height plus the band (when visible) is the desired height, and
                // resolveSize then limits it by an AT_MOST parent.
                measuredHeight = resolveSize(xVisible ? (measuredHeight + bandHeight) : measuredHeight, heightMeasureSpec);
            }
            setMeasuredDimension(widthMeasureSpec, measuredHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (isDataEmpty()) {
                return;
            }
            // The order matters: the background is filled first so the grid and band paint over
            // it.
            drawBackground(canvas);
            drawGrid(canvas);
            if (xVisible) {
                drawBottomBand(canvas);
            }
        }

        /**
         * 绘制背景
         */
        private void drawBackground(Canvas canvas) {
            canvas.drawColor(backgroundColor);
        }

        /**
         * 绘制底栏
         */
        private void drawBottomBand(Canvas canvas) {
            // The band sits directly under the chart area, from getChartHeight() down by
            // bandHeight, across the full width.
            paint.setColor(bandColor);
            int startX = 0;
            int startY = getChartHeight();
            int endX = getMeasuredWidth();
            int endY = startY + bandHeight;
            // 绘制底部区域
            canvas.drawRect(startX, startY, endX, endY, paint);
        }

        /**
         * 绘制网格
         */
        private void drawGrid(Canvas canvas) {
            // Dashes are drawn as thin filled rectangles rather than with a path effect. The same
            // paint is recoloured for the labels afterwards.
            int viewWidth = getWidth();
            int y = gridTop;
            paint.setColor(gridColor);

            int startX, endX;
            // 绘制横向虚线
            for (int i = 0; i <= yValues.length; i++) {
                // Each dash starts dashGap after the previous one ends, and the final dash is
                // clipped at the view's right edge.
                for (startX = gridLeft; startX <= viewWidth; startX = endX + dashGap) {
                    endX = startX + dashLength;
                    if (endX > viewWidth) {
                        endX = viewWidth;
                    }
                    canvas.drawRect(startX, y, endX, y + gridLineWidth, paint);
                }
                y += rowHeight;
            }

            int startY, endY, bottomY;
            // 绘制纵向虚线
            startX = gridLeft;
            startY = gridTop;
            endX = startX + gridLineWidth;
            bottomY = startY + yValues.length * rowHeight;
            // 绘制虚线
            do {
                endY = startY + dashLength > bottomY ? bottomY : startY + dashLength;
                canvas.drawRect(startX, startY, endX, endY, paint);
                startY = endY + dashGap;
            } while (startY < bottomY);


            paint.setTextSize(axisTextSize);
            paint.setColor(axisTextColor);
            paint.setTextAlign(Paint.Align.RIGHT);
            int dy = gridTop + rowHeight;
            int dx = gridLeft - labelGap;
            // The labels are right-aligned, labelGap left of the axis, with the largest (last)
            // value on the second line and each smaller value one row lower.
            for (int i = 0; i < yValues.length; i++) {
                canvas.drawText(String.valueOf(yValues[yValues.length - 1 - i]), dx, dy, paint);
                dy += rowHeight;
            }
        }
    }

    class PointView extends View {
        public PointView(Context context) {
            super(context);
        }

        /**
         * This scrolls so that the content's right edge lines up with the visible width, or back
         * to 0 when the content fits.
         */
        public void scrollToEnd() {
            if (getWidth() <= viewWidth) {
                scrollTo(0, 0);
            } else {
                scrollTo((getWidth() - viewWidth), 0);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (isDataEmpty()) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // Each entry gets one stepWidth, plus the side padding. For example, 10 entries give
            // paddingLeft + 10·stepWidth + paddingRight, however narrow the parent is.
            int measuredWidth = paddingLeft + mineEntries.size() * stepWidth + paddingRight;
            int measuredHeight = getChartHeight();
            measuredHeight += xVisible ? bandHeight : 0; // 底栏区域
            // The parent's offered width is kept as the visible width, which scrolling and
            // scrollToEnd clamp against.
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            //得到测量后的值
            setMeasuredDimension(measuredWidth, measuredHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (isDataEmpty()) {
                return;
            }
            int startX = paddingLeft, startY;
            // This is the baseline for the x labels: the text height is centred roughly inside the
            // band under the chart.
            int bottomY = getChartHeight() + (bandHeight - pointTextSize) / 2 + pointTextSize;

            // Point i sits at x = paddingLeft + i·stepWidth. Each pass draws the segment to the
            // next point and then the dot, so a dot covers the start of its own outgoing segment.
            int size = mineEntries.size();
            for (int i = 0; i < size; i++) {
                SeriesEntry mineLast = getOrNull(mineEntries, i - 1);
                SeriesEntry mineCurrent = mineEntries.get(i);
                SeriesEntry mineNext = getOrNull(mineEntries, i + 1);
                SeriesEntry minLast = getOrNull(avgEntries, i - 1);
                SeriesEntry minCurrent = avgEntries.get(i);
                SeriesEntry minNext = getOrNull(avgEntries, i + 1);

                // 本人绘制折线
                paint.setColor(mineLineColor);
                // An empty entry is plotted at a substitute height from getEntryValue, so gaps
                // still get a dot.
                startY = valueToY(getEntryValue(mineLast, mineCurrent));
                if (mineNext != null) {
                    paint.setStrokeWidth(lineWidth);
                    // The segment toward an empty next entry is dashed. Otherwise it is a solid
                    // line inset by lineWidth at each end. The last entry has no next entry, so it
                    // gets only a dot.
                    if (mineNext.isEmpty()) { // 下一个点空跑虚线
                        drawDashedLine(canvas, startX, startY, startX + stepWidth, valueToY(getEntryValue(mineCurrent, mineNext)), lineWidth,
                                lineWidth / 2, lineWidth, mineLineColor, paint, path);
                    } else {
                        // 连线
                        canvas.drawLine(startX + lineWidth, startY, startX + stepWidth - lineWidth, valueToY(getEntryValue(mineCurrent, mineNext)), paint);
                    }
                }

                // 绘制实心点
                drawDot(canvas, startX, startY, pointRadius, mineLineColor, lineWidth, innerDotColor, paint);

                // 均值绘制折线
                paint.setColor(avgLineColor);
                // The average series repeats the same steps on the same x, so its segments and
                // dots are drawn over the user's.
                startY = valueToY(getEntryValue(minLast, minCurrent));
                if (minNext != null) {
                    paint.setStrokeWidth(lineWidth);
                    if (minNext.isEmpty()) { // 下一个点空跑虚线
                        drawDashedLine(canvas, startX, startY, startX + stepWidth, valueToY(getEntryValue(minCurrent, minNext)), lineWidth, lineWidth / 2, lineWidth, avgLineColor, paint, path);
                    } else {
                        // 连线
                        canvas.drawLine(startX + lineWidth, startY, startX + stepWidth - lineWidth, valueToY(getEntryValue(minCurrent, minNext)), paint);
                    }
                }
                // 绘制实心点
                drawDot(canvas, startX, startY, pointRadius, avgLineColor, lineWidth, innerDotColor, paint);

                // Labels are drawn for every column, with the focused one in the focus colour.
                boolean focused = focusIndex == i;
                String xLabel = xLabels[i];
                paint.setColor(focused ? focusTextColor : normalTextColor);
                paint.setTextSize(pointTextSize);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(xLabel, startX, bottomY, paint);

                // 绘制选中指示
                if (focused) {

                    // 绘制阴影矩形，渐变色
                    RectF r = new RectF(startX - columnWidth / 2, 0, startX + columnWidth / 2, getChartHeight());
                    // The gradient runs corner to corner across the column rectangle, and the
                    // paint's previous shader is restored afterwards so later fills are plain
                    // colours.
                    LinearGradient lg = new LinearGradient(
                            r.left,
                            r.top,
                            r.right,
                            r.bottom,
                            gradientStartColor, gradientEndColor, Shader.TileMode.MIRROR);
                    Shader shaderSave = paint.getShader();
                    paint.setShader(lg);
                    canvas.drawRect(r, paint);
                    paint.setShader(shaderSave);

                    // 绘制选中圆点
                    drawDot(canvas, startX, valueToY(getEntryValue(mineLast, mineCurrent)), focusOuterRadius, 0xffffffff, focusInnerRadius, mineLineColor, paint);
                    // 绘制选中圆点
                    drawDot(canvas, startX, valueToY(getEntryValue(minLast, minCurrent)), focusOuterRadius, 0xffA8C9FF, focusInnerRadius, avgLineColor, paint);

                    // 绘制底部阴影三角
                    paint.setColor(bandColor);
                    // The triangle points up at the chart's bottom edge in the band colour, so it
                    // reads as part of the band under the focused column.
                    drawTriangle(canvas, startX, getChartHeight() - arrowHeight, startX - arrowBase / 2, getChartHeight(), startX + arrowBase / 2, getChartHeight(), paint);

                    float mineValue = getEntryValue(mineLast, mineCurrent);
                    float avgValue = getEntryValue(minLast, minCurrent);
                    int mineY = valueToY(mineValue);
                    int avgY = valueToY(avgValue);

                    // 绘制气泡
                    if (!textVisible) {
                        // no bubbles
                    } else if (mineValue >= avgValue) {
                        // The higher value's bubble goes above its point and the lower one's
                        // below, so the two do not overlap. A tie puts the user's bubble above.
                        drawPopup(canvas, startX, mineY - focusOuterRadius, mineCurrent.note, mineGradientStart, mineGradientEnd, mineTextColor, false);
                        drawPopup(canvas, startX, avgY + focusOuterRadius, minCurrent.note, avgGradientStart, avgGradientEnd, avgTextColor, true);
                    } else {
                        drawPopup(canvas, startX, mineY + focusOuterRadius, mineCurrent.note, mineGradientStart, mineGradientEnd, mineTextColor, true);
                        drawPopup(canvas, startX, avgY - focusOuterRadius, minCurrent.note, avgGradientStart, avgGradientEnd, avgTextColor, false);
                    }
                }
                startX += stepWidth;
            }

            // This fires after every completed draw, including redraws caused only by scrolling.
            if (selectListener != null) {
                selectListener.onDrawn();
            }
        }

        /**
         * This returns null for a missing list or an index outside it, so the first and last
         * columns get no previous or next entry.
         */
        private <T> T getOrNull(List<T> list, int index) {
            if (list == null) {
                return null;
            }
            if (index < 0) {
                return null;
            }
            if (index >= list.size()) {
                return null;
            }
            return list.get(index);
        }

        // 气泡
        private void drawPopup(Canvas canvas, int startX, int startY, String note, int startColor, int endColor, int textColor, boolean top) {
            // The triangle is filled with startColor because the paint still has no shader at that
            // point. The bubble gradient is always oriented with startColor on the arrow side, so
            // the arrow blends into the bubble.
            paint.setTextSize(popupTextSize);
            paint.setColor(startColor);
            paint.setTextAlign(Paint.Align.CENTER);
            // The bubble is the text width plus horizontal padding wide, and the text size plus
            // vertical padding tall. For example, a 40 px note gives 40 + 2·popupPaddingH.
            int w = (int) paint.measureText(note) + 2 * popupPaddingH;
            int h = popupTextSize + 2 * popupPaddingV;
            int arrowHeight = popupArrowHeight;
            // fontOffset is the extra line spacing beyond the text size, and it lifts the baseline
            // so the glyphs sit centred in the box.
            int fontOffset = (int) (paint.getFontSpacing() - popupTextSize);

            // top == true puts the arrow on top and hangs the bubble below the anchor. The anchor
            // moves half an arrow height away from the dot in both branches.
            if (top) {
                startY = startY + arrowHeight / 2;
                drawTriangle(canvas, startX, startY, startX - popupArrowWidth / 2, startY + arrowHeight, startX + popupArrowWidth / 2, startY + arrowHeight, paint);
                RectF r = new RectF(startX - w / 2, startY + arrowHeight, startX + w / 2, startY + arrowHeight + h);
                Shader shaderSave = paint.getShader();
                paint.setShader(new LinearGradient(r.left, r.top, r.left, r.bottom, startColor, endColor, Shader.TileMode.CLAMP));
                canvas.drawRoundRect(r, popupRadius, popupRadius, paint);
                paint.setShader(shaderSave);

                paint.setColor(textColor);
                canvas.drawText(note, startX, r.top + popupPaddingV + popupTextSize - fontOffset, paint);
            } else {
                startY = startY - arrowHeight / 2;
                drawTriangle(canvas, startX, startY, startX - popupArrowWidth / 2, startY - arrowHeight, startX + popupArrowWidth / 2, startY - arrowHeight, paint);
                RectF r = new RectF(startX - w / 2, startY - arrowHeight - h, startX + w / 2, startY - arrowHeight);
                Shader shaderSave = paint.getShader();
                paint.setShader(new LinearGradient(r.left, r.top, r.left, r.bottom, endColor, startColor, Shader.TileMode.CLAMP));
                canvas.drawRoundRect(r, popupRadius, popupRadius, paint);
                paint.setShader(shaderSave);

                paint.setColor(textColor);
                canvas.drawText(note, startX, r.bottom - popupPaddingV - fontOffset, paint);
            }
        }

        /**
         * A filled entry returns its own value. An empty entry borrows the previous entry's raw
         * value. An empty first entry uses 60% of the axis maximum, for example 60 when the last
         * axis value is 100.
         */
        private float getEntryValue(SeriesEntry last, SeriesEntry current) {
            if (current.isEmpty()) {
                if (last == null) {
                    return yValues[yValues.length - 1] * .6f;
                }
                return last.value;
            } else {
                return current.value;
            }
        }

        /**
         * x is in content coordinates (touch x plus scroll). Slot i runs from point i to point
         * i+1, so with paddingLeft 25 and stepWidth 60 a tap at 150 gives (150 − 25) / 60 = 2. A
         * tap outside all slots keeps the current focus.
         */
        private int indexAt(int x) {
            int startX, endX;
            startX = paddingLeft;
            endX = startX + xLabels.length * stepWidth;
            if (x > startX && x < endX) {
                startX = x - startX;
                return startX / stepWidth;
            }
            return focusIndex;
        }

        /**
         * A touch counts as a tap until it has lasted past 100 ms with a move. After that it
         * counts as a drag.
         */
        private static final int TOUCH_STATE_RESET = 0;
        private static final int TOUCH_STATE_SCROLLING = 1;
        private int touchState = TOUCH_STATE_RESET;
        private float lastTouchX = 0;
        private long downTime = 0;
        /**
         * This is written in onMeasure and read by scrollToEnd and clampScroll.
         */
        private int viewWidth = 0;

        /**
         * This always returns true, so this view keeps receiving the rest of every gesture that
         * reaches it.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            super.dispatchTouchEvent(event);
            return true;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                // Each gesture starts in the tap state, and the down time decides later whether a
                // move turns it into a drag.
                case MotionEvent.ACTION_DOWN: {
                    touchState = TOUCH_STATE_RESET;
                    downTime = System.currentTimeMillis();
                    if (selectListener != null) {
                        selectListener.onTouchStateChanged(true);
                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    // Moves within the first 100 ms are ignored. The first later move only records
                    // x, and scrolling starts with the next move.
                    if (touchState == TOUCH_STATE_RESET && System.currentTimeMillis() - downTime > 100) {
                        touchState = TOUCH_STATE_SCROLLING;
                        lastTouchX = event.getX();
                    } else if (TOUCH_STATE_SCROLLING == touchState) {
                        // A finger moving left gives a positive delta, which scrolls the content
                        // toward its end.
                        int delta = (int) (lastTouchX - event.getX());
                        lastTouchX = event.getX();
                        delta = clampScroll(delta);
                        if (delta != 0) {
                            scrollBy(delta, 0);
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    // Only a gesture that never became a drag changes the focus. Redraw and
                    // listener notification happen only when the index really changes.
                    if (touchState == TOUCH_STATE_RESET) {
                        int overIndex = focusIndex;
                        focusIndex = indexAt((int) (event.getX() + getScrollX()));
                        if (overIndex != focusIndex) {
                            invalidate();
                            if (selectListener != null) {
                                selectListener.onFocusChanged(focusIndex);
                            }
                        }
                    } else {
                        touchState = TOUCH_STATE_RESET;
                    }

                    if (selectListener != null) {
                        selectListener.onTouchStateChanged(false);
                    }
                    break;
                }

                // A cancelled gesture never selects, even in the tap state.
                case MotionEvent.ACTION_CANCEL: {
                    touchState = TOUCH_STATE_RESET;
                    if (selectListener != null) {
                        selectListener.onTouchStateChanged(false);
                    }
                    break;
                }
            }

            return true;
        }

        /**
         * The offset is kept within 0..(width − viewWidth). For example, with width 1000,
         * viewWidth 600, scrollX 350 and delta 100, the remaining room is 50, so 50 is returned.
         */
        private int clampScroll(int delta) {
            if (delta == 0 || !scrollable) {
                return 0;
            }
            // This local shadows the scrollable field, which was already checked above.
            int scrollable;
            int scrollX = getScrollX();
            if (delta > 0) {
                if (getWidth() > viewWidth) {
                    scrollable = getWidth() - viewWidth - scrollX;
                    if (delta > scrollable) {
                        delta = scrollable;
                    }
                } else {
                    delta = 0;
                }
            } else {
                scrollable = Math.abs(delta);
                if (scrollable > scrollX) {
                    delta = -scrollX;
                }
            }

            return delta;
        }
    }

    /**
     * The chart area is the top margin, one row per axis value and the bottom margin. The bottom
     * band is added separately.
     */
    private int getChartHeight() {
        return gridTop + yValues.length * rowHeight + gridBottom;
    }

    /**
     * 绘制三角形
     */
    private static void drawTriangle(Canvas canvas, int x1, int y1, int x2, int y2, int x3, int y3, Paint paint) {
        // A fresh Path is built on every call, so the shared path field is never touched here.
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * 绘制小圆点
     */
    private static void drawDot(Canvas canvas, int x, int y, int r1, int r1color, int r2, int r2color, Paint paint) {
        // The outer disc is drawn first and the inner one over it, which gives a ring-and-centre
        // dot.
        paint.setColor(r1color);
        canvas.drawCircle(x, y, r1, paint);
        paint.setColor(r2color);
        canvas.drawCircle(x, y, r2, paint);
    }

    /**
     * 绘制虚线
     */
    private static void drawDashedLine(Canvas canvas, int x1, int y1, int x2, int y2, int length, int stroke, int gap, int color, Paint paint, Path dashPath) {
        // This switches the shared paint to a dashed stroke for one path. It must be undone
        // afterwards, or later dots, rectangles and text would be dashed outlines.
        paint.setColor(color);
        DashPathEffect dashEffect = new DashPathEffect(new float[]{length, gap}, 0);
        paint.setPathEffect(dashEffect);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        dashPath.reset();
        dashPath.moveTo(x1, y1);
        dashPath.lineTo(x2, y2);
        dashPath.close();
        canvas.drawPath(dashPath, paint);
        // This puts the paint back to filled with no path effect, which every other drawing helper
        // expects.
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
    }

    /**
     * This is the callback set through setSelectListener for drawing, focus and touch events.
     */
    public interface SelectListener {

        void onDrawn();

        void onFocusChanged(int index);

        void onTouchStateChanged(boolean down);
    }
}
