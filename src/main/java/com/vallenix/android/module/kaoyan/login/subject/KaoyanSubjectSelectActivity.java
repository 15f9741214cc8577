/*
 * Does no work of its own: it reports itself stopped to AppRuntime and finishes at once.
 */
package com.vallenix.android.module.kaoyan.login.subject;

import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;

import unnamed.AppRuntime;

public class KaoyanSubjectSelectActivity extends BaseActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppRuntime.getInstance().onActivityStop(this);
        finish();
    }

    @Override
    public int getLayoutResId() {
        // No layout is used, because the activity finishes during onCreate.
        return 0;
    }
}
