/*
 * Shows an error screen whose title and description come from the "title" and "desc" string extras
 * of the launching intent.
 */
package com.vallenix.android.uni.activity.addon;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.uni.R;

public class ErrorTipActivity extends BaseActivity {

    @BindView(R.id.text_title)
    TextView titleView;
    @BindView(R.id.text_desc)
    TextView descView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getTitleExtra();
        // TextUtils.isEmpty treats null and "" alike, so an absent or empty extra leaves the text
        // already in the layout unchanged.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        String desc = getDescExtra();
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }
    }

    private String getTitleExtra() {
        return getIntent().getStringExtra("title");
    }

    private String getDescExtra() {
        return getIntent().getStringExtra("desc");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_error_tip;
    }
}
