/*
 * A back bar whose layout adds a submit text. BackBar's init inflates the layout from getLayoutId,
 * then calls initViews, which binds the submit button after the back button. Submit taps go to the
 * delegate, and do nothing while none is set.
 */
package com.vallenix.android.kyzz.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.kyzz.R;

/** The back bar of the satisfaction survey, with a submit button. */
public class NpsBar extends BackBar {

    private NpsBarDelegate delegate;

    public NpsBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NpsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NpsBar(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // The layout must hold the back and submit ids, because initViews binds both without null
        // checks.
        return R.layout.kyzz_view_nps_bar;
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.text_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onSubmitClicked();
                }
            }
        });
    }

    public void setDelegate(NpsBarDelegate delegate) {
        this.delegate = delegate;
    }

    public static abstract class NpsBarDelegate {

        /**
         * Registers this delegate on the bar, the same as view.setDelegate(this).
         */
        public void delegate(NpsBar view) {
            view.setDelegate(this);
        }

        public abstract void onSubmitClicked();
    }
}
