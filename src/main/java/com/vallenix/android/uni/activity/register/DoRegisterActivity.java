package com.vallenix.android.uni.activity.register;

import com.vallenix.android.uni.activity.base.BaseActivity;

import unnamed.RegisterFlow;

public abstract class DoRegisterActivity extends BaseActivity {
    protected void prepareActivity() {
        RegisterFlow.attach(this);
    }

    /** Runs once the account is verified and made; the registering screen moves on from here. */
    protected void onVerified() {
    }
}
