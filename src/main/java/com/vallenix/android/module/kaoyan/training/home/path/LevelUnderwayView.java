/*
 * Draws a level number with a drop shadow, plus a gradient progress bar placed by ratios of the
 * image's intrinsic size. The setters store state and post a redraw, except setColors, which only
 * stores colors. onDraw draws the number when it is positive and then the bar. drawContent picks a
 * smaller number raised to the upper right when selected and not shifted, or a larger centred
 * number otherwise. All drawing shares one Paint.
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

public class LevelUnderwayView extends ImageView {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect textBounds = new Rect();
    private int shadowColor = 0x80DE3616;
    private int textColor = 0xFFFFE057;
    /**
     * progress scales the bar width; offset sets the bar top as a fraction of the image's
     * intrinsic height.
     */
    private float progress;
    private float offset;
    private boolean selected;
    private boolean shifted;
    private int number;

    public LevelUnderwayView(Context context) {
        super(context);
    }

    public LevelUnderwayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelUnderwayView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    protected void drawContent(Canvas canvas){
        // Only selected without shifted gets the smaller, moved number; every other combination
        // gets the large centred one.
        if (selected && !shifted) {
            drawNumberWithShadow(canvas);
        } else {
            drawNumber(canvas);
        }
    }

    private void drawNumberWithShadow(Canvas canvas) {

        // With the 2/3 rule, 28.88889sp becomes about 19.26sp for numbers of three or more digits.
        paint.setTextSize(DensityUtils.sp2px(28.88889f));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // 三位及以上的数字使用2/3字号
        String numberText = String.valueOf(number);
        if (numberText.length() > 2) {
            paint.setTextSize(paint.getTextSize() * 2 / 3);
        }
        paint.getTextBounds(numberText, 0, numberText.length(), textBounds);

        canvas.save();
        // The outer save holds the 10dp right, 16dp up move for both copies; the inner one adds
        // the 2dp/3dp shadow shift to the shadow copy only.
        canvas.translate(DensityUtils.dp2px(10), -DensityUtils.dp2px(16));
        canvas.save();
        canvas.translate(DensityUtils.dp2px(2), DensityUtils.dp2px(3));
        paint.setColor(shadowColor);
        canvas.drawText(numberText,
                getWidth() / 2 - textBounds.centerX(),
                getHeight() / 2 - textBounds.centerY() - getHeight() * 6 / 140,
                paint);

        canvas.restore();
        paint.setColor(textColor);
        canvas.drawText(numberText,
                getWidth() / 2 - textBounds.centerX(),
                getHeight() / 2 - textBounds.centerY() - getHeight() * 6 / 140,
                paint);
        // This second restore removes the outer move, so later drawing in onDraw is not shifted.
        canvas.restore();
    }

    private void drawNumber(Canvas canvas) {
        // 39sp, or 26sp for three or more digits, centred with no outer move.
        paint.setTextSize(DensityUtils.sp2px(39f));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // 三位及以上的数字使用2/3字号
        String numberText = String.valueOf(number);
        if (numberText.length() > 2) {
            paint.setTextSize(paint.getTextSize() * 2 / 3);
        }
        paint.getTextBounds(numberText, 0, numberText.length(), textBounds);
        canvas.save();
        canvas.translate(DensityUtils.dp2px(2), DensityUtils.dp2px(3));
        paint.setColor(shadowColor);
        canvas.drawText(numberText,
                getWidth() / 2 - textBounds.centerX(),
                getHeight() / 2 - textBounds.centerY() - getHeight() * 6 / 140,
                paint);
        // Undoes the 2dp right, 3dp down shadow shift before the text copy is drawn on top.
        canvas.restore();
        paint.setColor(textColor);
        canvas.drawText(numberText,
                getWidth() / 2 - textBounds.centerX(),
                getHeight() / 2 - textBounds.centerY() - getHeight() * 6 / 140,
                paint);
    }

    private void drawProgress(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = drawable.getIntrinsicWidth();
        // Measured in the image's own pixels, then shifted by half the overflow of the image
        // beyond the view. With intrinsic width 252 and view width 252, the bar starts at x = 75
        // and is 101 px wide at progress 1.
        int progressLeft = (int) (75.75f * width / 252f) - (width - getWidth()) / 2;
        int progressWidth = (int) (progress * 101.5f * width / 252f);
        int height = drawable.getIntrinsicHeight();
        // offset 0.5 on an image 252 px tall puts the top at 126 px before the same centring
        // shift.
        int progressTop = (int) (offset * height) - (height - getHeight()) / 2;
        // The thickness uses the view height, while the corner radius uses the intrinsic height;
        // on a 252 px view the bar is 16 px thick.
        int progressHeight = (int) (getHeight() * 16f / 252f);
        RectF rect = new RectF(progressLeft, progressTop, progressLeft + progressWidth, progressTop + progressHeight);

        // A gradient from the bar's top to its bottom; three colors spread evenly because
        // positions are null.
        LinearGradient gradient = new LinearGradient(progressLeft, progressTop, progressLeft,
                progressTop + progressHeight,
                new int[]{0xFFBBFFCD, 0xFF32C32B, 0xFF3FD31C},
                null, Shader.TileMode.REPEAT);

        paint.setShader(gradient);
        canvas.drawRoundRect(rect, height * 8.91f / 252f, height * 8.91f / 252f, paint);
        // Cleared so the next frame's number text is not drawn with the gradient.
        paint.setShader(null);

    }
}
