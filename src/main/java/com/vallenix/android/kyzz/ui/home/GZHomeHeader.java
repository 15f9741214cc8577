package com.vallenix.android.kyzz.ui.home;

import android.content.Context;
import android.widget.TextView;

import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.gaozhong.CategoryReport;

/**
 * The high-school home's header above the keypoint tree: the category's report row (the report
 * holds nothing the tree names, so it shows the report title once one has come).
 */
public class GZHomeHeader extends TextView {

    public GZHomeHeader(Context context) {
        super(context);
        int padding = UIUtils.dip2pix(12);
        setPadding(padding, padding, padding, padding);
        setTextSize(17);
    }

    public void render(CategoryReport report) {
        setText(report == null ? "" : getContext().getString(R.string.home_report_title));
    }
}
