/*
 * Shows an error screen whose title and description come from the "title" and "desc" intent
 * extras.
 */
package com.vallenix.android.kyzz.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;

public class ErrorTipActivity extends BaseActivity {
    @ViewId(R.id.text_title)
    private TextView titleView;
    @ViewId(R.id.text_desc)
    private TextView descView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String title = getTitleText();
        // A null or empty extra leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        String desc = getDescText();
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }
    }

    private String getTitleText() {
        return getIntent().getStringExtra("title");
    }

    private String getDescText() {
        return getIntent().getStringExtra("desc");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_error_tip;
    }
}
