/*
 * Draws a radar chart: a polygonal web of concentric rings, one axis per label, a label outside
 * each axis tip, and two translucent filled data polygons with dots at their vertices. setData
 * stores the labels and value arrays and derives the axis count and the angle step. onDraw
 * recomputes radius and centre from the current size, draws the web while recording the bounds of
 * its vertices, then calls drawAxes, drawLabels and drawData, which all use those shared geometry
 * fields. Because the secondary layer is drawn last, it sits on top.
 */
package com.vallenix.android.uni.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class RadarChartView extends View {
    private float radius; // 整幅雷达图的半径
    private float centerX; // 绘图中心 x
    private float centerY; // 绘图中心 y

    private int axisCount; // 轴点的个数，至少 3 个
    private float angleStep; // 每两个轴点间的弧度
    private float startAngle = (float) Math.PI / 2; // 第一个轴点的弧度偏移，使其位于正上方
    private int ringCount = 6; // 网格分段数（实际绘制 ringCount - 1 圈）

    // 网格顶点的边界，用于确定标签位置
    private float minX;
    private float maxX;
    private float minY;
    private float maxY;

    private int textOffset; // 文字大小
    private float labelOffset; // 标签文字距离轴的距离
    private float labelPaddingX; // 标签文字预留的水平空间
    private float labelPaddingY; // 标签文字预留的垂直空间

    private Paint gridPaint;
    private Paint labelPaint;
    private Paint dataPaint;
    private Paint secondaryPaint; // 第二层数据区的画笔
    private Paint pointPaint;
    private Paint secondaryPointPaint; // 第二层数据点的画笔

    private String[] labels; // 轴点标签文字
    private double[] values; // 每个轴点的值，值在 0~100 之间
    private double[] secondaryValues; // 第二层数据

    public RadarChartView(Context context) {
        super(context);
        initPaints();
    }

    public RadarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RadarChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        // 10sp is converted to px with rounding, e.g. scaledDensity 2 gives (int)(20.5) = 20. The
        // same value is the text size and the unit for label room: six text heights horizontally
        // (120 px here) and one vertically (20 px).
        textOffset = (int) (10 * this.getResources().getDisplayMetrics().scaledDensity + 0.5f);
        labelOffset = dpToPx(5);
        labelPaddingX = textOffset * 6;
        labelPaddingY = textOffset;

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        // The colour literals carry no alpha byte, so each setAlpha call sets the final opacity:
        // opaque for grid, labels and dots, 0x7f for the primary fill and 0x33 for the secondary
        // fill.
        gridPaint.setColor(0xdfdfdf);
        gridPaint.setAlpha(0xff);
        gridPaint.setStrokeWidth(dpToPx(0.5f));
        gridPaint.setStyle(Paint.Style.STROKE);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(0x0099ff);
        labelPaint.setAlpha(0xff);
        labelPaint.setTextSize(textOffset);
        labelPaint.setStyle(Paint.Style.FILL);

        dataPaint = new Paint();
        dataPaint.setAntiAlias(true);
        dataPaint.setColor(0x0099ff);
        dataPaint.setAlpha(0x7f);
        dataPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        secondaryPaint = new Paint();
        secondaryPaint.setAntiAlias(true);
        secondaryPaint.setColor(0x62b600);
        secondaryPaint.setAlpha(0x33);
        secondaryPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(0x0099ff);
        pointPaint.setAlpha(0xff);
        pointPaint.setStyle(Paint.Style.FILL);

        secondaryPointPaint = new Paint();
        secondaryPointPaint.setAntiAlias(true);
        secondaryPointPaint.setColor(0x62b600);
        secondaryPointPaint.setAlpha(0xff);
        secondaryPointPaint.setStyle(Paint.Style.FILL);
    }

    public void setData(String[] labels, double[] values,
            double[] secondaryValues) {
        this.labels = labels;
        this.values = values;
        this.secondaryValues = secondaryValues;
        // The axis count comes from labels alone. values and secondaryValues must both be non-null
        // and hold at least this many entries, because drawData indexes each of them up to
        // axisCount.
        this.axisCount = labels.length;
        // One full turn split evenly, e.g. 5 labels give 2π/5, so the axes are 72 degrees apart.
        this.angleStep = (float) (Math.PI * 2 / axisCount);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (axisCount < 3) {
            // 少于 3 个点无法形成面
            return;
        }

        // The radius leaves label room on every side. E.g. a 600x400 px view with labelPaddingX
        // 120, labelPaddingY 20 and labelOffset 10 gives min(600-260, 400-60) = 340, which is
        // halved to 170.
        radius = Math.min(
                getWidth() - (labelPaddingX + labelOffset) * 2,
                getHeight() - (labelPaddingY + labelOffset) * 2
        ) / 2;
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // The bounds start at the centre and grow over each web vertex. The outermost ring has r
        // equal to radius, so the bounds end as the extent of the outer vertices, which are the
        // axis tips.
        minX = centerX;
        maxX = centerX;
        minY = centerY;
        maxY = centerY;

        float x;
        float y;
        float r; // 半径
        Path webPath = new Path();

        // 绘制蜘蛛网
        float webInnerRadius = radius / (ringCount - 1); // 蜘蛛网最内圈的半径
        // With ringCount 6, rings 1 to 5 are drawn in steps of radius/5, so the fifth ring lies
        // exactly at radius, where the axes end.
        for (int i = 1; i < ringCount; i++) {
            r = webInnerRadius * i;
            webPath.moveTo(centerX, centerY - r);
            for (int j = 0; j < axisCount; j++) {
                // Subtracting startAngle (π/2) puts axis 0 at -π/2. Screen y grows downward, so
                // cos 0 and sin -1 place that axis straight above the centre, and the later axes
                // follow clockwise.
                double curAngle = angleStep * j - startAngle;
                x = (float) (centerX + r * Math.cos(curAngle));
                y = (float) (centerY + r * Math.sin(curAngle));
                webPath.lineTo(x, y);
                // Each bound is pulled half a pixel inward, so the <= and >= tests in drawLabels
                // still match the extreme tips despite float rounding in the trigonometry.
                minX = Math.min(minX, x + 0.5f);
                maxX = Math.max(maxX, x - 0.5f);
                minY = Math.min(minY, y + 0.5f);
                maxY = Math.max(maxY, y - 0.5f);
            }
            webPath.close();
            canvas.drawPath(webPath, gridPaint);
            // reset empties the path so the next ring does not redraw the ones before it.
            webPath.reset();
        }

        // 绘制轴线
        drawAxes(canvas);

        // 绘制标签
        drawLabels(canvas);

        // 绘制数据区
        drawData(canvas, values, dataPaint, pointPaint);

        // 画第二层数据区
        drawData(canvas, secondaryValues, secondaryPaint, secondaryPointPaint);
    }

    private void drawAxes(Canvas canvas) {
        float angle;
        Path axisPath = new Path();
        for (int i = 0; i < axisCount; i++) {
            angle = angleStep * i - startAngle;
            axisPath.moveTo(centerX, centerY);
            axisPath.lineTo((float) (centerX + radius * Math.cos(angle)),
                    (float) (centerY + radius * Math.sin(angle)));
            canvas.drawPath(axisPath, gridPaint);
        }
    }

    private void drawLabels(Canvas canvas) {
        float angle;
        float labelX;
        float labelY;
        for (int i = 0; i < axisCount; i++) {
            angle = angleStep * i - startAngle;
            // Each label is anchored on its axis tip, which is an outer-ring vertex, so the bound
            // tests below can classify it.
            labelX = (float) (centerX + radius * Math.cos(angle));
            labelY = (float) (centerY + radius * Math.sin(angle));

            // 修正标签所在位置
            if (labelY <= minY) {
                // 靠顶部的文字
                labelX -= labelPaint.measureText(labels[i]) / 2;
                labelY -= labelOffset;
            } else if (labelY >= maxY) {
                // 靠底部的文字
                labelX -= labelPaint.measureText(labels[i]) / 2;
                // drawText's y is the text baseline. Top labels therefore rise by labelOffset
                // only, while bottom labels drop by a full text height plus labelOffset, less 1
                // dp.
                labelY += labelPaddingY + labelOffset - dpToPx(1);
            } else if (labelX <= minX) {
                // A left-side label is shifted left by its measured width plus labelOffset, so it
                // ends just before the tip. Moving it down by half a text height roughly centres
                // it on the tip vertically.
                labelX -= labelPaint.measureText(labels[i]) + labelOffset;
                labelY += labelPaddingY / 2;
            } else if (labelX >= maxX) {
                labelX += labelOffset;
                labelY += labelPaddingY / 2;
            } else if (labelX < centerX) {
                labelX -= labelPaint.measureText(labels[i]) + labelOffset;
                labelY += labelPaddingY / 2;
            } else if (labelX > centerX) {
                labelX += labelOffset;
                labelY += labelPaddingY / 2;
            }
            canvas.drawText(labels[i], labelX, labelY, labelPaint);
        }
    }

    private void drawData(Canvas canvas,
            double[] data,
            Paint paint,
            Paint pointPaint) {
        float radarX;
        float radarY;
        float angle;
        double radarRatio;
        // 数值按 0~100 映射到半径，超出范围的值被截断
        float dataPointRadius = dpToPx(1);
        Path dataPath = new Path();
        for (int i = 0; i < axisCount; i++) {
            angle = angleStep * i - startAngle;
            // E.g. a value of 50 is drawn at half the radius, 130 at the rim and -5 at the centre.
            if (data[i] >= 0 && data[i] <= 100) {
                radarRatio = data[i] / 100;
            } else if (data[i] < 0) {
                radarRatio = 0;
            } else {
                radarRatio = 1;
            }
            radarX = (float) (centerX + radarRatio * radius * Math.cos(angle));
            radarY = (float) (centerY + radarRatio * radius * Math.sin(angle));
            // The first vertex starts the polygon and each later vertex extends it.
            if (i == 0) {
                dataPath.moveTo(radarX, radarY);
            } else {
                dataPath.lineTo(radarX, radarY);
            }
            // Each dot is drawn as soon as its vertex is computed. The layer's translucent fill is
            // drawn afterwards, over its own dots.
            canvas.drawCircle(radarX, radarY, dataPointRadius, pointPaint);
        }
        canvas.drawPath(dataPath, paint);
    }

    private int dpToPx(float value) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 0.5 dp at density 3 gives (int)(2.0) = 2, and at
        // density 1 gives (int)(1.0) = 1.
        return (int) (value * scale + 0.5f);
    }
}
