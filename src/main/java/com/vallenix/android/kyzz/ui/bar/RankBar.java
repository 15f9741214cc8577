/*
 * A back bar whose title is a checkable text. Each tap on the title flips its checked state and
 * tells the delegate the new state, and a share button forwards its taps too. BackBar's init
 * inflates this layout and calls initViews, which adds both listeners after the back button.
 */
package com.vallenix.android.kyzz.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;

import com.vallenix.android.kyzz.R;

/**
 * The back bar of the rank pages: a tap on the title switches between the two ranks (checked is
 * the second), and a share button.
 */
public class RankBar extends BackBar {

    private RankBarDelegate delegate;

    public RankBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RankBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankBar(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kyzz_view_rank_bar;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the layout's title to be a CheckedTextView, since titleView is
                // typed only as TextView.
                CheckedTextView title = (CheckedTextView) v;
                // Toggled before the delegate call, so onTitleClick gets the state after the tap.
                // The title flips even when no delegate is set.
                title.toggle();
                if (delegate != null) {
                    delegate.onTitleClick(title.isChecked());
                }
            }
        });
        // The share view is found once here and not kept in a field. Its listener reads the
        // delegate at tap time.
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onShareClick();
                }
            }
        });
    }

    public void setDelegate(RankBarDelegate delegate) {
        this.delegate = delegate;
    }

    public static abstract class RankBarDelegate {

        public abstract void onTitleClick(boolean isChecked);

        public abstract void onShareClick();
    }
}
