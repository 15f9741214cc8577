package com.vallenix.android.kyzz.delegate.context;

import android.content.Intent;

import com.vallenix.android.kyzz.activity.base.BaseActivity;

import unnamed.ActivityHandler;

/**
 * The lifecycle delegate of the older app's screens: the framework's ActivityHandler, typed to the
 * screen it serves.
 */
public class BaseActivityDelegate<T extends BaseActivity> extends ActivityHandler<T> {

    private final T activity;

    public BaseActivityDelegate(T activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public T getActivity() {
        return activity;
    }

    /** The intent the screen was started with. */
    public Intent getIntent() {
        return activity.getIntent();
    }
}
