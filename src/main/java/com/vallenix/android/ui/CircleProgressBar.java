/*
 * Draws a circular progress ring whose outer diameter is barWidth. It has an optional background
 * arc over the unfinished part, a progress arc in either a solid color or a sweep gradient, and
 * optional half-disc caps at both ends. The constructor reads the size, direction, start angle,
 * colors and initial progress from attributes. setProgress later changes the progress and rebuilds
 * the gradient while its end stop still follows the progress. onDraw moves the canvas origin to
 * the ring center and rotates the canvas to place each arc and cap.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar  extends View  {

    /**
     * 画笔宽度，单位：像素
     */
    private int strokeWidth = 0;
    /**
     * 方向，值为0-顺时针，1-逆时针
     */
    private int orientation = 0;

    /**
     * 开始弧度，单位：度
     */
    private int startAngle = 0;

    /**
     * 当前进度的百分比
     */
    private float progress = 0;

    /**
     * 进度条背景颜色
     */
    private int barBgColor = 0;

    /**
     * 是否圆角
     */
    private boolean roundSide = true;

    /**
     * 起始半圆是否绘制在最上层
     */
    private boolean startOnTop = true;

    /**
     * This stroke paint is shared by the background arc and the progress arc, so its shader is set
     * or cleared before each use.
     */
    private final Paint progressPaint = new Paint();
    /**
     * The fill paint is used only for the half-disc caps.
     */
    private final Paint fillPaint = new Paint();
    /**
     * Both rects are recomputed in onDraw and kept as fields so that no object is allocated on
     * each frame.
     */
    private final RectF arcRect = new RectF();
    private final RectF semiRect = new RectF();
    /**
     * Built only by updateShader from gradientColors and gradientPositions. It is centered at 0,0
     * to match the translated canvas.
     */
    private SweepGradient shader;
    /**
     * 整个view的大小
     */
    private int barWidth = 0;
    /**
     * 进度条颜色，值为 0 时表示渐变色
     */
    private int barColor = 0;
    /**
     * 渐变色，默认两种颜色，起始颜色gradientColors[0]至结束颜色gradientColors[1]
     */
    private int[] gradientColors = {0, 0};
    /**
     * 渐变色的信息（0-1）
     */
    private float[] gradientPositions = {0, 0};

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        barWidth = typedArray.getDimensionPixelSize(R.styleable.CircleProgressBar_CircleProgressBar_width, barWidth);
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.CircleProgressBar_CircleProgressBar_stroke, strokeWidth);
        orientation = typedArray.getInteger(R.styleable.CircleProgressBar_CircleProgressBar_orientation, orientation);
        startAngle = typedArray.getInteger(R.styleable.CircleProgressBar_CircleProgressBar_startAngle, startAngle);
        // Negative progress is clamped to 0. No upper bound is applied here.
        progress = Math.max(0, typedArray.getFloat(R.styleable.CircleProgressBar_CircleProgressBar_progress, progress));
        // The gradient's end stop starts at the progress fraction, so the color change spans only
        // the filled arc. setProgress keeps this stop in step with the progress.
        gradientPositions[1] = progress;

        // A solid barColor turns off the gradient. Otherwise the start and end colors build the
        // shader now. This must happen after orientation is read, because updateShader depends on
        // the direction.
        if (typedArray.hasValue(R.styleable.CircleProgressBar_CircleProgressBar_barColor)) {
            barColor = typedArray.getColor(R.styleable.CircleProgressBar_CircleProgressBar_barColor, barColor);
        } else {
            gradientColors[0] = typedArray.getColor(R.styleable.CircleProgressBar_CircleProgressBar_startColor,
                    gradientColors[0]);
            gradientColors[1] = typedArray.getColor(R.styleable.CircleProgressBar_CircleProgressBar_endColor,
                    gradientColors[1]);
            updateShader();
        }

        barBgColor = typedArray.getColor(R.styleable.CircleProgressBar_CircleProgressBar_barBgColor, barBgColor);
        roundSide = typedArray.getBoolean(R.styleable.CircleProgressBar_CircleProgressBar_roundSide, roundSide);
        startOnTop = typedArray.getBoolean(R.styleable.CircleProgressBar_CircleProgressBar_startOnTop, startOnTop);
        typedArray.recycle();

        initPaint();
    }

    private void initPaint() {
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置进度
     *
     * @param progress (0~1)
     */
    public CircleProgressBar setProgress(float progress) {
        progress = Math.max(0, progress);
        // No work is done when the value is unchanged. The shader is rebuilt only while the end
        // stop still equals the old progress. For example, going from 0.3 to 0.6 moves the stop
        // from 0.3 to 0.6.
        if (this.progress != progress) {
            if (gradientPositions.length == 2 && gradientPositions[1] == this.progress) {
                gradientPositions[1] = progress;
                updateShader();
            }
            this.progress = progress;
            invalidate();
        }
        // Returns this so calls can be chained.
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired size on each axis is barWidth plus that axis's padding. resolveSize then
        // applies the parent's constraints.
        setMeasuredDimension(
                resolveSize(barWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(barWidth + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // r is the outer radius and stroke is half the line width.
        float r = barWidth / 2f;
        float stroke = strokeWidth / 2f;
        // This is the signed sweep. For example, progress 0.25 gives 90 degrees clockwise and -90
        // degrees counterclockwise.
        float degrees = progress * (isClockwise() ? 360 : -360);


        // The arc rect is inset by half the stroke so the stroked arc's outer edge touches the
        // radius r. For example, barWidth 100 and strokeWidth 10 give a rect from -45 to 45.
        arcRect.left = -r + stroke;
        arcRect.top = -r + stroke;
        arcRect.right = r - stroke;
        arcRect.bottom = r - stroke;

        // semiRect is a square strokeWidth wide, centered on the ring's line at angle 0. Rotating
        // the canvas moves it to either end of the arc.
        semiRect.left = r - strokeWidth;
        semiRect.top = -stroke;
        semiRect.right = r;
        semiRect.bottom = stroke;

        progressPaint.setStrokeWidth(strokeWidth);
        // Moves the origin to the ring center, so every rect above is laid out around 0,0.
        canvas.translate(r + getPaddingStart(), r + getPaddingTop());

        //画背景
        if (barBgColor != 0) {
            progressPaint.setShader(null);
            progressPaint.setColor(barBgColor);
            canvas.save();
            canvas.rotate(startAngle + degrees);
            canvas.drawArc(arcRect, 0, (isClockwise() ? 1 : -1) * (1 - progress) * 360, false, progressPaint);
            canvas.restore();
        }

        //起始半圆不可见，忽略绘制
        if (progress == 0) {
            return;
        }

        //先绘制一端的半圆，然后再绘制进度弧形
        if (startOnTop) {
            drawEndCap(canvas);
        } else {
            drawStartCap(canvas);
        }
        //绘制进度
        if (barColor != 0) {
            progressPaint.setColor(barColor);
        } else {
            progressPaint.setColor(Color.WHITE);
            progressPaint.setShader(shader);
        }

        canvas.save();
        // The arc starts at angle 0 on a canvas rotated by startAngle. This is the same frame the
        // caps and the shader's angle 0 use.
        canvas.rotate(startAngle);
        canvas.drawArc(arcRect, 0, degrees, false, progressPaint);
        canvas.restore();

        //绘制另一端的半圆
        if (startOnTop) {
            drawStartCap(canvas);
        } else {
            drawEndCap(canvas);
        }

    }

    private void drawStartCap(Canvas canvas) {
        if (roundSide) {
            fillPaint.setColor(barColor != 0 ? barColor : gradientColors[0]);
            canvas.save();
            canvas.rotate(startAngle);
            // A filled half disc facing backward from the start of the arc. Clockwise uses angles
            // 180 to 360 (the side toward negative y), and counterclockwise uses 0 to 180. It is
            // colored with the start color.
            canvas.drawArc(semiRect, isClockwise() ? 180 : 0, 180, true, fillPaint);
            canvas.restore();
        }
    }

    private void drawEndCap(Canvas canvas) {
        if (roundSide) {
            // Uses the last gradient color so the cap matches the end of the arc.
            fillPaint.setColor(barColor != 0 ? barColor : gradientColors[gradientColors.length - 1]);
            canvas.save();
            // Rotates to the end of the arc, then draws the half disc facing forward in the
            // direction of travel.
            canvas.rotate(startAngle + progress * (isClockwise() ? 360 : -360));
            canvas.drawArc(semiRect, isClockwise() ? 0 : 180, 180, true, fillPaint);
            canvas.restore();
        }
    }

    private boolean isClockwise() {
        return orientation == 0;
    }

    private void updateShader() {
        // 逆时针时将颜色与位置反转
        if (isClockwise()) {
            shader = new SweepGradient(0, 0, gradientColors, gradientPositions);
        } else {
            // For counterclockwise, the stops are reversed and their positions mirrored so the
            // colors run backward from 360. For example, colors {A,B} at {0,0.3} become {B,A} at
            // {0.7,1}.
            int length = gradientColors.length;
            int[] colors = new int[length];
            float[] positions = new float[length];
            for (int i = length - 1; i >= 0; i--) {
                colors[length - i - 1] = gradientColors[i];
                positions[length - i - 1] = 1 - gradientPositions[i];
            }
            shader = new SweepGradient(0, 0, colors, positions);
        }
    }
}
