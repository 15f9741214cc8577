/*
 * Image view that, after the normal measure, can recompute one side from the other using a
 * width-to-height ratio. fitType 1 derives the height from the width, 2 derives the width from the
 * height, and any other value keeps the measured size.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FitRatioImageView extends ImageView {
    private float ratio;
    private int fitType = ZeroValue;
    private static final int ZeroValue = 0;

    public FitRatioImageView(Context context) {
        super(context);
        this.ratio = 1;
    }

    public FitRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ratio = 1;

        this.readAttributes(attrs);
    }

    public FitRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.ratio = 1;

        this.readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.FitRatioImageView, 0, 0);

        this.fitType = typedArray.getInt(R.styleable.FitRatioImageView_fitType, 0);
        this.ratio = typedArray.getFloat(R.styleable.FitRatioImageView_imageRatio, 1.0F);

        typedArray.recycle();
    }

    /**
     * Neither setter requests a layout; the new values apply on the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setFitType(int fitType) {
        this.fitType = fitType;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = this.getMeasuredWidth();
        int viewHeight = this.getMeasuredHeight();
        if (1 == this.fitType) {
            // Example: ratio 1.5 and width 300 give height 200; the cast drops any fraction.
            viewHeight = (int) ((float) viewWidth / this.ratio);
        } else if (2 == this.fitType) {
            viewWidth = (int) ((float) viewHeight * this.ratio);
        }

        // The derived side is set directly, without checking it against the parent's measure spec.
        this.setMeasuredDimension(viewWidth, viewHeight);
    }
}
