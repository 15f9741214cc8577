/*
 * A back bar with a share button that starts hidden and is shown or hidden by showShareButton. The
 * button is looked up in initViews, which BackBar's init calls after inflating this class's
 * layout. Share taps go to the delegate, or nowhere when none is set.
 */
package com.vallenix.android.kyzz.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.kyzz.R;

/** The back bar of a report, with a share button shown only when the report can be shared. */
public class ReportBar extends BackBar {

    private View shareView;
    private ReportBarDelegate delegate;

    public ReportBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReportBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportBar(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kyzz_view_report_bar;
    }

    @Override
    protected void initViews() {
        super.initViews();
        shareView = findViewById(R.id.btn_share);
        // Hidden by default, so the share button appears only after showShareButton(true).
        shareView.setVisibility(GONE);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onShareClick();
                }
            }
        });
    }

    public void showShareButton(boolean show) {
        // GONE rather than INVISIBLE, so a hidden button takes no space in the bar.
        shareView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setDelegate(ReportBarDelegate delegate) {
        this.delegate = delegate;
    }

    public static abstract class ReportBarDelegate {

        /**
         * Registers this delegate on the bar, the same as view.setDelegate(this).
         */
        public void delegate(ReportBar view) {
            view.setDelegate(this);
        }

        public abstract void onShareClick();
    }
}
