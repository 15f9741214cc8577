/*
 * Base RxJava observer for API calls that turns non-success responses into errors and sends every
 * failure down one reporting path. onNext first rejects raw Retrofit Responses with a non-2xx
 * status. It then rejects BaseRsp bodies that fail the check chosen by codeCheckMode, and sends
 * both kinds to onError. Anything else goes to onSuccess. onError handles one forced-login case
 * itself and passes all other errors to handleError, which calls reportError. Both the success and
 * the error path end with disposeSubscription, which subclasses override for cleanup.
 */
package com.vallenix.android.zhaojiao.common.observer;

import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.LifecycleApiObserver;

import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.AppRuntime;
import unnamed.CollectionUtils2;
import unnamed.HttpClientManager;
import unnamed.Router;
import androidx.lifecycle.LifecycleOwner;

public abstract class ApiObserverCommon<T> extends LifecycleApiObserver<T> {
    public ApiObserverCommon(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }
    /**
     * 1 selects a strict check that the raw code is exactly 0, with the text taken from
     * getMessage. Any other value, including the default 0, uses isSuccess and takes the text from
     * getMsg.
     */
    protected int codeCheckMode;

    public ApiObserverCommon(int codeCheckMode) {
        // Chains to the lifecycle constructor with no owner before storing the mode.
        this(null);
        this.codeCheckMode = codeCheckMode;
    }

    public ApiObserverCommon(LifecycleOwner lifecycleOwner, int codeCheckMode) {
        super(lifecycleOwner);
        this.codeCheckMode = codeCheckMode;
    }


    public void handleError(Throwable e) {
        reportError(e, shouldShowError(e));
    }

    /**
     * Subclasses override this to hide the toast for chosen errors; by default every reported
     * error may show one.
     */
    protected boolean shouldShowError(Throwable e) {
        return true;
    }

    @Override
    public void onNext(T t) {
        if (t instanceof Response) {
            int code = ((Response) t).code();
            // For example, 204 passes through, while 302 or 500 is wrapped in an HttpException and
            // sent to onError.
            if (!(200 <= code && code < 300)) {
                onError(new HttpException(((Response) t)));
                return;
            }
        }
        if (t instanceof BaseRsp) {
            BaseRsp rsp = (BaseRsp) t;
            if (codeCheckMode == 1) {
                if (rsp.getCode() != 0) {
                    onError(new ApiRspContentException(rsp.getCode(), rsp.getMessage()));
                    return;
                }
            } else {
                if (!rsp.isSuccess()) {
                    onError(new ApiRspContentException(rsp.getCode(), rsp.getMsg()));
                    return;
                }
            }

        }
        // onSuccess runs before disposeSubscription, so a subclass's cleanup happens after the
        // payload has been handled.
        onSuccess(t);
        disposeSubscription();
    }

    @Override
    public final void onComplete() {

    }

    /**
     * 请求结束后回调
     */
    public void disposeSubscription() {

    }

    @Override
    public void onError(Throwable e) {
        if (e != null && e instanceof HttpException) {
            Response response = ((HttpException) e).response();
            // A 400 response whose forceType header equals "2" opens the login route in a new task
            // that clears the back stack. It returns early, skipping both handleError and
            // disposeSubscription.
            if (response != null && response.code() == 400 && "2".equals(response.headers().get("forceType"))) {
                Router.getInstance()
                        .open(AppRuntime.getInstance().getApplication(),
                                "/login/router?isCloseShow=false",
                                0,
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                return;
            }
        }

        handleError(e);
        disposeSubscription();
    }


    /**
     * 网络请求成功
     *
     * @param entity 数据实体
     */
    public abstract void onSuccess(T entity);

    public static void reportError(Throwable e, boolean showToast) {
        HttpClientManager.HttpConfig config = HttpClientManager.getInstance().getConfig();
        // HTTP errors never reach the toast below. Apart from 417, they go to the client config's
        // shouldRetryOnStatus hook instead.
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();

            // 417 不做处理
            if (code == 417) {
                return;
            }

            // Takes the URL from the raw response's request, so the status exception carries both
            // the URL and the code.
            String url = ((HttpException) e).response().raw().request().url().toString();
            config.shouldRetryOnStatus(new HttpStatusException(url, code));
            return;
        } else if (e != null) {
            e.printStackTrace();
        }

        if (showToast) {
            String errorMessage = null;
            if (e instanceof ApiRspContentException) {
                errorMessage = ((ApiRspContentException) e).message;
            }
            // Only ApiRspContentException supplies a message; for other errors the toast is shown
            // with empty text.
            ToastUtils.showShort(CollectionUtils2.isEmpty(errorMessage) ? "" : errorMessage);
        }
    }

}
