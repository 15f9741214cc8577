/*
 * A BackBar variant that supplies its own layout, right view id and title view id, starts with the
 * right view invisible, and turns the title into a checkable toggle. rightView and titleView are
 * used only after super.initViews() returns. Both click handlers read the delegate stored by
 * setDelegate.
 */
package com.vallenix.android.uni.ui.bar;

import android.content.Context;
import com.vallenix.android.kyzz.ui.bar.RankBar.RankBarDelegate;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;

import com.vallenix.android.kyzz.R;

public class RankBar extends BackBar {
    private RankBarDelegate delegate;

    public RankBar(Context context) {
        super(context);
    }

    public RankBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.view_rank_bar;
    }

    /**
     * Stores the delegate that both click handlers read; it may be left null.
     */
    public void setDelegate(RankBarDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected final int getRightId() {
        return R.id.checked_right;
    }

    @Override
    protected final void initViews() {
        super.initViews();
        // INVISIBLE rather than GONE keeps the right view's space in the layout while hiding it.
        rightView.setVisibility(INVISIBLE);
        final RankBar bar = this;
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The delegate is read but no callback is made.
                RankBarDelegate localDel = bar.delegate;
            }
        });
        this.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The cast requires the title view in view_rank_bar to be a CheckedTextView;
                // toggle() flips its checked state on every tap.
                CheckedTextView checkedView = (CheckedTextView) v;
                checkedView.toggle();
                RankBarDelegate localDel = bar.delegate;
                checkedView.isChecked();
            }
        });
    }

    @Override
    protected final int getTitleId() {
        return R.id.text_title;
    }
}
