/*
 * Draws a numeric or text level label over this view's image. The label is painted twice: once in
 * the caller's color, shifted down and right as a shadow, and once in white on top. setLevel and
 * setTarget only store state and request a redraw. onDraw then chooses the target layout, which
 * moves the whole label 8dp right and 10dp up, or the plain layout. Nothing extra is drawn while
 * the label is null or empty.
 */
package com.vallenix.android.training_camp.home.path;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.DimenUtils;

public class LevelItemView extends ImageView {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect textBounds = new Rect();
    private int textColor;
    private String levelText;
    /**
     * When true, onDraw uses drawTargetLevel instead of drawLevel.
     */
    private boolean target;

    public LevelItemView(Context context) {
        super(context);
    }

    public LevelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTarget(boolean target) {
        this.target = target;
        // postInvalidate lets setters run off the UI thread; the change appears on the next draw.
        postInvalidate();
    }

    public void setLevel(int level, int textColor) {
        // A level of zero or less becomes the empty string, which onDraw skips, so no label is
        // shown.
        setLevel(level > 0 ? String.valueOf(level) : "", textColor);
    }

    public void setLevel(String levelText, int textColor) {
        this.levelText = levelText;
        this.textColor = textColor;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(levelText)) {
            return;
        }
        if (target) {
            drawTargetLevel(canvas);
        } else {
            drawLevel(canvas);
        }
    }

    private void drawTargetLevel(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setTextSize(DimenUtils.sp2px(20.0F));
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        String text = String.valueOf(levelText);
        // Labels longer than two characters are drawn at two thirds of 20sp, so "100" comes out
        // smaller than "99".
        if (text.length() > 2) {
            paint.setTextSize((paint.getTextSize() * 2) / 3);
        }
        // Subtracting the measured bounds' center from the view center puts the glyphs' visual
        // middle at the view's middle. The integer term getHeight() * 6 / 140 then lifts the
        // label, for example by 6px in a 140px-tall view.
        paint.getTextBounds(text, 0, text.length(), textBounds);

        canvas.save();
        // The outer save/restore keeps this shift from leaking into anything drawn later on the
        // canvas.
        canvas.translate(DimenUtils.dp2px(8.0F), DimenUtils.dp2px(-10.0F));

        canvas.save();
        // This 1dp-right, 2dp-down shift applies only to the textColor shadow copy. It is restored
        // before the white copy so the white text lands at the centered spot.
        canvas.translate(DimenUtils.dp2px(1.0F), DimenUtils.dp2px(2.0F));
        paint.setColor(textColor);
        canvas.drawText(text, getWidth() / 2 - textBounds.centerX(),
                getHeight() / 2 - textBounds.centerY() - getHeight() * 6 / 140, paint);
        canvas.restore();

        paint.setColor(Color.WHITE);
        canvas.drawText(text, getWidth() / 2 - textBounds.centerX(),
                getHeight() / 2 - textBounds.centerY() - getHeight() * 6 / 140, paint);
        canvas.restore();
    }

    /**
     * Same steps as drawTargetLevel but without the outer 8dp/-10dp shift, so the label stays
     * centered.
     */
    private void drawLevel(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setTextSize(DimenUtils.sp2px(20.0F));
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        String text = String.valueOf(levelText);
        if (text.length() > 2) {
            paint.setTextSize((paint.getTextSize() * 2) / 3);
        }
        paint.getTextBounds(text, 0, text.length(), textBounds);

        canvas.save();
        canvas.translate(DimenUtils.dp2px(1.0F), DimenUtils.dp2px(2.0F));
        paint.setColor(textColor);
        canvas.drawText(text, getWidth() / 2 - textBounds.centerX(),
                getHeight() / 2 - textBounds.centerY() - getHeight() * 6 / 140, paint);
        canvas.restore();

        paint.setColor(Color.WHITE);
        canvas.drawText(text, getWidth() / 2 - textBounds.centerX(),
                getHeight() / 2 - textBounds.centerY() - getHeight() * 6 / 140, paint);
    }
}
