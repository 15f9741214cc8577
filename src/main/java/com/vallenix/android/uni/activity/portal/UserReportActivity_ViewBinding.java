/*
 * Binds the five view fields of UserReportActivity by resource id from a source view. Each lookup
 * is required and typed, and the quoted field name identifies the field in the error when the view
 * is missing or of the wrong type. unbind nulls the same fields so the views can be released, and
 * it may run only once per binding.
 */
package com.vallenix.android.uni.activity.portal;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.magic.MagicScrollView;
import com.vallenix.android.uni.R;
import com.vallenix.android.kyzz.ui.HeaderTipView;
import com.vallenix.android.uni.ui.report.UserReportForecastView;

import butterknife.internal.Utils;

public class UserReportActivity_ViewBinding implements Unbinder {
    private UserReportActivity target;

    public UserReportActivity_ViewBinding(UserReportActivity target, View source) {
        this.target = target;

        // Assignment order does not matter; each field is independent, but all five must exist in
        // the layout or construction fails.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.report_bar, "field 'titleBar'", TitleBar.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.magic_scroll_view, "field 'scrollView'", MagicScrollView.class);
        target.headerTipView = Utils.findRequiredViewAsType(source, R.id.header_tip_view, "field 'headerTipView'", HeaderTipView.class);
        target.forecastView = Utils.findRequiredViewAsType(source, R.id.user_report_forecast_view, "field 'forecastView'", UserReportForecastView.class);
        target.timestampView = Utils.findRequiredViewAsType(source, R.id.text_timestamp, "field 'timestampView'", TextView.class);
    }

    @Override
    public void unbind() {
        UserReportActivity target = this.target;
        // A second unbind throws instead of silently doing nothing, since target is cleared on the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.scrollView = null;
        target.headerTipView = null;
        target.forecastView = null;
        target.timestampView = null;
    }
}
