package com.vallenix.truman.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.common.ui.listener.OnBackClickListener;

/**
 * The older app's back bar with a finish button on the right: the uni bar, whose delegate hears
 * both the back tap (before the screen goes back) and the finish tap.
 */
public class BackAndFinishBar extends com.vallenix.android.uni.ui.bar.BackAndFinishBar {

    public interface Delegate {
        void onBackClick();

        boolean onFinishClick();
    }

    public BackAndFinishBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BackAndFinishBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackAndFinishBar(Context context) {
        super(context);
    }

    public void setDelegate(final Delegate delegate) {
        setDelegate(new FinishDelegate() {
            @Override
            public void onFinish() {
                delegate.onFinishClick();
            }
        });
        final OnBackClickListener back = new OnBackClickListener(getContext());
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onBackClick();
                back.onClick(v);
            }
        });
    }

    public void setRightViewEnabled(boolean enabled) {
        getRightView().setEnabled(enabled);
    }
}
