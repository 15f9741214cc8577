/*
 * Draws a donut chart: one coloured arc per slice, each with a marker line and a rounded label
 * box, then a white centre and a shadow bitmap. setData copies slices into an internal list and
 * requests a redraw. onDraw first recomputes the arc square from the current size, then drawSlices
 * turns the running percentage total into start angles and calls drawRing and drawLabel for each
 * slice, and drawCenter paints last over the middle. drawLabel reads the cached text metrics, so
 * updateTextMetrics must run whenever textSize changes. The Paint objects and labelRect are shared
 * and reconfigured on every draw call.
 */
package com.vallenix.android.module.kaoyan.stat.chart.donutchart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.vallenix.android.module.kaoyan.stat.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import unnamed.DimenUtils;

/**
 * 甜甜圈环形图
 *
 */
public class DonutChartView extends View {
    private Paint ringPaint;
    private TextPaint textPaint;
    private Paint linePaint;
    /**
     * Ascent-to-descent height and the font's bottom metric, both in px; drawLabel uses them to
     * centre text vertically on the marker line's end point.
     */
    private float textHeight;
    private float textBottomOffset;

    private final RectF arcBounds = new RectF();
    /**
     * Reused for every label box, so each draw call overwrites it instead of allocating a new one.
     */
    private RectF labelRect;
    /**
     * 标签的宽度，包括边框宽度
     */
    private float labelWidth;
    /**
     * 标签的高度，包括边框高度
     */
    private float labelHeight;
    private int labelOffset;
    private int ringWidth;
    /**
     * 上下左右标注线的长度
     */
    private float markerLineLengthVer;
    private float markerLineLengthHor;
    /**
     * 标签圆角半径
     */
    private float cornerRadius;
    private float borderWidth = 1;
    private float labelPadding;
    /**
     * 饼图的半径
     */
    private float circleRadius = 100;
    /**
     * 字体大小
     */
    private float textSize = 14;
    /**
     * 阴影位图
     */
    private Bitmap shadowBitmap;
    private int measuredWidth;
    private int measuredHeight;

    /**
     * Owned copy of the caller's list; the DonutSlice objects themselves are shared with the
     * caller.
     */
    private final List<DonutSlice> slices = new ArrayList<DonutSlice>();

    /**
     * percent is a share of 100 for the full circle: drawSlices maps it to 360 * percent / 100
     * degrees, so 25 gives a 90-degree arc.
     */
    public static final class DonutSlice {
        private float percent;
        private int color;
        private String label;
        /**
         * 显示的值标签
         */
        private String valueLabel;

        /**
         * label is drawn inside the coloured box and valueLabel beside it; valueLabel must be
         * non-null because drawLabel reads its length and measures it.
         */
        public DonutSlice(float percent, int color, String label, String valueLabel) {
            this.percent = percent;
            this.color = color;
            this.label = label;
            this.valueLabel = valueLabel;
        }

        public float getPercent() {
            return percent;
        }

        /**
         * The view keeps the same slice objects after setData, so a change here shows at the next
         * redraw.
         */
        public void setPercent(float percent) {
            this.percent = percent;
        }
    }

    /**
     * Colour and end angle of one slice, queued so a short round-capped arc can be painted at each
     * slice boundary after all rings are drawn.
     */
    static class HighlightSlice {
        int color;
        float angle;

        public HighlightSlice(int color, float angle) {
            this.color = color;
            this.angle = angle;
        }
    }

    public DonutChartView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public DonutChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public DonutChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    /**
     * Paints and labelRect are created first, and textPaint must exist before updateTextMetrics
     * runs at the end. Only circleRadius and textSize come from XML attributes; the marker, label
     * and ring lengths are fixed dp values.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        ringPaint = new Paint();
        linePaint = new Paint();
        labelRect = new RectF();

        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.DonutChartView, defStyle, 0
        );
        // Without the attribute, circleRadius keeps its field default of 100, which is used as raw
        // pixels.
        this.circleRadius = a.getDimension(R.styleable.DonutChartView_circleRadius, this.circleRadius);
        // The dimension is divided back by density because updateTextMetrics later scales textSize
        // as sp. For example, a 42px attribute at density 3 becomes 14, which is then drawn as
        // 14sp. The default 14 is scaled up by density first, so it also stays 14.
        float density = getResources().getDisplayMetrics().density;
        this.textSize = a.getDimension(R.styleable.DonutChartView_textSize, this.textSize * density) / density;
        a.recycle();

        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);

        this.markerLineLengthVer = DimenUtils.dp2px(25);
        this.markerLineLengthHor = DimenUtils.dp2px(15);
        this.labelWidth = DimenUtils.dp2px(40);
        this.labelHeight = DimenUtils.dp2px(20);
        this.cornerRadius = DimenUtils.dp2px(10);
        this.borderWidth = DimenUtils.dp2px(2);
        this.labelPadding = DimenUtils.dp2px(1);
        this.ringWidth = DimenUtils.dp2px(20);
        this.labelOffset = DimenUtils.dp2px(10);

        // Update the text-related values
        updateTextMetrics();
    }

    /**
     * Converts textSize from sp to px on textPaint, then caches the resulting font metrics for
     * drawLabel.
     */
    private void updateTextMetrics() {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                this.textSize, getContext().getResources().getDisplayMetrics()));

        final Paint.FontMetrics metrics = textPaint.getFontMetrics();
        textHeight = metrics.descent - metrics.ascent;
        textBottomOffset = metrics.bottom;
    }

    /**
     * Only invalidates, so the measured size still follows the old radius until the next layout
     * pass.
     */
    public void setPieChartCircleRadius(int radius) {
        this.circleRadius = radius;
        invalidate();
    }

    /**
     * Neither redraw nor layout is requested; the length is used at the next measure and draw.
     */
    public void setMarkerLineLengthVer(int length) {
        this.markerLineLengthVer = length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on each draw so that size or radius changes since the last frame are picked
        // up.
        updateArcBounds();
        drawSlices(canvas);
        drawCenter(canvas);
    }

    private void drawSlices(Canvas canvas) {
        // angle is the running total of percents, not degrees. For slices of 25 and 50, the first
        // arc starts at 0 and sweeps 90, the second starts at 90 and sweeps 180, and their labels
        // sit at 45 and 180 degrees.
        float angle = 0f;
        Stack<HighlightSlice> highlights = new Stack<>();
        for (DonutSlice donutSlice : slices) {
            float percent = donutSlice.percent;
            float startAngle = 360 * (angle / 100);
            float deltaAngle = 360 * (percent / 100);
            angle += percent;

            // The end angle is wrapped so a total of exactly 100 gives 0 instead of 360.
            highlights.push(new HighlightSlice(donutSlice.color, (startAngle + deltaAngle) % 360));

            drawRing(canvas, donutSlice.color, startAngle, deltaAngle);
            final float halfAngle = startAngle + (deltaAngle / 2);
            drawLabel(canvas, donutSlice.color, halfAngle, donutSlice.label, donutSlice.valueLabel);
        }
        // Each 0.2-degree arc with a round cap draws a dot one ringWidth wide at a slice's end, on
        // top of the next slice's start. Popping in reverse means the first slice's dot is painted
        // last and stays uppermost.
        while (!highlights.empty()) {
            HighlightSlice highlightSlice = highlights.pop();
            drawRing(canvas, highlightSlice.color, highlightSlice.angle, 0.2f);
        }
    }

    /**
     * ringPaint still has the stroke style and ringWidth set by drawRing when any slice was drawn.
     * In that case this draws a white band centred on radius circleRadius - ringWidth; with no
     * slices it uses the paint's default style.
     */
    private void drawCenter(Canvas canvas) {
        ringPaint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius - ringWidth, ringPaint);

        // 阴影位图直接画在画布中心
        if (shadowBitmap == null || shadowBitmap.isRecycled()) {
            shadowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kaoyan_donut_chart_bg_shadow_oval);
        }
        canvas.drawBitmap(shadowBitmap, getWidth() / 2 - shadowBitmap.getWidth() / 2,
                getHeight() / 2 - shadowBitmap.getHeight() / 2, ringPaint);
    }

    private void updateArcBounds() {
        // Square of side 2 * circleRadius centred in the view. For a 400x300 view and radius 100
        // it is (100, 50, 300, 250).
        arcBounds.left = getWidth() / 2 - circleRadius;
        arcBounds.top = getHeight() / 2 - circleRadius;
        arcBounds.right = arcBounds.left + circleRadius * 2;
        arcBounds.bottom = arcBounds.top + circleRadius * 2;
    }

    public float getTextSize() {
        return this.textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        updateTextMetrics();
    }

    public void setData(List<DonutSlice> slices) {
        // A null list leaves the current slices in place but still triggers a redraw.
        if (slices != null) {
            this.slices.clear();
            this.slices.addAll(slices);
        }
        invalidate();
    }

    /**
     * 绘制圆环
     *
     * @param canvas     画布
     * @param color      颜色
     * @param startAngle 起始角度
     * @param sweepAngle 绘制角度
     */
    protected void drawRing(Canvas canvas, int color, float startAngle, float sweepAngle) {
        ringPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(color);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);

        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, ringPaint);
    }

    /**
     * 绘制上下左右的文字标签
     *
     * @param canvas     画布
     * @param color      颜色
     * @param angle      角度
     * @param text       标签文字
     * @param valueLabel 值标签
     */
    protected void drawLabel(Canvas canvas, int color, float angle, String text, String valueLabel) {
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(color);
        Path path = new Path();
        path.close();

        // Starts at radius circleRadius - ringWidth, inside the ring. Android angles run clockwise
        // from the positive x axis, so 90 points straight down.
        float x = (float) (getWidth() / 2 + (circleRadius - ringWidth) * Math.cos(Math.toRadians(angle))),
                y = (float) (getHeight() / 2 + (circleRadius - ringWidth) * Math.sin(Math.toRadians(angle)));
        path.moveTo(x, y);
        // Extra radial length scales with |sin|. At 90 or 270 degrees the full labelOffset is
        // added, at 0 or 180 none is, which pushes top and bottom labels further from the ring.
        final double labelOffsetY = labelOffset * Math.abs(Math.sin(Math.toRadians(angle)));
        x = (float) (getWidth() / 2 + (markerLineLengthVer + labelOffsetY + circleRadius) * Math.cos(Math.toRadians(angle)));
        y = (float) (getHeight() / 2 + (markerLineLengthVer + labelOffsetY + circleRadius) * Math.sin(Math.toRadians(angle)));
        path.lineTo(x, y);
        final float normalizedAngle = angle % 360;
        // isLeft is true for angles in [0, 90] or (270, 360), the right half of the canvas, where
        // the horizontal segment extends rightward.
        boolean isLeft = !(270 >= normalizedAngle && normalizedAngle > 90);
        // 接近水平方向且值标签较短时不画水平标注线
        boolean isBottom = (200 > normalizedAngle && normalizedAngle > 160)
                || (360 >= normalizedAngle && normalizedAngle > 340)
                || (20 > normalizedAngle && normalizedAngle >= 0);
        // For angles within 20 degrees of horizontal, the sideways segment is skipped unless
        // valueLabel has at most two characters.
        if (!isBottom || valueLabel.length() <= 2) {
            if (isLeft) {
                x += markerLineLengthHor;
            } else {
                x -= markerLineLengthHor;
            }
        }
        path.lineTo(x, y);
        canvas.drawPath(path, linePaint);

        // Both values are full text widths from measureText; the label width is halved below to
        // centre the text in its box.
        final float labelCenterX = textPaint.measureText(text), vlabelCenterX = textPaint.measureText(valueLabel);
        // The box ends at the marker's end point and extends left, and the value text is placed to
        // the box's left with labelPadding between. This test uses the raw angle, while isLeft
        // uses normalizedAngle.
        if (270 >= angle && angle > 90) {
            labelRect.left = x - labelWidth;
            labelRect.top = y - labelHeight / 2;
            labelRect.right = x;
            labelRect.bottom = y + labelHeight / 2;
            textPaint.setColor(color);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setAlpha(80);
            // A translucent outer rect (alpha 80) with the full-alpha rect inset by borderWidth on
            // top forms a one-colour border. setAlpha must follow setColor because setColor resets
            // alpha.
            canvas.drawRoundRect(labelRect, cornerRadius + borderWidth, cornerRadius + borderWidth, textPaint);
            labelRect.left += borderWidth;
            labelRect.top += borderWidth;
            labelRect.right -= borderWidth;
            labelRect.bottom -= borderWidth;
            textPaint.setAlpha(255);
            canvas.drawRoundRect(labelRect, cornerRadius, cornerRadius, textPaint);

            // 绘制标签文字和值标签
            textPaint.setColor(Color.WHITE);
            // The baseline y + textHeight / 2 - textBottomOffset places the text's vertical middle
            // near the marker line's y.
            canvas.drawText(text, x - labelWidth / 2 - labelCenterX / 2,
                    y + textHeight / 2 - textBottomOffset, textPaint);
            textPaint.setColor(color);
            canvas.drawText(valueLabel, x - labelWidth - labelPadding - vlabelCenterX,
                    y + textHeight / 2 - textBottomOffset, textPaint);
        } else {
            labelRect.left = x;
            labelRect.top = y - labelHeight / 2;
            labelRect.right = x + labelWidth;
            labelRect.bottom = y + labelHeight / 2;
            textPaint.setColor(color);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setAlpha(80);
            canvas.drawRoundRect(labelRect, cornerRadius + borderWidth, cornerRadius + borderWidth, textPaint);
            labelRect.left += borderWidth;
            labelRect.top += borderWidth;
            labelRect.right -= borderWidth;
            labelRect.bottom -= borderWidth;
            textPaint.setAlpha(255);
            canvas.drawRoundRect(labelRect, cornerRadius, cornerRadius, textPaint);

            // 绘制标签文字和值标签
            textPaint.setColor(Color.WHITE);
            canvas.drawText(text, x + labelWidth / 2 - labelCenterX / 2,
                    y + textHeight / 2 - textBottomOffset, textPaint);
            textPaint.setColor(color);
            canvas.drawText(valueLabel, x + labelWidth + labelPadding,
                    y + textHeight / 2 - textBottomOffset, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = measureWidth(widthMeasureSpec);
        measuredHeight = measureHeight(heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * 宽度
     */
    private int measureWidth(int measureSpec) {
        // Default width is just the circle's diameter; labels are not counted.
        return resolveMeasuredSize(measureSpec, (int) (this.circleRadius * 2));
    }

    /**
     * 高度
     */
    private int measureHeight(int measureSpec) {
        // Local px value that shadows the sp field. It is recomputed here rather than read from
        // textPaint.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                this.textSize, getContext().getResources().getDisplayMetrics());

        // Adds room for one text line, one marker line and one labelOffset above and below the
        // circle. With radius 100, 14sp text and 25dp and 10dp lengths at density 3, the height is
        // 200 + 84 + 150 + 60 = 494.
        return resolveMeasuredSize(measureSpec, (int) (this.circleRadius * 2 + textSize * 2 +
                markerLineLengthVer * 2 + labelOffset * 2));
    }

    /**
     * 根据宽高的测量方式计算最终的尺寸
     */
    private int resolveMeasuredSize(int measureSpec, int defaultLength) {
        final int specSize = MeasureSpec.getSize(measureSpec);
        final int specMode = MeasureSpec.getMode(measureSpec);
        int result;
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultLength, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                result = defaultLength;
        }
        return result;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Frees the shadow bitmap's pixels. drawCenter's isRecycled check decodes it again if the
        // view is drawn later.
        if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
            shadowBitmap.recycle();
        }
    }
}
