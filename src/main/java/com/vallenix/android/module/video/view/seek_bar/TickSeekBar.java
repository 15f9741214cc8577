/*
 * Draws tick images on a seek bar at given progress values. onMeasure turns progress units into
 * pixels across the padded track and finds the bar's vertical centre. drawTicks uses both after
 * the normal bar is drawn: it centres each tick image on its progress position and clamps it at
 * the left edge. A tick is hidden while progress sits in a short range just before it. setTicks
 * replaces the list and forces a redraw.
 */
package com.vallenix.android.module.video.view.seek_bar;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.vallenix.android.module.video.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.ListUtils;

/**
 * 一个在进度条上添加对号图标的进度条
 */

public class TickSeekBar extends AppCompatSeekBar {
    // 两个tick之间的像素间距
    private int tickMargin = DensityUtils.dpToPx(7f);
    // tick的宽度 （对号的宽度）
    private int tickWidth = DensityUtils.dpToPx(8f);
    // tick的高度 （对号的高度）
    private int tickHeight = DensityUtils.dpToPx(8f);

    // 每一个progress点对应的的像素数
    private float pixelsPerUnit;
    // 进度条顶部和底部之间的 Y 坐标
    private float barCenterY;
    // 画笔
    private Paint tickPaint;
    // 放tick点（在进度条上对应的progress值）的数组
    private List<Integer> ticks = new ArrayList<>();

    /**
     * Constructor used when this widget is created from a Java file
     */
    public TickSeekBar(Context context) {
        super(context);
        initPaint();
    }

    /**
     * Constructor used by the LayoutInflater
     */
    public TickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Constructor used by the LayoutInflater if there is a default style specified
     */
    public TickSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    // 初始化画笔
    private void initPaint() {
        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
    }

    /****************************
     * 计算 每一个进度点对应的像素数 和 bar中心点y坐标
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: measured width 300 px, padding 10 px on each side, max 100 gives 280 / 100 =
        // 2.8 px per progress unit.
        pixelsPerUnit = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / (float) getMax();
        barCenterY = getMeasuredHeight() / 2f;
    }

    /**
     * 绘制bitmap
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTicks(canvas);

    }

    /*****************************************************************
     * 计算tick的摆放位置并绘制
     **/
    private void drawTicks(Canvas canvas) {
        // 若无tick则返回
        if (ListUtils.isEmpty(ticks)) {
            return;
        }
        // 在进度条上tick的中心x坐标
        float x;
        // tick的半宽 (progress值下的)
        int tickTempWidth = (int) (tickWidth / 2f / pixelsPerUnit);
        // tick之间的长度 (progress值下的)
        int tickTempMargin = (int) (tickMargin / pixelsPerUnit);
        // Example with tickWidth 16 px, tickMargin 14 px and 2.8 px per unit: half width (int)(8 /
        // 2.8) = 2 and margin (int)(14 / 2.8) = 5, so a tick at 50 is hidden while progress is 44
        // to 49.
        for (int i = 0; i < ticks.size(); i++) {
            // 若 progress 碰到tick点，那么还没被点到的tick应该隐藏
            if (getProgress() > ticks.get(i) - tickTempWidth - tickTempMargin
                    && getProgress() < ticks.get(i)) {
                continue;
            }
            // Both pixelsPerUnit and barCenterY come from the last onMeasure, so ticks are placed
            // for the current size.
            x = getPaddingLeft() + ticks.get(i) * pixelsPerUnit;// 获取tick中心在进度条上的 X 坐标
            x = x - tickWidth / 2f;// 实际绘制的线条X坐标
            // Only the left side is clamped: a tick at progress 0 with no left padding would start
            // at -tickWidth / 2 and is moved to 0.
            if (x < 0) {
                x = 0;
            }
            RectF rectF = new RectF(x, barCenterY - tickHeight / 2f, x + tickWidth,
                    barCenterY + tickHeight / 2f);
            // The drawable is decoded again for each tick on each draw; a null source rect scales
            // the whole bitmap into rectF.
            canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.video_bottom_bar_seek_bar_tick), null, rectF, tickPaint);
        }
    }

    /**
     * 传入tick的点在progress中的值
     */
    public void setTicks(List<Integer> ticks) {
        // Copies into the view's own list, so later changes to the caller's list do not move the
        // ticks.
        this.ticks.clear();
        this.ticks.addAll(ticks);
        invalidate();
    }
}
