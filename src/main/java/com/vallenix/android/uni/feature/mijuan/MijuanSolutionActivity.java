package com.vallenix.android.uni.feature.mijuan;

import com.vallenix.android.uni.activity.base.BaseActivity;

/** A solution screen of the question flow; only BaseActivity's question-flow set names it. */
public class MijuanSolutionActivity extends BaseActivity {
}
