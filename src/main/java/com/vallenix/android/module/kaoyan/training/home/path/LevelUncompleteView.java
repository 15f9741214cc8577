/*
 * Draws a level number with a drop shadow and a rounded gradient progress bar over the view's
 * image. setNumber, setState and setProgress each store values and post a redraw, while setColors
 * only stores the colors for the next draw. onDraw draws the number first, only when it is
 * positive, and then the bar every time. Both steps share one Paint, so each step sets the paint
 * state it needs.
 */
package com.vallenix.android.module.kaoyan.training.home.path;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.DensityUtils;

public class LevelUncompleteView extends ImageView {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect textBounds = new Rect();
    /**
     * Shadow and text colors start with these defaults until setColors replaces them.
     */
    private int shadowColor = 0x80DE3616;
    private int textColor = 0xFFFFE057;
    /**
     * progress scales the bar width linearly; 0 gives a zero-width bar.
     */
    private float progress;
    private float offset;
    private boolean selected;
    /**
     * When true, drawNumber moves both copies of the number 3dp left and 2dp down.
     */
    private boolean shifted;
    private int number;

    public LevelUncompleteView(Context context) {
        super(context);
    }

    public LevelUncompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelUncompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setState(boolean selected, boolean shifted) {
        this.selected = selected;
        this.shifted = shifted;
        postInvalidate();
    }

    public void setNumber(int number) {
        this.number = number;
        postInvalidate();
    }

    public void setProgress(float progress, float offset) {
        this.progress = progress;
        this.offset = offset;
        postInvalidate();

    }

    public void setColors(int textColor, int shadowColor) {
        this.textColor = textColor;
        this.shadowColor = shadowColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (number > 0) {
            drawContent(canvas);
        }
        drawProgress(canvas);
    }

    /**
     * Kept as a separate overridable step from onDraw; here it only draws the number.
     */
    protected void drawContent(Canvas canvas){
        drawNumber(canvas);
    }

    private void drawNumber(Canvas canvas) {
        // Size and typeface are set on every call; the shader is already null here because
        // drawProgress clears it after each use.
        paint.setTextSize(DensityUtils.sp2px(20f));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // 三位及以上的数字使用2/3字号
        String numberText = String.valueOf(number);
        if (numberText.length() > 2) {
            paint.setTextSize(paint.getTextSize() * 2 / 3);
        }
        paint.getTextBounds(numberText, 0, numberText.length(), textBounds);
        canvas.save();
        // The shadow copy is drawn 2dp right and 3dp down, then restore undoes the shift so the
        // text copy at the same startX/startY lands above and to the left of it.
        canvas.translate(DensityUtils.dp2px(2), DensityUtils.dp2px(3));
        paint.setColor(shadowColor);
        int startX = getWidth() / 2 - textBounds.centerX();
        // Half the view minus the text bounds' center centres the glyphs, then getHeight() * 6 /
        // 140 raises them, e.g. 6 px on a 140 px tall view.
        int startY = getHeight() / 2 - textBounds.centerY() - getHeight() * 6 / 140;
        if (shifted) {
            startX -= DensityUtils.dp2px(3);
            startY += DensityUtils.dp2px(2);
        }
        canvas.drawText(numberText, startX, startY, paint);
        canvas.restore();
        paint.setColor(textColor);
        canvas.drawText(numberText, startX, startY, paint);

    }

    private void drawProgress(Canvas canvas) {
        // An image must be set before this draws, because its intrinsic size places the bar.
        Drawable drawable = getDrawable();
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // (getWidth() - width) / 2 is where the centred image's left edge falls, so the bar starts
        // 62dp inside the image; the top is found the same way, 101dp down.
        int progressLeft = DensityUtils.dp2px(62) + (getWidth() - width) / 2;
        // The full bar is 44sp wide at progress 1; progress 0.5 gives 22sp.
        int progressWidth = (int) (progress * DensityUtils.sp2px(44));
        int progressTop = DensityUtils.dp2px(101) + (getHeight() - height) / 2;
        int progressHeight = DensityUtils.dp2px(6);
        RectF rect = new RectF(progressLeft, progressTop, progressLeft + progressWidth, progressTop + progressHeight);

        // A vertical gradient from the bar's top to its bottom; with null positions the three
        // colors are spread evenly.
        LinearGradient gradient = new LinearGradient(progressLeft, progressTop, progressLeft,
                progressTop + progressHeight,
                new int[]{0xFFBBFFCD, 0xFF32C32B, 0xFF3FD31C},
                null, Shader.TileMode.REPEAT);

        paint.setShader(gradient);
        // Radius half the 6dp height gives fully rounded ends. The shader is cleared afterwards so
        // the next frame's number is drawn in a flat color.
        canvas.drawRoundRect(rect, progressHeight / 2, progressHeight / 2, paint);
        paint.setShader(null);

    }
}
