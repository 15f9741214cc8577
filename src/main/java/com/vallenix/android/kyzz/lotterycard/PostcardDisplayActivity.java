package com.vallenix.android.kyzz.lotterycard;

import android.os.Bundle;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.ui.bar.BackBar;

/**
 * The profile's postcard row (shown with the scratch-card switch on) opens this screen; it is
 * handed nothing, so it shows its title.
 */
public class PostcardDisplayActivity extends BaseActivity {

    @ViewId(R.id.title_bar)
    private BackBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.kyzz_postcard_display_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kyzz_activity_account_info;
    }
}
