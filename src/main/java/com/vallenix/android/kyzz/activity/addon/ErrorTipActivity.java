/*
 * Shows a simple error page whose title and description come from the "title" and "desc" intent
 * extras. The views bound by @ViewId are filled in onCreate after super.onCreate.
 */
package com.vallenix.android.kyzz.activity.addon;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;

/**
 * 错误提示页
 */
public class ErrorTipActivity extends BaseActivity {
    @ViewId(R.id.text_title)
    private TextView titleView;
    @ViewId(R.id.text_desc)
    private TextView descView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // title
        String title = getTitleText();
        // A missing or empty extra leaves the text the layout already holds, so callers may pass
        // either extra, both or neither.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // desc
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
