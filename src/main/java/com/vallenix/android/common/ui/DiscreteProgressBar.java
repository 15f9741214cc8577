/*
 * Row of maxProgress image items that shows a progress value that may be fractional. Items below
 * the whole part use the filled drawable, items at or above the rounded-up value use the empty
 * one, and one item in between mixes both. Attributes are read once in init. The setters for
 * spacing, drawables and maximum only store their values, which take effect on the next
 * setProgress.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallenix.android.common.R;
import com.vallenix.android.common.ui.container.FbLinearLayout;

/**
 * 离散进度条，整数离散，半进度离散
 */
public class DiscreteProgressBar extends FbLinearLayout {
    private int spacing;
    private int maxProgress;
    /**
     * Resource ids. If either one is zero, setProgress stores the value but skips drawing.
     */
    private int drawableId;
    private int emptyDrawableId;
    private float progress;

    /**
     * Size of each item in pixels, or WRAP_CONTENT when the attribute is absent.
     */
    private int itemWidth;
    private int itemHeight;

    public DiscreteProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DiscreteProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscreteProgressBar(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        setOrientation(HORIZONTAL);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DiscreteProgressBar, 0, 0);
        maxProgress = a.getInteger(R.styleable.DiscreteProgressBar_discreteProgressMax, 5);
        spacing = a.getDimensionPixelSize(R.styleable.DiscreteProgressBar_discreteProgressSpacing, 0);
        drawableId = a.getResourceId(R.styleable.DiscreteProgressBar_discreteProgressDrawable, R.drawable.star_on);
        emptyDrawableId = a.getResourceId(R.styleable.DiscreteProgressBar_discreteProgressEmptyDrawable, R.drawable.star_off);
        itemWidth = a.getDimensionPixelSize(R.styleable.DiscreteProgressBar_discreteProgressItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemHeight = a.getDimensionPixelSize(R.styleable.DiscreteProgressBar_discreteProgressItemHeight, LinearLayout.LayoutParams.WRAP_CONTENT);
        a.recycle();

        // Gives the layout editor a sample with a partly filled item.
        if (isInEditMode()) {
            setMaxProgress(5);
            setProgress(0.59f);
        }
    }

    /** Shows a whole number of filled items (e.g. a keypoint's frequency). */
    public void render(int value) {
        setProgress(value);
    }

    public void setProgress(float value) {
        this.progress = value;
        if (drawableId == 0 || emptyDrawableId == 0) {
            return;
        }

        // The items are rebuilt from scratch on every call.
        removeAllViews();
        for (int i = 0; i < maxProgress; i++) {
            ImageView item = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            // Spacing goes only between items, so the first item has no left margin.
            if (i != 0) {
                lp.setMargins(spacing, 0, 0, 0);
            }
            // For a whole value such as 3, floor and ceil are equal, so no item is split.
            if (i < Math.floor(value)) {
                item.setImageResource(drawableId);
            } else if (i >= Math.ceil(value)) {
                item.setImageResource(emptyDrawableId);
            } else {
                // Split item for the value 2.5: item 2 shows the left half of the filled drawable
                // (level 5000 of 10000) over the right half of the empty one (level 5000).
                ClipDrawable left = new ClipDrawable(getResources().getDrawable(drawableId), Gravity.LEFT, ClipDrawable.HORIZONTAL);
                left.setLevel((int)(10000*(value - Math.floor(value))));
                ClipDrawable right = new ClipDrawable(getResources().getDrawable(emptyDrawableId), Gravity.RIGHT, ClipDrawable.HORIZONTAL);
                right.setLevel((int)(10000*(Math.ceil(value) - value)));
                LayerDrawable drawable = new LayerDrawable(new Drawable[]{left, right});
                item.setImageDrawable(drawable);
            }
            addView(item, lp);
        }
    }

    public void fillItem(int pos) {
        // Only fills items that lie below the stored progress. pos indexes the children built by
        // setProgress, so setProgress must have run first.
        if (drawableId == 0 || emptyDrawableId == 0 || pos >= progress) {
            return;
        }

        ((ImageView)getChildAt(pos)).setImageResource(drawableId);
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setEmptyDrawableId(int emptyDrawableId) {
        this.emptyDrawableId = emptyDrawableId;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public float getProgress() {
        return progress;
    }
}
