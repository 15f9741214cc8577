/*
 * Back bar with an extra right-hand control that calls a FinishDelegate when tapped. It keeps the
 * inherited title and back behaviour and zeroes its right padding. Callers can restyle the right
 * control as white text through setRightText.
 */
package com.vallenix.android.uni.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import com.vallenix.android.kyzz.R;

public class BackAndFinishBar extends BackBar {
    /**
     * Assigned only by setRightText, so setRightTextSize must come after it.
     */
    private CheckedTextView rightTextView;

    private FinishDelegate delegate;

    public BackAndFinishBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BackAndFinishBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackAndFinishBar(Context context) {
        super(context);
    }

    @Override
    protected final void inflateLayout(Context context, LayoutInflater inflater, AttributeSet
            attrs) {
        super.inflateLayout(context, inflater, attrs);
        // Keeps SIDE_PADDING on the left, drops the right padding to zero and keeps the inherited
        // top and bottom values.
        setPadding(SIDE_PADDING, getPaddingTop(), 0, getPaddingBottom());
    }

    @Override
    protected final void readAttributes(AttributeSet attrs) {
        super.readAttributes(attrs);
    }

    @Override
    public final void initViews() {
        super.initViews();
        BackAndFinishBar bar = this;
        // Taps are ignored until setDelegate supplies a delegate, so the bar can be shown before
        // one exists.
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (bar.delegate != null) {
                    bar.delegate.onFinish();
                }
            }
        });
    }

    @Override
    public final int getLayoutId() {
        return R.layout.view_back_and_finish_bar;
    }

    @Override
    protected final int getRightId() {
        // Tells the base bar which child becomes rightView, the view whose click triggers the
        // finish delegate.
        return R.id.checked_right;
    }

    @Override
    public final int getTitleId() {
        return R.id.text_title;
    }

    public void setRightText(String text) {
        // Looks up R.id.checked_right_view, a different id from the one getRightId returns, each
        // time this is called.
        rightTextView = ((CheckedTextView) findViewById(R.id.checked_right_view));
        // With the background cleared, only the text and its colour selector remain visible.
        rightTextView.setBackgroundDrawable(null);
        rightTextView.setText(text);
        rightTextView.setTextColor(getResources().getColorStateList(R.color.selector_text_white));
    }

    public void setRightTextSize(float size) {
        rightTextView.setTextSize(size);
    }

    public void setDelegate(FinishDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * An abstract class rather than an interface; callers subclass it and pass the instance to
     * setDelegate.
     */
    public static abstract class FinishDelegate {
        public abstract void onFinish();
    }
}
