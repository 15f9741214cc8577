package com.vallenix.android.im.timchat.ui;

import android.content.Intent;

import unnamed.BroadcastRegistry;

public class BaseActivity extends com.vallenix.android.base.activity.BaseActivity {
    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public com.vallenix.android.base.activity.BaseActivity getSelf() {
        return self();
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry().addReceiver("im.logout", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("im.logout")) {
            this.finish();
        }
        super.onBroadcast(intent);
    }

    public BaseActivity self() {
        return this;
    }
}
