/*
 * Adds only constructors to BaseObserver, with ON_DESTROY as the default disposal event; with no
 * owner the observer is never tied to a lifecycle.
 */
package com.vallenix.android.retrofit.observer;

import androidx.lifecycle.Lifecycle;

import androidx.lifecycle.LifecycleOwner;

public abstract class BaseApiObserver<T> extends BaseObserver<T> {

    public BaseApiObserver() {
        this(null);
    }

    public BaseApiObserver(LifecycleOwner lifecycleOwner) {
        this(lifecycleOwner, Lifecycle.Event.ON_DESTROY);
    }

    public BaseApiObserver(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        super(lifecycleOwner, event);

    }
}
