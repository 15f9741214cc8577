/*
 * Observer for both Observable and Single streams that disposes its subscription at a chosen
 * lifecycle event and routes every outcome through one path. onSuccess forwards to onNext. A null
 * value or any error ends in handleError with a numeric code, which toasts a mapped message and
 * then asks the shared HttpClientManager config whether to retry. onNext, onError and onComplete
 * are final, so subclasses customize through onData, the onBefore/onAfter hooks and handleError.
 */
package com.vallenix.android.retrofit.observer;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.retrofit.exception.ApiRspContentException;

import retrofit2.HttpException;

import io.reactivex.disposables.Disposable;
import unnamed.HttpClientManager;
import unnamed.LifecycleHelper;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;

/**
 * 扩展了Lifecycle和统一层的
 */
public abstract class BaseObserver<T> implements Observer<T>, SingleObserver<T>, LifecycleObserver {

    private Disposable disposable;
    /**
     * The single lifecycle event that disposes the subscription; each of the three handlers checks
     * it, so only one of them acts.
     */
    public final Lifecycle.Event event;

    public BaseObserver() {
        this(null);
    }

    public BaseObserver(LifecycleOwner lifecycleOwner) {
        this(lifecycleOwner, Lifecycle.Event.ON_DESTROY);
    }

    public BaseObserver(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        this.event = event;
        if (lifecycleOwner != null) {
            // A null owner skips registration, so lifecycle events never dispose the subscription.
            LifecycleHelper.addObserver(lifecycleOwner.getLifecycle(), this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onPause() {
        if (event == Lifecycle.Event.ON_PAUSE && disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onStop() {
        if (event == Lifecycle.Event.ON_STOP && disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        if (event == Lifecycle.Event.ON_DESTROY && disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    final public void onNext(T t) {
        if (t == null) {
            // -1 maps to the server-data error message; onBefore and onAfter are not called on
            // this path.
            handleError(-1, null);
            return;
        }
        this.onBefore();
        onData(t);
        this.onAfter();
    }

    @Override
    final public void onComplete() {
    }

    @Override
    final public void onError(Throwable t) {
        this.onBefore();
        // Non-HTTP failures use -2; an HttpException contributes its status, such as 401 or 503.
        int code = -2;
        if (t instanceof HttpException) {
            code = ((HttpException) t).code();
        }
        handleError(code, t);
        this.onAfter();
    }

    @Override
    final public void onSuccess(T t) {
        onNext(t);
    }

    /**
     * The toast comes before dispatchError, and the retry result is not used here.
     */
    protected void handleError(int code, Throwable error) {
        showErrorToast(code, error, null);
        dispatchError(code, error);
    }

    /**
     * Returns true only if a mapped message was shown; otherwise it shows defaultError when
     * non-empty and still returns false.
     */
    public static boolean showErrorToast(int code, Throwable error, String defaultError) {
        String msg = getErrorMessage(code, error);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShort(msg);
            return true;
        } else {
            if (!TextUtils.isEmpty(defaultError)) {
                ToastUtils.showShort(defaultError);
            }
            return false;
        }
    }

    /**
     * Checks run in order, so the code wins over the exception: 503 gives the upgrade text, while
     * 500 is not above 500 and falls through. An ApiRspContentException's message is used only
     * when its code matches none of the earlier cases; a body code of 401, for example, shows the
     * login text.
     */
    public static String getErrorMessage(int code, Throwable error) {
        if (code == -1) {
            return "服务返回数据错误";
        } else if (code == -2) {
            return "客户端处理数据错误";
        } else if (code > 500) {
            return "服务器升级中，请稍后使用";
        } else if (code == 401) {
            return "认证失败，请重新登录";
        } else if (code == 406) {
            return "当前帐号通过其他客户端登录，你被迫下线，如果这不是你本人的操作，那么你的密码有可能已经泄露，请重新登录后进入个人中心修改密码";
        } else if (error instanceof ApiRspContentException) {
            return ((ApiRspContentException) error).message;
        } else {
            return null;
        }
    }

    public static boolean dispatchError(int code, Throwable error) {
        return HttpClientManager.getInstance().getConfig().shouldRetry(code, error);
    }

    protected void onBefore() {
    }

    /**
     * 拿到数据
     */
    protected abstract void onData(T t);

    protected void onAfter() {
    }
}
