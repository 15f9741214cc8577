/*
 * Draws the fixed backdrop for the line chart: a dashed vertical axis, yAxisCount dashed
 * horizontal grid lines spaced evenly between the top and bottom margins, and yAxisCount + 1
 * right-aligned y labels taken from the background data list. Sizes come from onMeasure, and
 * margins, counts and widths come from the setters. Nothing is drawn in the editor or when the
 * axis data list or the background list is empty.
 */
package com.vallenix.android.module.kaoyan.stat.chart.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.module.kaoyan.stat.chart.linechart.data.AxisData;
import com.vallenix.android.module.kaoyan.stat.chart.linechart.data.LineData;

import java.util.List;

import unnamed.CollectionUtils2;

/**
 * 功能：绘制背景
 */
public class LineChartBackground extends View {
    protected final Paint paint = new Paint();
    protected LineData lineData;
    protected int yAxisCount = 1;
    protected int yAxisWidth;
    protected int viewWidth;
    protected int viewHeight;
    protected int xAxisLeftMargin;
    private int yAxisLabelTextColor = 0xFF333333;
    private int gridColor = 0xFFDEE2EA;
    private int yAxisLabelTextSize;
    // 横线距离右边
    protected int xAxisRightMargin;
    // 原点距离顶部
    protected int yAxisLabelTopMargin;
    // 原点距离底部
    protected int yAxisLabelBottomMargin;
    /**
     * Dashes of 5dp on and 5dp off, used for both the axis line and the grid lines.
     */
    private final DashPathEffect dashEffect;

    public LineChartBackground(Context context) {
        this(context, null, 0);
    }

    public LineChartBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dpToPx(1));
        yAxisLabelTextSize = dpToPx(15);
        xAxisLeftMargin = dpToPx(40);
        yAxisLabelTopMargin = dpToPx(7);
        dashEffect = new DashPathEffect(new float[]{dpToPx(5), dpToPx(5)}, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view size is kept for onDraw, and only an exact measure spec gives a real size.
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);
        viewWidth = width;
        viewHeight = height;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasNoData(lineData))
            return;
        List<AxisData> dataList = lineData.getBackgroundDataList();
        if (CollectionUtils2.isEmpty(dataList)) {
            return;
        }
        // 没有数据就不应该绘制任何一个背景；
        // 绘制y轴
        paint.setColor(gridColor);
        paint.setStrokeWidth(1);
        paint.setPathEffect(dashEffect);
        canvas.drawLine(xAxisLeftMargin, yAxisLabelTopMargin, xAxisLeftMargin, viewHeight, paint);

        // 绘制方格
        int h = (viewHeight - yAxisLabelBottomMargin - yAxisLabelTopMargin) / getYAxisCount();
        // 计算高度做出最底下留出空间绘制x轴
        int startY = yAxisLabelTopMargin;
        int endX = viewWidth - xAxisRightMargin;
        // Only yAxisCount lines are drawn, so the bottom label level gets no grid line from this
        // loop.
        for (int i = 0; i < getYAxisCount(); ++i) {
            paint.setStrokeWidth(1);
            paint.setPathEffect(dashEffect);
            canvas.drawLine(xAxisLeftMargin, startY, endX, startY, paint);
            startY += h;
        }
        paint.setPathEffect(null);
        // 绘制y轴标签
        paint.setColor(yAxisLabelTextColor);
        paint.setTextSize(yAxisLabelTextSize);
        int top = yAxisLabelTopMargin;
        // One label per grid level plus the bottom one. The background list must therefore hold at
        // least yAxisCount + 1 entries.
        for (int i = 0; i < getYAxisCount() + 1; i++) {
            AxisData axisData = dataList.get(i);
            // y轴文字描述的是左侧，每一行的描述。
            String text = axisData.getYDescription();
            if (text == null) {
                text = "";
            }
            float xOffset = paint.measureText(text);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // This offset moves the baseline so that the text's vertical centre sits on the grid
            // line at top.
            float yOffset = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
            int y = top + (int) yOffset;
            // hack 一下，最后一个数字向上平移一点点，底和底部平齐。
            if (i == getYAxisCount()) {
                // The bottom label is raised by half the text height, so its lower edge lines up
                // with its level instead of being centred on it.
                y -= (fontMetrics.descent - fontMetrics.ascent) / 2;
            }
            // 设置y轴右对齐。
            canvas.drawText(text, yAxisWidth - xOffset, y, paint);
            top += h;
        }
    }

    public void setXAxisRightMargin(int xAxisRightMargin) {
        this.xAxisRightMargin = xAxisRightMargin;
    }

    public void setYAxisLabelTopMargin(int yAxisLabelTopMargin) {
        this.yAxisLabelTopMargin = yAxisLabelTopMargin;
    }

    public void setYAxisLabelBottomMargin(int yAxisLabelBottomMargin) {
        this.yAxisLabelBottomMargin = yAxisLabelBottomMargin;
    }

    public void setYAxisLabelTextColor(int yAxisLabelTextColor) {
        this.yAxisLabelTextColor = yAxisLabelTextColor;
    }

    public void setYAxisLabelTextSize(int yAxisLabelTextSize) {
        this.yAxisLabelTextSize = yAxisLabelTextSize;
    }

    /**
     * 获取坐标系里面显示的数据个数。
     */
    public int getYAxisCount() {
        return yAxisCount;
    }

    /**
     * 坐标系里面显示的数据个数，2个，3个，4个。同样也是Y轴的刻度被分成了3份，4份，5份
     */
    public void setYAxisCount(int count) {
        // The count divides the usable height in onDraw, so it must be at least 1.
        this.yAxisCount = count;
    }

    /**
     * 设置y轴的宽度，这边为了简单起见，外边传人，这个时候我们不用费劲心思去测量
     * 一个字符串到底占据了多宽的空间了。
     * 也就是说，外边的线描写背景的时候，可以按照自己的内心进行合适的调整了。
     */
    public void setYAxisWidth(int width) {
        this.yAxisWidth = width;
    }

    protected int measureSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int suggestSize = 0;
        // A spec that is not EXACTLY (wrap_content or unspecified) falls back to 2dp, so the view
        // needs an exact size to show anything useful.
        switch (mode) {
            // 固定大小。
            case MeasureSpec.EXACTLY:
                suggestSize = size;
                break;
            default:
                // 其他模式使用默认的很小的大小
                suggestSize = dpToPx(2);
                break;
        }
        return suggestSize;
    }

    protected boolean hasNoData(LineData lineData) {
        // In the layout editor this reports no data, so onDraw draws nothing there.
        if (isInEditMode())
            return true;
        if (lineData == null)
            return true;
        List<AxisData> dataList = lineData.getAxisDataList();
        if (dataList == null || dataList.isEmpty())
            return true;
        return false;
    }

    public int dpToPx(float dps) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 15dp at density 2.75 gives 41.25 +
        // 0.5, which truncates to 41.
        int px = (int) (dps * scale + 0.5f);
        return px;
    }

    public void setLineData(LineData lineData) {
        // Setting the data repaints the view, but it does not measure again.
        this.lineData = lineData;
        invalidate();
    }

    public void setXAxisLeftMargin(int xAxisLeftMargin) {
        this.xAxisLeftMargin = xAxisLeftMargin;
    }

}
