package com.vallenix.android.uni.activity.register;

import com.vallenix.android.uni.activity.base.BaseActivity;

import unnamed.RegisterFlow;

public abstract class DoRegisterActivity extends BaseActivity {
    protected void prepareActivity() {
        RegisterFlow.attach(this);
    }
}
