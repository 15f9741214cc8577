/*
 * A back bar whose layout adds a text button on the right. BackBar's init inflates this layout and
 * calls initViews, where the button is bound after the back button. A tap reaches the delegate set
 * directly or through BackAndFinishBarDelegate.delegate, and setRightText changes the label.
 */
package com.vallenix.android.kyzz.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.kyzz.R;

/** A back bar with a text button on the right; tapping it calls the delegate's onRightClick. */
public class BackAndFinishBar extends BackBar {

    private TextView rightView;

    private BackAndFinishBarDelegate delegate;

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
    protected void initViews() {
        super.initViews();
        // This runs inside BackBar.init after the layout from getLayoutId is inflated, so the
        // right view exists here. Calling super.initViews first keeps the back button bound.
        rightView = (TextView) findViewById(R.id.checked_right);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delegate is read at click time; with none, taps do nothing.
                if (delegate != null) {
                    delegate.onRightClick();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kyzz_view_back_and_finish_bar;
    }

    public void setRightText(String text) {
        rightView.setText(text);
    }

    public void setDelegate(BackAndFinishBarDelegate delegate) {
        this.delegate = delegate;
    }

    public static abstract class BackAndFinishBarDelegate {

        /**
         * Registers this delegate on the bar, the same as view.setDelegate(this).
         */
        public void delegate(BackAndFinishBar view) {
            view.setDelegate(this);
        }

        public abstract void onRightClick();
    }
}
