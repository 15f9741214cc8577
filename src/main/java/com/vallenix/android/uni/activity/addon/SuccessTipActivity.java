/*
 * Shows a success screen whose title bar text and description come from the "bar_title" and "desc"
 * intent extras.
 */
package com.vallenix.android.uni.activity.addon;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.uni.R;

public class SuccessTipActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.text_desc)
    TextView descView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String titleStr = getIntent().getStringExtra("bar_title");
        String desc = getIntent().getStringExtra("desc");
        // Each extra is applied only when it is non-null and non-empty; otherwise the layout's own
        // title and description stay.
        if (!TextUtils.isEmpty(titleStr)) {
            titleBar.setTitle(titleStr);
        }
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_success_tip;
    }

}
