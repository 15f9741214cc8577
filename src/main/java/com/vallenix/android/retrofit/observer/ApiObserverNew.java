/*
 * Reports both HTTP failures and failed response bodies through onError: a non-2xx Response
 * becomes an HttpException, and a BaseRsp with isSuccess false becomes an ApiRspContentException
 * carrying its code and message. Only a successful value reaches onData, followed by the
 * disposeSubscription hook; onError runs handleError and then the same hook. handleErrorWithToast
 * passes HTTP errors to the shared HttpClientManager config and logs other errors remotely before
 * an optional toast.
 */
package com.vallenix.android.retrofit.observer;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;

import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.CollectionUtils2;
import unnamed.ErrorFormatter;
import unnamed.HttpClientManager;
import androidx.lifecycle.LifecycleOwner;
import unnamed.RemoteLogger;

/**
 * 标准化处理异常, 处理http的异常，{@link ApiRspContentException}解析返回包的异常
 * <p>
 * 更新请求结果回调范围，rsp的解析类{@link BaseRsp}接口统一解析处理
 * 错误的展示toast是可控的， 即{@link #shouldShowToast(Throwable)}
 */
public abstract class ApiObserverNew<T> extends LifecycleApiObserver<T> {

    public ApiObserverNew() {
        this(null);
    }

    public ApiObserverNew(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    /**
     * 请求成功返回数据时回调，之后调用{@link #disposeSubscription()}
     *
     * @param t rsp的body数据
     */
    public abstract void onData(T t);

    /**
     * By default every non-HTTP error may show a toast; override this to silence chosen errors.
     */
    protected boolean shouldShowToast(Throwable e) {
        return true;
    }

    @Override
    public final void onComplete() {
//        no impl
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

        if (t instanceof BaseRsp) {
            BaseRsp rsp = (BaseRsp) t;

            if (!rsp.isSuccess()) {
                ApiRspContentException exception = new ApiRspContentException(
                        rsp.getCode(),
                        rsp.getMsg()
                );
                onError(exception);
                return;
            }
        }

        onData(t);
        disposeSubscription();
    }

    @Override
    public void onError(Throwable e) {
        handleError(e);
        disposeSubscription();
    }

    public void handleError(Throwable e) {
        handleErrorWithToast(e, shouldShowToast(e));
    }

    public static void handleErrorWithToast(Throwable e, boolean shouldShowToast) {
        HttpClientManager.HttpConfig config = HttpClientManager.getInstance().getConfig();
        // HTTP status errors go only to shouldRetryOnStatus and return early, so they are neither
        // logged nor toasted here.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            int statusCode = httpException.code();
            String url = httpException.response().raw().request().url().toString();
            HttpStatusException exception = new HttpStatusException(
                    url, statusCode
            );
            config.shouldRetryOnStatus(exception);

            return;
        }

        if (e != null) {
            e.printStackTrace();
        }
        // 记录详细错误
        RemoteLogger.getInstance().log("error", null, ErrorFormatter.format(e));

        if (!shouldShowToast) {
            return;
        }
        // Only an ApiRspContentException supplies text; any other error, or a failed body with no
        // message, shows the generic retry message.
        String message = e instanceof ApiRspContentException ? ((ApiRspContentException) e).message : null;
        ToastUtils.showShort(CollectionUtils2.isEmpty(message) ? "网络错误，请稍后重试" : message);
    }

    /**
     * Empty hook that runs after onData and after onError; it does not release the Disposable held
     * by LifecycleApiObserver.
     */
    public void disposeSubscription() {

    }
}
