/*
 * Keeps the Disposable given to onSubscribe and disposes it when the owner's lifecycle reaches
 * ON_DESTROY; onNext and onError are left to subclasses.
 */
package com.vallenix.android.retrofit.observer;

import androidx.lifecycle.Lifecycle;

import io.reactivex.disposables.Disposable;
import unnamed.LifecycleHelper;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import io.reactivex.Observer;

/**
 * 增加lifecycle， 确保及时释放请求句柄
 */
public abstract class LifecycleApiObserver<T> implements Observer<T>, LifecycleObserver {

    private Disposable disposable;

    /**
     * 将当前请求与 owner 的生命周期绑定，ON_DESTROY 时释放请求。
     */
    public LifecycleApiObserver(LifecycleOwner owner) {
        // With a null owner nothing is registered, so lifecycle events never dispose the
        // subscription.
        if (owner != null) {
            LifecycleHelper.addObserver(owner.getLifecycle(), this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        releaseSubscription();
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Subclasses that override onSubscribe must call through here, or ON_DESTROY has nothing
        // to release.
        this.disposable = disposable;
    }

    @Override
    public void onComplete() {
//        no impl
    }

    private void releaseSubscription() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
