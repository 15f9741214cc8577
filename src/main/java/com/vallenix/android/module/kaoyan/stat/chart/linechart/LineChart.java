/*
 * Plots the axis data list as a line chart whose last point sits at the right edge, with a
 * gradient highlight bar and a text bubble over the selected point and x labels on a bottom strip.
 * onMeasure rebuilds the point list from the current data, selects the last point and reports it
 * to the listener. onDraw draws segments, dots and the bubble through the matrix of axisHelper,
 * clipped to the right of the y-axis labels, then the bottom strip and labels. Taps reach onTapAt
 * through the touch handler, which changes the selection, and the end of a scroll reports onReset.
 */
package com.vallenix.android.module.kaoyan.stat.chart.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.vallenix.android.module.kaoyan.stat.chart.linechart.data.AxisData;
import com.vallenix.android.module.kaoyan.stat.chart.linechart.data.LineData;
import com.vallenix.android.module.kaoyan.stat.chart.linechart.data.Point;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChartScrollState;
import unnamed.ChartTouchHandler;
import unnamed.ChartTouchTarget;
import unnamed.CollectionUtils2;
import unnamed.PageSelectionListener;

public class LineChart extends BaseChartView implements ChartTouchTarget {
    /**
     * Pixel positions rebuilt by onMeasure, one per entry of lineData.getAxisDataList() and in the
     * same order, so onDraw and onTapAt can use one index for both lists.
     */
    protected final List<Point> points = new ArrayList<Point>();
    /**
     * Blur radius of the shadow that drawShadowLine puts under the line.
     */
    protected float shadowRadius = dpToPx(6);

    protected PageSelectionListener listener;
    /**
     * Runs the base scroll handling first and then tells the listener to reset, so the listener
     * only hears about the end of a scroll.
     */
    protected final ChartTouchHandler touchHelper = new ChartTouchHandler(this, axisHelper) {
        @Override
        public void endScroll() {
            super.endScroll();
            if (listener != null) {
                listener.onReset();
            }
        }
    };

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);

        // These two fields hold the measured width and height. updateBounds, drawPopup,
        // drawBottomBar and drawXLabel all read them as the view size.
        scrollLimit = width;
        lastScrollOffset = height;
        setMeasuredDimension(width, height);
        if (width == 0 || height == 0)
            return;
        if (lineData == null)
            return;
        final List<AxisData> dataList = lineData.getAxisDataList();
        if (dataList == null || dataList.isEmpty())
            return;
        // Points are rebuilt from scratch on each measure, so a data change only moves the dots
        // after a new measure pass.
        points.clear();

        int count = dataList.size();
        // Points may not go below the label strip and its bottom padding, and may not go past the
        // right margin kept for the last item.
        int xAxisLabelViewportHeight = height - xAxisLabelHeight - xAxisLabelPaddingBottom;
        int xAxisLabelViewportWidth = width - xAxisLastItemRightMargin;
        updateBounds(dataList);
        for (int i = 0; i < count; i++) {
            AxisData axisData = dataList.get(i);
            // The label-height argument is passed as 0, and xAxisLabelPaddingTop acts as the
            // highest y a point may reach.
            Point pt = computePoint(i, count, xAxisCount, yAxisCount, axisData, getYMaxValue(),
                    getYMinValue(), xAxisItemWidth, 0, xAxisLabelPaddingTop,
                    xAxisLabelViewportWidth, xAxisLabelViewportHeight);
            // The newest point (the last index) starts out selected, and the listener hears that
            // index on every measure.
            if (i == count - 1) {
                pt.selected = true;
                if (listener != null) {
                    listener.onIndexChanged(i);
                }
            } else {
                pt.selected = false;
            }
            points.add(pt);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isDataEmpty(lineData))
            return;

        List<AxisData> dataList = lineData.getAxisDataList();

        // save() is called after setMatrix, so restore() further down drops only the clip and the
        // matrix still applies to the bar and labels.
        canvas.setMatrix(axisHelper.matrix);
        canvas.save();
        // 先绘制折线和点，再绘制气泡。
        // 点和气泡只绘制在y轴右边的区域里。
        canvas.clipRect(yAxisLabelWidth - axisHelper.scrollOffset, 0, getWidth(), getHeight());

        AxisData firstAxisData = dataList.get(0);
        // Walks from the last point to index 1 and joins each point to the one before it. Index 0
        // has no segment of its own, so it gets its dot and bubble when i reaches 1.
        for (int i = points.size() - 1; i >= 1; i--) {
            AxisData axisData = dataList.get(i);
            Point pt = points.get(i);
            Point nextPt = points.get(i - 1);
            drawShadowLine(canvas, nextPt.x, nextPt.y, pt.x, pt.y, paint);

            drawDot(canvas, axisData, contentRect, pt);
            drawPopup(canvas, axisData, contentRect, pt);

            if (i == 1) {
                drawDot(canvas, firstAxisData, contentRect, nextPt);
                drawPopup(canvas, firstAxisData, contentRect, nextPt);
            }
            if (debug) {
                paint.setColor(0x12FF5722);
                paint.setStrokeWidth(1);
            }
        }
        // 单个点的时候绘制。
        if (points.size() == 1) {
            Point pt = points.get(0);
            drawDot(canvas, firstAxisData, contentRect, pt);
            drawPopup(canvas, firstAxisData, contentRect, pt);
        }
        // Leaving the clip lets the bottom bar and labels reach under the y-axis label column.
        canvas.restore();

        // 绘制x轴底部条，再绘制x轴标签，避免标签被底部条盖住。
        drawBottomBar(canvas, paint, dataList, xAxisLabelHeight);

        // Second pass for labels, in the same order as the first pass, so they are painted over
        // the bar drawn just above.
        for (int i = points.size() - 1; i >= 1; i--) {
            AxisData axisData = dataList.get(i);
            Point pt = points.get(i);
            Point nextPt = points.get(i - 1);

            drawXLabel(canvas, paint, axisData, pt, xAxisLabelHeight);
            if (i == 1) {
                drawXLabel(canvas, paint, firstAxisData, nextPt, xAxisLabelHeight);
            }
        }
        // 单个点的时候绘制。
        if (points.size() == 1) {
            Point pt = points.get(0);
            drawXLabel(canvas, paint, firstAxisData, pt, xAxisLabelHeight);
        }
    }

    /**
     * 绘制选中点的高亮条和气泡，这里只是绘制当前气泡。
     * 如果气泡在点的上方放不下，那么就会绘制到点的下面。
     */
    private void drawPopup(Canvas canvas, AxisData axisData, RectF contentRect, Point pt) {
        if (!pt.selected)
            return;

        // The highlight bar is axisItemSelectedWidth wide and centred on the point. It runs from
        // the top down to the label strip, and its gradient spans that same rectangle.
        float left = pt.x - axisItemSelectedWidth * 0.5f;
        float right = pt.x + axisItemSelectedWidth * 0.5f;
        float bottom = lastScrollOffset - xAxisLabelHeight;
        LinearGradient gradient = new LinearGradient(left, 0, right, bottom,
                selectedGradientColors, null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        canvas.drawRect(left, 0, right, bottom, paint);
        paint.setShader(null);

        // 绘制气泡描边和气泡, 每次只需要绘制一个气泡。 可以认为list只可能有一个气泡。
        String text = axisData.getPopDescription();
        if (text == null) {
            text = "";
        }
        paint.setColor(popDescriptionTextColor);
        paint.setTextSize(popDescriptionTextSize);
        float popTextWidth = paint.measureText(text);
        // ad-hoc方式绘制气泡，不需要什么外界传放置，排版的事情。
        int top, bottom1;
        final int y = pt.y;
        // The bubble is the text width plus 20dp, centred on the point. For example, text 60px
        // wide at pt.x 500 with 20dp = 60px gives a bubble from 440 to 560.
        final float popWidth = popTextWidth + dpToPx(20);
        selectedRect.left = pt.x - popWidth / 2;
        selectedRect.right = selectedRect.left + popWidth;

        boolean top1 = true;
        // 顶部气泡边界放不下的时候使用底部气泡
        selectedRect.bottom = y - popBoundBottomMargin;
        selectedRect.top = selectedRect.bottom - topBubble.getHeight();
        top = (int) selectedRect.top;
        bottom1 = (int) (selectedRect.bottom - topPopBoundImageTopPadding);
        // The bubble goes above the point unless its top would reach y 0 or less. In that case it
        // moves below the point, still using the height of topBubble, with the text area trimmed
        // by the bottom-bubble paddings.
        if (top <= 0) {
            // 这个时候使用底部气泡
            top1 = false;
            selectedRect.top = y + popBoundTopMargin;
            selectedRect.bottom = selectedRect.top + topBubble.getHeight();
            top = (int) selectedRect.top + bottomPopBoundImageTopPadding;
            bottom1 = (int) (selectedRect.bottom - bottomPopBoundImageBottomPadding);
        }
        if (debug) {
            paint.setColor(0xFFFF5722);
            paint.setStrokeWidth(1);
        }
        if (top1) {
            topBubble.draw(canvas, selectedRect);
        } else {
            bottomBubble.draw(canvas, selectedRect);
        }

        paint.setColor(popDescriptionTextColor);
        paint.setTextSize(popDescriptionTextSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // This is the offset from a text band's vertical centre to its baseline. For example,
        // ascent -30 and descent 8 give 38/2 - 8 = 11, so the baseline sits 11px below the centre.
        float yOff = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
        int y2 = (top + bottom1) / 2 + (int) (yOff);
        canvas.drawText(text, pt.x - popTextWidth / 2, y2, paint);
    }

    private void drawDot(Canvas canvas, AxisData axisData, RectF contentRect, Point pt) {
        int backgroundDotColor = axisData.getDotColor();
        int dotDotColor = axisData.getInnerDotColor();
        int backgroundDotRadius = axisData.getDotRadius();
        int dotDotRadius = axisData.getInnerDotRadius();

        // 先绘制背景点, 再绘制前景点。
        setRectAround(contentRect, pt.x, pt.y, backgroundDotRadius);
        paint.setColor(backgroundDotColor);
        canvas.drawOval(contentRect, paint);

        setRectAround(contentRect, pt.x, pt.y, dotDotRadius);
        paint.setColor(dotDotColor);
        canvas.drawOval(contentRect, paint);
    }

    private void drawShadowLine(Canvas canvas, float x, float y, float nextX, float nextY, Paint paint) {
        // 绘制阴影
        paint.setColor(showLineColor);
        // The shadow layer stays set on the shared paint, so the dots and bubbles drawn after it
        // inherit the shadow until drawBottomBar clears it.
        paint.setShadowLayer(shadowRadius, 0, showLineDy, showLineColor);

        // 绘制折线
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineDimension);
        canvas.drawLine(x, y, nextX, nextY, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (touchHelper == null)
            return false;
        if (lineData == null)
            return false;
        if (!touchEnabled)
            return false;
        int action = event.getAction();
        // Touches are ignored, with false returned, until data is set and touch is enabled. After
        // that the handler decides whether the event is consumed.
        return touchHelper.onTouch(this, event);
    }

    @Override
    public void onTapAt(MotionEvent e, float offset) {
        int touchedIndex = -1;
        // Subtracting offset takes the tap from screen coordinates to the content coordinates in
        // which the points were laid out.
        float x = e.getX() - offset;
        float y = e.getY();

        int i = 0;
        boolean found = false;
        float width = xAxisItemWidth * 0.5f;
        for (i = 0; i < points.size(); ++i) {
            Point pt = points.get(i);
            // A point is hit when the tap is within half an item width of it, both ends inclusive.
            // With width 100 and a point at 800, x 750..850 hits, and a tap on a boundary shared
            // by two points picks the lower index.
            found = pt.x - width <= x && pt.x + width >= x;
            if (found)
                break;
        }

        touchedIndex = found ? i : -1;
        // With a single point, any tap selects it, even one that misses it.
        if (points.size() == 1) {
            Point pt = points.get(0);
            pt.selected = true;
            if (listener != null) {
                listener.onIndexChanged(0);
            }
        } else {
            // When nothing is hit, touchedIndex is -1, the loop does not run, and the old
            // selection and listener state are kept. Otherwise exactly the hit point ends up
            // selected.
            for (int idx = 0; touchedIndex >= 0 && idx < points.size(); idx++) {
                Point pt = points.get(idx);
                if (idx == touchedIndex) {
                    pt.selected = true;
                    if (listener != null) {
                        listener.onIndexChanged(idx);
                    }
                } else {
                    pt.selected = false;
                }
            }
        }
        invalidate();
    }

    @Override
    public int getXAxisFirstItemLeftMargin() {
        return xAxisFirstItemLeftMargin;
    }

    private void updateBounds(List<AxisData> dataList) {
        if (CollectionUtils2.isNotEmpty(dataList)) {
            // The content width is the item count times the item width. For example, 12 items of
            // 100px give 1200, so with a 1000px view contentRect.left below is -200.
            scrollOffset = dataList.size() * xAxisItemWidth;
        }
        int mtSginX = scrollOffset;
        int mtScrollLimitX = scrollLimit;
        axisHelper.selectedIndex = scrollLimit;
        axisHelper.highlightIndex = lastScrollOffset;
        // contentRect ends at the view's right edge and extends left by the content width,
        // matching the right-aligned layout of computePoint.
        axisHelper.contentRect.left = scrollLimit - scrollOffset;
        axisHelper.contentRect.top = 0;
        axisHelper.contentRect.right = scrollLimit;
        axisHelper.contentRect.bottom = lastScrollOffset;
    }

    /**
     * 重置偏移量。
     */
    private void resetTranslation() {
        // Shifts the matrix left by axisHelper.scrollOffset and zeroes that counter, so scrolling
        // starts again from 0 for the new data.
        this.axisHelper.matrix.postTranslate(-axisHelper.scrollOffset, 0);
        this.axisHelper.scrollOffset = 0;
    }

    @Override
    public void setLineData(LineData lineData) {
        // The translation is reset before the base class stores the new data.
        resetTranslation();
        invalidate();
        super.setLineData(lineData);
    }

    /**
     * 绘制x轴底部条
     */
    private void drawBottomBar(Canvas canvas, Paint paint, List<AxisData> dataList, int xAxisLabelHeight) {
        int width = 0;
        if (CollectionUtils2.isNotEmpty(dataList)) {
            width = dataList.size() * xAxisItemWidth;
        }
        // 主要处理的case为，右左和第一个数据点平齐。
        int leftWidth = Math.max(yAxisLabelWidth, xAxisFirstItemLeftMargin);
        scrollOffset = width + leftWidth;
        // The bar reaches left past 0 only when the content plus leftWidth is wider than the view.
        // For example, view 1000 and content 1200 + 80 give left -280, while content 500 + 80
        // gives min(0, 420) = 0.
        contentRect.left = Math.min(0, scrollLimit - width - leftWidth);
        contentRect.top = lastScrollOffset - xAxisLabelHeight;
        contentRect.right = scrollLimit;
        contentRect.bottom = lastScrollOffset;

        paint.setColor(xAxisLabelBackgroundColor);
        paint.setShader(null);
        // This clears the shadow layer left by drawShadowLine and the shader left by drawPopup, so
        // the bar and the labels drawn after it have neither.
        paint.setShadowLayer(0, 0, 0, 0);
        canvas.drawRect(contentRect, paint);
    }

    /**
     * 绘制x轴的label
     */
    private void drawXLabel(Canvas canvas, Paint paint, AxisData axisData, Point pt, int xAxisLabelHeight) {
        if (canvas == null || axisData == null || pt == null) {
            return;
        }
        paint.setColor(axisData.getXAxisLabelTextColor());
        paint.setTextSize(axisData.getXAxisLabelTextSize());
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        String text = axisData.getXDescription();
        if (text == null) {
            text = "";
        }

        float xOff = paint.measureText(text);
        float yOff = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
        // The label baseline sits at the vertical centre of the bottom strip plus the
        // centre-to-baseline offset, and the text is centred on the point's x.
        int y = lastScrollOffset - (xAxisLabelHeight / 2) + (int) (yOff);
        // 绘制x标签
        canvas.drawText(text, pt.x - xOff / 2, y, paint);
    }

    private Point computePoint(int index, int total, int xAxisCount, int yaxisCount,
                               AxisData axisData, int yAxisMaxValue, int yAxisMinValue,
                               int xAxisItemWidth, int xAxisLabelHeight, int pointTopMargin,
                               int maxWidth, int height) {

        int value = axisData.getX();
        value = axisData.getY() - yAxisMinValue;
        // 计算view分成多少个点。
        int yPanel = yAxisMaxValue - yAxisMinValue;
        yPanel = yPanel < 1 ? 1 : yPanel;
        // The last index lands at maxWidth and each earlier index sits one item width further
        // left. For example, with total 3 and width 100, index 0 is at maxWidth - 200. When
        // xAxisGravity is 1 and there are fewer items than xAxisCount, all points shift left by
        // xAxisCount - total - 1 items.
        int xPos = maxWidth - (total - index + (xAxisGravity == 1 && total < xAxisCount ? xAxisCount - total - 1 : 0) - 1) * xAxisItemWidth;
        // The span is at least 1, so a flat range does not divide by zero. For example, min 0, max
        // 100, height 400 and y 50 give 400 - 50*400/100 = 200. Because of integer division, the
        // product is taken before dividing.
        int yPos = height - value * height / yPanel;

        // 点的位置不能越出绘制区域，y最多能到pointTopMargin，x最多能到maxWidth。

        // 如果绘制的点已经超过了高度的底部，那么就看不见了，所以把点移回底部以内
        int radius = axisData.getDotRadius();
        // These clamps keep the whole dot, using the outer radius, inside the bottom and right
        // edges.
        if (yPos + radius > height) {
            yPos = height - radius;
        }
        if (xPos + radius > maxWidth) {
            xPos = maxWidth - radius;
        }

        // The top clamp runs last, so when the area is too small for the dot it wins over the
        // bottom clamp.
        if (yPos - radius < pointTopMargin) {
            yPos = pointTopMargin + radius;
        }

        return Point.getInstance(xPos, yPos);
    }

    /**
     * Exposes the scroll state that holds the drawing matrix and the scroll offset used by onDraw.
     */
    public ChartScrollState getMatrixHandler() {
        return axisHelper;
    }


    /**
     * The listener receives onIndexChanged after each measure and each selecting tap, and onReset
     * when a scroll ends.
     */
    public void setLineChartListener(PageSelectionListener listener) {
        this.listener = listener;
    }
}
