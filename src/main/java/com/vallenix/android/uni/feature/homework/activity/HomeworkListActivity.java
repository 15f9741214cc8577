package com.vallenix.android.uni.feature.homework.activity;

import com.vallenix.android.uni.activity.base.BaseActivity;

/** The homework screen the function list opens when the homework switch is on; no file says more of it. */
public class HomeworkListActivity extends BaseActivity {
}
