/*
 * Gives the feed's post content a line limit set by the caller and a side margin around the
 * content view. getMaxContentLines is overridden to return the settable value.
 */
package com.vallenix.android.moment.home.feed.examexperience;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.viewholder.PostContentView;

/**
 * The post content of an exam-experience card: the feed's post content with a settable number of
 * folded lines and a side margin around the text.
 */
public class ExamPostContentView extends PostContentView {
    /**
     * The content folds to 7 lines until setMaxContentLines changes it.
     */
    private int maxContentLines = 7;

    public ExamPostContentView(Context context) {
        super(context);
    }

    public ExamPostContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExamPostContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxContentLines(int lines) {
        this.maxContentLines = lines;
    }

    @Override
    public int getMaxContentLines() {
        return maxContentLines;
    }

    /**
     * Puts the same margin on the left and right of the view with id content. Params that are not
     * MarginLayoutParams leave it unchanged.
     */
    public void setContentMargin(int margin) {
        View content = findViewById(R.id.content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).leftMargin = margin;
            ((MarginLayoutParams) params).rightMargin = margin;
            // Setting the params again requests a new layout, so the margin takes effect.
            content.setLayoutParams(params);
        }
    }
}
