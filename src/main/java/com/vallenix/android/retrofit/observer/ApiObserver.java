/*
 * Observer for a request that delivers either a Retrofit Response or a body object. A non-2xx
 * Response becomes an HttpException sent through onError. Anything else goes to onData, then the
 * disposeSubscription hook, then a possible toast for a failed BaseRsp. onError wraps every error
 * in ApiException, and handleError reads its cause: timeouts and other non-HTTP failures get a
 * fixed toast, while HTTP statuses go to handleHttpError and the shared HttpClientManager config.
 */
package com.vallenix.android.retrofit.observer;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.HttpClientManager;
import androidx.lifecycle.LifecycleOwner;

public abstract class ApiObserver<T> extends LifecycleApiObserver<T> {
    public ApiObserver() {
        this(null);
    }

    public ApiObserver(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    /**
     * 请求成功返回数据时回调，之后调用 disposeSubscription。
     */
    public abstract void onData(T t);

    /**
     * 可以显示toast
     */
    public boolean shouldHandleCode(int code) {
        // Returns false by default, so a failed BaseRsp message is never toasted unless a subclass
        // opts in for that code.
        return false;
    }

    /**
     * 显示toast
     */
    private void showRspToast(T t) {
        if (!(t instanceof BaseRsp)) {
            return;
        }
        BaseRsp rsp = (BaseRsp) t;
        if (rsp.isSuccess()) {
            return;
        }
        if (shouldHandleCode(rsp.getCode())) {
            ToastUtils.showShort(rsp.getMsg());
        }
    }

    @Override
    public void onNext(T t) {
        if (t instanceof Response) {
            Response response = ((Response) t);
            boolean isHttpSuccess = response.code() >= 200 && response.code() < 300;
            if (!isHttpSuccess) {
                onError(new HttpException(response));
                return;
            }
        }
        // onData runs before the toast, so subclasses receive the body even when it reports
        // failure.
        onData(t);
        disposeSubscription();
        showRspToast(t);
    }

    public void disposeSubscription() {
    }

    @Override
    public void onComplete() {
        //No impl.
    }

    @Override
    public void onError(Throwable e) {
        ApiException apiException = new ApiException(e);
        onApiException(apiException);
        disposeSubscription();
    }

    /**
     * 统一错误的处理逻辑。
     */
    public void onApiException(ApiException ex) {
        if (ex != null) {
            ex.printStackTrace();
        }
        handleError(ex);
    }

    protected void handleError(Throwable e) {
        if (e == null) {
            return;
        }

        // When called from onError, e is the wrapping ApiException and the original error is its
        // cause; a 404 Response, for example, arrives as an HttpException cause and goes to
        // handleHttpError without a toast.
        if (e.getCause() instanceof SocketTimeoutException) {
            ToastUtils.showShort("请求超时");
        } else if (e.getCause() instanceof HttpException) {
            HttpException httpException = ((HttpException) e.getCause());
            handleHttpError(httpException.response().raw().request().url().toString(), httpException.code());
        } else {
            ToastUtils.showShort("网络不可用");
        }
    }

    /**
     * 返回 true 表示该 code 需要特殊处理。
     */
    public static boolean handleHttpError(String url, int code) {
        HttpClientManager.HttpConfig config = HttpClientManager.getInstance().getConfig();
        // A 504 while the config reports offline clears the session and returns true without
        // asking shouldRetryOnStatus; handleError ignores the return value.
        if (code == 504 && config.isOffline()) {
            config.clearSession();
            return true;
        }

        HttpStatusException exception = new HttpStatusException(url, code);
        return config.shouldRetryOnStatus(exception);
    }
}
