/*
 * A view that animates a sine wave across its vertical middle, with its height driven by a volume
 * level. Wavelength and point count come from the screen size in the constructor. Each onDraw
 * advances the phase, recomputes the amplitude and the point array, and draws the points as a
 * chain of quadratic curves. It then calls invalidate, so the view redraws continuously while
 * shown.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import unnamed.DensityUtils;

public class SoundWave extends View {

    /**
     * Amplitude range in pixels; levels 0 to waveCount map linearly onto 0 to maxAmplitude.
     */
    final float minAmplitude = dpToPx(5);
    final float maxAmplitude = dpToPx(35);

    final int waveCount = 30;

    private int waveColor = Color.parseColor("#3C7CFC");

    private int waveStrokeWidth = DensityUtils.dpToPx(0.5f);

    private int amplitudeLevel = 0;

    private Context context;

    private float viewWidth;

    private float viewHeight;

    private Path wavePath;

    private Paint wavePaint;

    /**
     * 相邻波形点的横向间距
     */
    float waveStep = 1;
    /**
     * 偏移量，移动波形
     */
    float phase = 0;
    /**
     * 当前幅度
     */
    float amplitude;
    /**
     * 波长
     */
    float wavelength;
    /**
     * 角速度
     */
    float angularStep;

    DisplayMetrics displayMetrics;

    /**
     * 波形点集合
     */
    float[] wavePoints;

    private boolean minAmplitudeEnabled = true;


    public SoundWave(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        displayMetrics = getResources().getDisplayMetrics();
        // Uses the screen size, not the view's measured size, so the points always span one screen
        // width along x.
        this.viewWidth = displayMetrics.widthPixels;
        this.viewHeight = displayMetrics.heightPixels;
        // 每屏显示1.5个波形
        wavelength = viewWidth / 1.5f;
        amplitude = minAmplitude;
        angularStep = 2.0f * (float) Math.PI / wavelength * waveStep;
        final int pointCount = (int) (viewWidth / waveStep);
        wavePoints = new float[pointCount];
        this.context = context;

        wavePath = new Path();
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setColor(waveColor);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeJoin(Paint.Join.ROUND); ////衔接处更加圆滑
        wavePaint.setStrokeWidth(waveStrokeWidth);
    }

    public void setSoundWaveColor(final int color) {
        waveColor = color;
        wavePaint.setColor(waveColor);
    }

    /**
     * 设置声音波动波形的宽度
     *
     * @param width 线宽
     */
    public void setSoundWaveStrokeWidth(final int width) {
        waveStrokeWidth = width;
        wavePaint.setStrokeWidth(waveStrokeWidth);
    }


    public void setAmplitudeLevel(final int amplitudeLevel) {
        this.amplitudeLevel = amplitudeLevel;
    }

    public void setVolume(final float volume) {
        // Volume is scaled by waveCount and truncated: 0.5 gives level 15, which getAmplitudeValue
        // turns into half of maxAmplitude.
        final int amplitude = (int) (volume * waveCount);
        setAmplitudeLevel(amplitude);
    }

    /**
     * 更新波形
     */
    void updateWave() {
        // Phase grows by 0.2 radians per frame, which shifts the wave sideways; each following
        // point adds angularStep to the previous angle.
        phase = (float) (phase + 0.2);
        getAmplitudeValue();
        float tempPhase = phase;
        for (int index = 0; index < wavePoints.length; index++) {
            wavePoints[index] = amplitude * (float) Math.sin(tempPhase);
            tempPhase += angularStep;
        }
    }

    void getAmplitudeValue() {
        final float amplitudeItem = maxAmplitude / waveCount;
        // Levels above waveCount are clamped. A result below minAmplitude is raised to it unless
        // disableMinAmplitude was called.
        if (amplitudeLevel > waveCount) {
            amplitudeLevel = waveCount;
        }
        amplitude = amplitudeItem * amplitudeLevel;
        if (amplitude < minAmplitude && minAmplitudeEnabled) {
            amplitude = minAmplitude;
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        updateWave();
        drawWave(canvas);
        // Requesting the next frame from onDraw keeps the animation running without a timer.
        invalidate();
    }

    /**
     * 以视图垂直中线为基准，用二次贝塞尔曲线连接波形点绘制波形
     */

    void drawWave(final Canvas canvas) {
        final float middleCoordinateY = (float) (getHeight() / 2);
        wavePath.moveTo(0, wavePoints[0] + middleCoordinateY);
        // Odd points serve as control points and the following even points as end points, so each
        // curve spans two points; x is the index times waveStep.
        for (int i = 1; i < wavePoints.length - 1; i += 2) {
            wavePath.quadTo(i * waveStep,
                    wavePoints[i] + middleCoordinateY,
                    (i + 1) * waveStep,
                    wavePoints[i + 1] + middleCoordinateY
            );
        }
        canvas.drawPath(wavePath, wavePaint);

        // The path is reset after drawing so the next frame starts from an empty path.
        wavePath.reset();
    }

    private int dpToPx(final float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f); //add 0.5f for rounding
    }

    public void disableMinAmplitude() {
        minAmplitudeEnabled = false;
    }


}
