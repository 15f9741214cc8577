package com.vallenix.android.uni.feature.mijuan;

import com.vallenix.android.uni.activity.base.BaseActivity;

/** The secret-papers screen the function list opens when that switch is on; no file says more of it. */
public class MijuanDetailActivity extends BaseActivity {
}
