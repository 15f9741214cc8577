/*
 * Draws a ring-shaped progress gauge with a score line and a unit line of text centred
 * horizontally inside it. setData stores the two strings, reformatting any that look like plain
 * numbers to at most one decimal rounded down, and clamps the fill fraction; onDraw then
 * recomputes the centre from the current size and paints a full track, the coloured arc over it
 * from the top, and the two text lines. One Paint is reused for all drawing, so each draw step
 * sets the style, colour and size it needs before use.
 */
package com.vallenix.android.one_to_one.lecture.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

import unnamed.DensityUtils;
import unnamed.DimenUtils;
import unnamed.StringUtils2;

public class One2OneLectureReportScoreView extends View {

    private Paint paint;

    private int centerX;
    private int centerY;

    // 分数文本字号
    private int scoreTextSize;
    // 单位文本字号
    private int unitTextSize;
    // 外环半径
    private int outerCircleRadius;
    // 外环宽度
    private int strokeWidth;
    // 分数文本上边距
    private int scoreTextBaseline;
    // 单位文本上边距
    private int unitTextBaseline;
    // 外环起始角度
    private int startAngle;
    // 分数文本颜色
    private int scoreTextColor;
    // 单位文本颜色
    private int unitTextColor;
    // 外环颜色
    private int scoreCircleColor;
    // 外环背景色
    private int trackColor;

    // 分数文本
    private String scoreText;
    // 单位文本
    private String unitText;
    // 百分比
    private float progress;
    // decimal formatter
    private DecimalFormat decimalFormat;

    public One2OneLectureReportScoreView(Context context) {
        super(context);
        initDefaults();
    }

    public One2OneLectureReportScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public One2OneLectureReportScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaults();
    }

    /**
     * Example: ("45.67", "%", 0.4567) stores "45.6" because of the floor rounding and a 0.4567
     * fill; a non-numeric unit such as "%" is kept as given.
     */
    public void setData(String scoreText, String unitText, float progress) {
        if (isNumeric(scoreText)) {
            this.scoreText = decimalFormat.format(Double.valueOf(scoreText));
        } else {
            this.scoreText= scoreText;
        }
        if (isNumeric(unitText)) {
            this.unitText = decimalFormat.format(Double.valueOf(unitText));
        } else {
            this.unitText= unitText;
        }
        // Only values above 1 are clamped, so a score of 120 passed as 1.2 draws a full ring.
        if (progress > 1) {
            this.progress = 1f;
        } else {
            this.progress = progress;
        }
        // Layout and redraw are requested only when at least one of the two texts is non-empty.
        if (hasText()) {
            requestLayout();
            invalidate();
        }
    }

    /**
     * Neither setter requests a redraw, so the new value shows on the next draw, for example after
     * setData.
     */
    public void setScoreCircleColor(int scoreCircleColor) {
        this.scoreCircleColor = scoreCircleColor;
    }

    public void setOuterCircleRadius(int outerCircleRadius) {
        this.outerCircleRadius = outerCircleRadius;
    }

    private boolean hasText() {
        return !StringUtils2.isEmpty(scoreText) || !StringUtils2.isEmpty(unitText);
    }

    private void initDefaults() {
        scoreTextSize = DimenUtils.spToPx(getContext(), 22f);
        unitTextSize = DimenUtils.spToPx(getContext(), 11f);
        outerCircleRadius = DensityUtils.dpToPx(37.5f);
        strokeWidth = DensityUtils.dpToPx(5f);
        scoreTextBaseline = DensityUtils.dpToPx(23f);
        // The unit line starts 1dp below the score line. At a density and font scale of 2: score
        // size 44px, score top 46px, unit top 46 + 44 + 2 = 92px, unit size 22px.
        unitTextBaseline = scoreTextBaseline + scoreTextSize + DensityUtils.dpToPx(1f);
        scoreTextColor = Color.parseColor("#3C464F");
        unitTextColor = Color.parseColor("#8A9095");
        scoreCircleColor = Color.parseColor("#FEB442");
        trackColor = Color.parseColor("#E7EAF0");
        startAngle = -90;
        paint = new Paint();
        decimalFormat = new DecimalFormat("#.#");
        // FLOOR rounds toward negative infinity, so 9.99 shows "9.9" rather than "10" and the
        // shown value never exceeds the given one.
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 中心点坐标
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // 绘制外环
        drawScoreCircle(canvas);
        // 绘制分数和单位文本
        drawScoreText(canvas);
    }

    // 绘制外环
    private void drawScoreCircle(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        RectF oval = new RectF(
                centerX - outerCircleRadius, centerY - outerCircleRadius,
                centerX + outerCircleRadius, centerY + outerCircleRadius);

        // 画背景
        paint.setColor(trackColor);
        // The bounds trace the stroke's centre line, so the ring reaches strokeWidth/2 beyond
        // outerCircleRadius on each side.
        canvas.drawArc(oval, 0, 360, false, paint);

        // 画进度
        paint.setColor(scoreCircleColor);
        // Android angles run clockwise from three o'clock, so -90 starts at twelve; a progress of
        // 0.75 sweeps 270 degrees and ends at nine.
        canvas.drawArc(oval, startAngle, progress * 360, false, paint);
    }

    // 绘制分数和单位文本
    private void drawScoreText(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setColor(scoreTextColor);
        paint.setStyle(Paint.Style.FILL);

        // 绘制分数文本
        paint.setTextSize(scoreTextSize);
        float scoreLeft = centerX - paint.measureText(scoreText) / 2f;
        // Text y is measured from the view's top, not from centerY, so the text keeps a fixed
        // offset while the ring is centred; with the numbers above, the score baseline lands at
        // 90px and the unit baseline at 114px.
        canvas.drawText(scoreText, scoreLeft, scoreTextBaseline + scoreTextSize, paint);

        // 绘制单位文本
        paint.setColor(unitTextColor);
        paint.setTextSize(unitTextSize);
        float unitLeft = centerX - paint.measureText(unitText) / 2f;
        canvas.drawText(unitText, unitLeft, unitTextBaseline + unitTextSize, paint);
    }

    private boolean isNumeric(String str) {
        if (StringUtils2.isEmpty(str)) {
            return false;
        }
        // Accepts an optional sign followed by digits with at most one dot, at least one digit.
        Pattern pattern = Pattern.compile("^[-\\+]?(\\d+\\.?\\d*|\\.\\d+)$");
        return pattern.matcher(str).matches();
    }

}
