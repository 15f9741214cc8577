/*
 * A BackBar variant with a share button on the right. Tapping the button calls the registered
 * ShareListener, if there is one, and then logs a share event. The bar can show or hide the
 * button, and applyTheme re-applies themed resources to the back item, the share icon and the
 * title by view id.
 */
package com.vallenix.android.uni.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.kyzz.R;

import unnamed.EventTracker;
import unnamed.UiUtils;

public class ReportBar extends BackBar {
    private ShareListener delegate;

    public ReportBar(Context context) {
        super(context);
    }

    public ReportBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.view_report_bar;
    }

    @Override
    protected final int getRightId() {
        return R.id.bar_item_share;
    }

    @Override
    protected final void initViews() {
        super.initViews();
        // If the layout has no share item, the bar simply gets no share click handling.
        if (rightView != null) {
            final ReportBar bar = this;
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (bar.delegate != null) {
                        bar.delegate.onShare();
                    }

                    // The event is logged whether or not a delegate is set.
                    EventTracker.getInstance().onEvent(bar.getContext(), "fb_report_share");
                }
            });
        }
    }

    public final void setShareVisible(boolean visible) {
        if (visible) {
            UiUtils.showView(rightView);
        } else {
            UiUtils.hideView(rightView);
        }
    }

    public void setDelegate(ShareListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        // super.applyTheme() runs first, so these three per-id settings are applied after the base
        // theming.
        getThemePlugin().applyBackground(this, R.id.checked_left, R.drawable.selector_bar_item_back);
        getThemePlugin().applyImage(this, R.id.bar_item_share, R.drawable.selector_bar_item_share);
        getThemePlugin().applyTextColor(this, R.id.text_title, R.color.text_report_bar);
    }

    /**
     * This is an abstract class rather than an interface, so callers subclass it, usually
     * anonymously, and implement onShare.
     */
    public static abstract class ShareListener {
        public abstract void onShare();
    }
}
