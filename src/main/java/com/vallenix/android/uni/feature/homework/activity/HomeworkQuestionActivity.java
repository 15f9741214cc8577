package com.vallenix.android.uni.feature.homework.activity;

import com.vallenix.android.uni.activity.base.BaseActivity;

/** A homework screen of the question flow; only BaseActivity's question-flow set names it. */
public class HomeworkQuestionActivity extends BaseActivity {
}
