package com.vallenix.android.uni.activity.profile;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.uni.R;

/**
 * The question-years screen of the home menu's "u_year_select" item, started for request code 5.
 */
public class YearRangeActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.uni_year_range_activity;
    }
}
