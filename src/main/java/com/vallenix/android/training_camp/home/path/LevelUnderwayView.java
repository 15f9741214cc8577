/*
 * Draws an in-progress level as an image with an optional two-color label and a rounded progress
 * bar filled with a vertical green gradient. Setters store the text, size mode, colors and
 * progress. All of them except setColors request a redraw. onDraw draws the label in the large or
 * small layout when text is non-empty, and always draws the bar. The bar's position is computed in
 * the drawable's intrinsic pixels, then shifted by half the difference between the drawable's size
 * and the view's size.
 */
package com.vallenix.android.training_camp.home.path;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.DimenUtils;

public class LevelUnderwayView extends ImageView {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect textBounds = new Rect();
    private String text;
    /**
     * Shadow color drawn offset behind the label; highlightColor is drawn on top.
     */
    private int baseColor = 0x80DE3616;
    private int highlightColor = 0xFFFFE057;
    /**
     * Share of the full 101.5-unit bar that is filled. Zero gives an empty bar, and values are not
     * clamped.
     */
    private float progress;
    /**
     * Top of the bar as a fraction of the drawable's intrinsic height.
     */
    private float offset;
    private boolean large;

    public LevelUnderwayView(Context context) {
        super(context);
    }

    public LevelUnderwayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelUnderwayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLarge(boolean large) {
        this.large = large;
        postInvalidate();
    }

    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    public void setProgress(float progress, float offset) {
        this.progress = progress;
        this.offset = offset;
        postInvalidate();
    }

    public void setColors(int highlight, int base) {
        this.highlightColor = highlight;
        // Unlike the other setters, this does not request a redraw, so new colors appear only at
        // the next invalidation.
        this.baseColor = base;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(text)) {
            drawText(canvas);
        }
        // The bar is drawn after the label, so it covers the text wherever the two overlap.
        drawProgress(canvas);
    }

    protected void drawText(Canvas canvas) {
        if (large) {
            drawLargeText(canvas);
        } else {
            drawSmallText(canvas);
        }
    }

    private void drawLargeText(Canvas canvas) {
        // Large mode uses the smaller 28.89sp base size but shifts the label 10dp right and 16dp
        // up; small mode uses 39sp and stays centered.
        paint.setTextSize(DimenUtils.sp2px(28.88889F));
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        String text = String.valueOf(this.text);
        // Text longer than two characters is scaled to two thirds of the base size.
        if (text.length() > 2) {
            paint.setTextSize((paint.getTextSize() * 2) / 3);
        }
        paint.getTextBounds(text, 0, text.length(), textBounds);

        canvas.save();
        // The outer save/restore confines the 10dp/-16dp shift to this label.
        canvas.translate(DimenUtils.dp2px(10.0F), -DimenUtils.dp2px(16.0F));

        canvas.save();
        // The base-color copy is shifted 2dp right and 3dp down as a shadow, then restored so the
        // highlight copy sits at the centered spot.
        canvas.translate(DimenUtils.dp2px(2.0F), DimenUtils.dp2px(3.0F));
        paint.setColor(baseColor);
        canvas.drawText(text, getWidth() / 2 - textBounds.centerX(),
                getHeight() / 2 - textBounds.centerY() - getHeight() * 6 / 140, paint);
        canvas.restore();

        paint.setColor(highlightColor);
        canvas.drawText(text, getWidth() / 2 - textBounds.centerX(),
                getHeight() / 2 - textBounds.centerY() - getHeight() * 6 / 140, paint);
        canvas.restore();
    }

    private void drawSmallText(Canvas canvas) {
        paint.setTextSize(DimenUtils.sp2px(39.0F));
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        String text = String.valueOf(this.text);
        if (text.length() > 2) {
            paint.setTextSize((paint.getTextSize() * 2) / 3);
        }
        paint.getTextBounds(text, 0, text.length(), textBounds);

        canvas.save();
        canvas.translate(DimenUtils.dp2px(2.0F), DimenUtils.dp2px(3.0F));
        paint.setColor(baseColor);
        canvas.drawText(text, getWidth() / 2 - textBounds.centerX(),
                getHeight() / 2 - textBounds.centerY() - getHeight() * 6 / 140, paint);
        canvas.restore();

        paint.setColor(highlightColor);
        canvas.drawText(text, getWidth() / 2 - textBounds.centerX(),
                getHeight() / 2 - textBounds.centerY() - getHeight() * 6 / 140, paint);
    }

    // Positions are scaled from a 252-unit design of the drawable.
    private void drawProgress(Canvas canvas) {
        // getDrawable() must be non-null here, because its intrinsic size is read on every draw.
        // Example: a 252px-wide drawable in a 200px view gives progressLeft = 75 - 26 = 49, and
        // progress 0.5 gives a width of (int) 50.75 = 50.
        int width = getDrawable().getIntrinsicWidth();
        int progressLeft = (int) (75.75f * width / 252) - (width - getWidth()) / 2;
        int progressWidth = (int) (progress * 101.5f * width / 252);

        int height = getDrawable().getIntrinsicHeight();
        // offset is scaled by the drawable's height and centered the same way as progressLeft. The
        // bar's thickness, however, is 16/252 of the view's height, not the drawable's.
        int progressTop = (int) (offset * height) - (height - getHeight()) / 2;
        int progressHeight = (int) (getHeight() * 16f / 252);
        RectF rect = new RectF(progressLeft, progressTop, progressLeft + progressWidth, progressTop + progressHeight);

        // The gradient runs from the bar's top to its bottom. The null positions array spreads the
        // three colors evenly.
        LinearGradient shader = new LinearGradient(progressLeft, progressTop, progressLeft, progressTop + progressHeight,
                new int[]{0xFFBBFFCD, 0xFF32C32B, 0xFF3FD31C},null, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        // The corner radius is 8.91/252 of the drawable's intrinsic height on both axes.
        canvas.drawRoundRect(rect, height * 8.91f / 252, height * 8.91f / 252, paint);
        // The shader is cleared because the same paint draws the label text, which would otherwise
        // be filled with the gradient.
        paint.setShader(null);
    }
}
