/*
 * Draws a level number over the view's image as a white figure above a copy in a chosen color.
 * Callers set the number and color with setNumberAndColor and the state with setStatus, and each
 * setter posts a redraw. onDraw then picks a position offset from that state, and drawNumber
 * paints both copies with one shared Paint.
 */
package com.vallenix.android.module.kaoyan.training.home.path;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.DensityUtils;

public class LevelItemView extends ImageView {

    /**
     * completed and highlighted only pick the offset in onDraw; completed is tested first, so it
     * wins when both are true.
     */
    private boolean completed;
    private boolean highlighted;
    private int number;
    private int numberColor;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect textBounds = new Rect();

    public LevelItemView(Context context) {
        super(context);
    }

    public LevelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStatus(boolean highlighted, boolean completed) {
        this.highlighted = highlighted;
        this.completed = completed;
        postInvalidate();
    }

    public void setNumberAndColor(int number, int color) {
        this.number = number;
        this.numberColor = color;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A number of 0 (the default before setNumberAndColor runs) or below leaves only the image
        // drawn.
        if (number <= 0) {
            return;
        }
        float x = 0;
        float y = 0;
        if (completed) {
            drawNumber(canvas, x, DensityUtils.dp2px(4f));
        } else if (highlighted) {
            drawNumber(canvas, DensityUtils.dp2px(8f), DensityUtils.dp2px(-10f));
        } else {
            drawNumber(canvas, x, y);
        }
    }

    /**
     * centerX and centerY are translation offsets added to a position centred on the view, not
     * absolute coordinates.
     */
    private void drawNumber(Canvas canvas, float centerX, float centerY){
        paint.setColor(Color.WHITE);
        // Size, typeface and color are set again on every call because the one Paint is reused
        // each frame; if sp2px(20f) gives 60 px, the number 100 is drawn at 40 px.
        paint.setTextSize(DensityUtils.sp2px(20f));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // 三位及以上的数字使用2/3字号
        String numberText = String.valueOf(number);
        if (numberText.length() > 2) {
            paint.setTextSize(paint.getTextSize() * 2 / 3);
        }
        paint.getTextBounds(numberText, 0, numberText.length(), textBounds);

        canvas.save();
        canvas.translate(centerX, centerY);
        // The inner save confines the 1dp right, 2dp down shift to the colored copy; restoring it
        // leaves only the state offset, so the white copy sits 1dp left of and 2dp above the
        // colored one.
        canvas.save();
        canvas.translate(DensityUtils.dp2px(1), DensityUtils.dp2px(2));
        paint.setColor(numberColor);
        canvas.drawText(numberText,
                getWidth() / 2 - textBounds.centerX(),
                getHeight() / 2 - textBounds.centerY() - getHeight() * 6 / 140,
                paint);
        canvas.restore();
        paint.setColor(Color.WHITE);
        canvas.drawText(numberText,
                getWidth() / 2 - textBounds.centerX(),
                getHeight() / 2 - textBounds.centerY() - getHeight() * 6 / 140,
                paint);
        canvas.restore();
    }
}
