package com.vallenix.android.module.pk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar split between the two players in proportion to their scores: the left part
 * in the left colour, the rest in the right colour. Equal scores (also 0:0) split it in half.
 */
public class PkScoreBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int leftColor = 0xFF3C7CFC;
    private int rightColor = 0xFFFF6262;
    private int leftScore;
    private int rightScore;

    public PkScoreBar(Context context) {
        super(context);
    }

    public PkScoreBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PkScoreBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScore(int leftScore, int rightScore) {
        this.leftScore = leftScore;
        this.rightScore = rightScore;
        invalidate();
    }

    public void setLeftColor(int leftColor) {
        this.leftColor = leftColor;
    }

    public void setRightColor(int rightColor) {
        this.rightColor = rightColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int total = leftScore + rightScore;
        float ratio = total <= 0 ? 0.5f : (float) leftScore / total;
        float split = getWidth() * ratio;
        paint.setColor(leftColor);
        canvas.drawRect(0, 0, split, getHeight(), paint);
        paint.setColor(rightColor);
        canvas.drawRect(split, 0, getWidth(), getHeight(), paint);
    }
}
