/*
 * Holds the shared state and helpers for line chart views: a paint, content rect, line data, axis
 * and label sizes, scroll flags and two nine-patch popup bubbles. It overrides no drawing or touch
 * method itself. The constructor switches to a software layer, sets base paint values and decodes
 * both bubble images once. Setters here only store values, except setLineData, which requests
 * layout and redraw. Touch helpers forward intercept requests to the parent view.
 */
package com.vallenix.android.module.kaoyan.stat.chart.linechart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.vallenix.android.module.kaoyan.stat.R;
import com.vallenix.android.module.kaoyan.stat.chart.linechart.data.AxisData;
import com.vallenix.android.module.kaoyan.stat.chart.linechart.data.LineData;

import java.util.List;

import unnamed.ChartScrollState;
import unnamed.DensityUtils2;

public class BaseChartView extends View {
    protected final Paint paint = new Paint();
    protected final RectF contentRect = new RectF();

    // 折线的粗细
    protected int lineDimension;
    // 折线的颜色
    protected int lineColor;

    // 包含折线信息的数据
    protected LineData lineData;

    /**
     * Scroll state object created eagerly, so it is never null.
     */
    protected ChartScrollState axisHelper = new ChartScrollState();

    /**
     * canScrollX compares scrollOffset against this; horizontal scrolling is allowed only while
     * scrollOffset is larger.
     */
    protected int scrollLimit;

    protected boolean touchEnabled = true;

    protected boolean dragXEnabled = true;
    protected boolean dragYEnabled = true;

    protected int xAxisCount = 1;
    protected int yAxisCount = 1;

    // x轴单位的长度
    protected int xAxisItemWidth = DensityUtils2.dp2px(20);
    protected int axisItemSelectedWidth = DensityUtils2.dp2px(55);

    protected int xAxisLabelHeight = DensityUtils2.dp2px(40);
    protected int xAxisLabelBackgroundColor = 0xFFF2F4F7;
    protected int xAxisLastItemRightMargin = DensityUtils2.sp2px(20);
    protected int xAxisFirstItemLeftMargin = DensityUtils2.sp2px(20);
    protected int xAxisLabelPaddingTop = DensityUtils2.sp2px(4);
    protected int xAxisLabelPaddingBottom = DensityUtils2.sp2px(4);

    protected int lastScrollOffset;
    // y标签的宽度
    protected int yAxisLabelWidth = DensityUtils2.sp2px(32);

    // 气泡颜色和尺寸
    /**
     * 描述文字的颜色
     */
    protected int popDescriptionTextColor = 0xffffffff;
    /**
     * 描述文字的大小
     */
    protected int popDescriptionTextSize = DensityUtils2.dp2px(12);
    protected int popBoundTopMargin = DensityUtils2.dp2px(12);
    protected int popBoundBottomMargin = DensityUtils2.dp2px(12);
    protected int topPopBoundImageBottomPadding = DensityUtils2.dp2px(13.3f);
    protected int topPopBoundImageTopPadding = DensityUtils2.dp2px(13.3f);
    protected int bottomPopBoundImageTopPadding = DensityUtils2.dp2px(13.3f);
    protected int bottomPopBoundImageBottomPadding = DensityUtils2.dp2px(13.3f);

    protected RectF selectedRect = new RectF();
    /**
     * Three ARGB colours for the selected-area gradient; setSelectedGradientColor replaces the
     * array reference.
     */
    protected int[] selectedGradientColors = new int[]{0x10FFF581, 0x1EFFF581, 0x44FFF260};
    protected int xAxisGravity = 0;

    protected int scrollOffset = 0;
    protected int showLineColor;
    protected int showLineDimension;
    protected int showLineDy;
    protected NinePatch topBubble;
    protected NinePatch bottomBubble;
    protected boolean debug = false;


    public BaseChartView(Context context) {
        this(context, null, 0);
    }

    public BaseChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The whole view is rendered into a software layer rather than through hardware
        // acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        lineDimension = dpToPx(4);
        paint.setStrokeWidth(dpToPx(1));
        showLineDy = dpToPx(12);

        // 初始化气泡图片
        final Bitmap topBubbleBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.kaoyan_line_chart_pop_bround_top);
        final Bitmap bottomBubbleBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.kaoyan_line_chart_pop_bround_bottom);
        topBubble = new NinePatch(topBubbleBitmap, topBubbleBitmap.getNinePatchChunk(), null);
        bottomBubble = new NinePatch(bottomBubbleBitmap, bottomBubbleBitmap.getNinePatchChunk(), null);
    }


    /**
     * 告知parent不要拦截touch事件
     */
    public void requestParentDisallowIntercept() {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * 告知parent可以拦截touch事件
     */
    public void allowParentIntercept() {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }


    /**
     * Like the other setters here except setLineData, this only stores the value; nothing is
     * redrawn until the next invalidate.
     */
    public void setXAxisLabelBackgroundColor(int xAxisLabelBackgroundColor) {
        this.xAxisLabelBackgroundColor = xAxisLabelBackgroundColor;
    }

    public void setXAxisGravity(int xAxisGravity) {
        this.xAxisGravity = xAxisGravity;
    }

    public void setXAxisFirstItemLeftMargin(int xAxisFirstItemLeftMargin) {
        this.xAxisFirstItemLeftMargin = xAxisFirstItemLeftMargin;
    }

    public void setXAxisLastItemRightMargin(int xAxisLastItemRightMargin) {
        this.xAxisLastItemRightMargin = xAxisLastItemRightMargin;
    }

    public void setAxisItemSelectedWidth(int axisItemSelectedWidth) {
        this.axisItemSelectedWidth = axisItemSelectedWidth;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setSelectedGradientColor(int[] selectedGradientColor) {
        this.selectedGradientColors = selectedGradientColor;
    }

    public void setPopDescriptionTextColor(int popDescriptionTextColor) {
        this.popDescriptionTextColor = popDescriptionTextColor;
    }

    public void setPopDescriptionTextSize(int popDescriptionTextSize) {
        this.popDescriptionTextSize = popDescriptionTextSize;
    }

    public void setPopBoundTopMargin(int popBoundTopMargin) {
        this.popBoundTopMargin = popBoundTopMargin;
    }

    public void setPopBoundBottomMargin(int popBoundBottomMargin) {
        this.popBoundBottomMargin = popBoundBottomMargin;
    }

    public void setTopPopBoundImageBottomPadding(int topPopBoundImageBottomPadding) {
        this.topPopBoundImageBottomPadding = topPopBoundImageBottomPadding;
    }

    public void setTopPopBoundImageTopPadding(int topPopBoundImageTopPadding) {
        this.topPopBoundImageTopPadding = topPopBoundImageTopPadding;
    }

    public void setBottomPopBoundImageBottomPadding(int bottomPopBoundImageBottomPadding) {
        this.bottomPopBoundImageBottomPadding = bottomPopBoundImageBottomPadding;
    }

    public void setBottomPopBoundImageTopPadding(int bottomPopBoundImageTopPadding) {
        this.bottomPopBoundImageTopPadding = bottomPopBoundImageTopPadding;
    }

    public void setYAxisLabelWidth(int width) {
        this.yAxisLabelWidth = width;
    }

    public void setXAxisLabelHeight(int height) {
        this.xAxisLabelHeight = height;
    }

    public int getYMaxValue() {
        // Returns 0 while lineData is still unset, because the field starts null until setLineData
        // is first called.
        return lineData == null ? 0 : lineData.getYMaxValue();
    }

    public int getYMinValue() {
        return lineData == null ? 0 : lineData.getYMinValue();
    }

    public int getYAxisCount() {
        return yAxisCount;
    }

    public void setYAxisCount(int yAxisCount) {
        this.yAxisCount = yAxisCount;
    }

    public int getXAxisCount() {
        return xAxisCount;
    }

    public void setXAxisCount(int xAxisCount) {
        this.xAxisCount = xAxisCount;
    }

    public void setXAxisItemWidth(int itemWidth) {
        xAxisItemWidth = itemWidth;
    }

    public void setLineDimension(int lineDimension) {
        this.lineDimension = lineDimension;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public LineData getLineData() {
        return lineData;
    }

    public void setLineData(LineData lineData) {
        // Null is replaced by an empty LineData, so after the first call getLineData never returns
        // null. requestLayout lets subclasses re-measure for the new data before the redraw.
        this.lineData = lineData == null ? new LineData() : lineData;

        requestLayout();
        invalidate();
    }

    public void setShowLineColor(int showLineColor) {
        this.showLineColor = showLineColor;
    }

    public void setShowLineDimension(int showLineDimension) {
        this.showLineDimension = showLineDimension;
    }

    public void setShowLineDy(int showLineDy) {
        this.showLineDy = showLineDy;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public boolean canScrollX() {
        // Requires both the drag flag and a scrollOffset above scrollLimit.
        return dragXEnabled && scrollOffset > scrollLimit;
    }

    public void setDragXEnabled(boolean dragXEnabled) {
        this.dragXEnabled = dragXEnabled;
    }

    public boolean isDragYEnabled() {
        return dragYEnabled;
    }

    public void setDragYEnabled(boolean dragYEnabled) {
        this.dragYEnabled = dragYEnabled;
    }

    public boolean canScroll() {
        // Enabling vertical drag alone is enough for this to return true, whatever the x scroll
        // state.
        return canScrollX() || isDragYEnabled();
    }

    /**
     * Returns true in the layout editor, for null data, or when the axis data list is null or
     * empty, so editor previews always take the empty path.
     */
    protected boolean isDataEmpty(LineData data) {
        if (isInEditMode()) {
            return true;
        }
        if (data == null) {
            return true;
        }
        final List<AxisData> axisDataList = data.getAxisDataList();
        if (axisDataList == null || axisDataList.isEmpty()) {
            return true;
        }
        return false;

    }

    /**
     * Only EXACTLY keeps the spec size; AT_MOST and UNSPECIFIED both give a fixed 2dp, which is
     * 6px at density 3.
     */
    protected int measureSize(int measureSpec) {
        int specSize;
        final int specMode = MeasureSpec.getMode(measureSpec);
        specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                specSize = dpToPx(2);
                break;
            case MeasureSpec.EXACTLY:
        }
        return specSize;
    }

    /**
     * 将DP转成像素
     *
     * @param dp DP单位
     * @return 像素
     */
    public int dpToPx(float dp) {
        // Rounds half up by adding 0.5 before truncation. At density 2.625, 4dp gives 10.5 + 0.5 =
        // 11px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 以指定点为中点生成正方形区域
     */
    protected static void setRectAround(RectF rectF, int point, int y, int ceil) {
        rectF.left = point - ceil;
        rectF.top = y - ceil;
        rectF.right = point + ceil;
        rectF.bottom = y + ceil;
    }
}
