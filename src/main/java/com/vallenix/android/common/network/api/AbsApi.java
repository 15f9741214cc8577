package com.vallenix.android.common.network.api;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.network.api.callback.ApiCallback;
import com.vallenix.android.common.network.http.HttpTask;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

import unnamed.Cancelable;
import unnamed.HttpClientManager;
import unnamed.MainThreadExecutor;
import unnamed.ParamsProvider;

/**
 * Base of the older API family. A subclass names the HTTP method (through its task) and decodes
 * the response; callers override the hooks (onSuccess, onFailed, onFinish...) or pass a callback.
 * {@link #call} runs in the background and reports on the main thread, with an optional loading
 * dialog on the activity; {@link #syncCall} runs on the calling thread. A result from
 * {@link #getCachedResult} is delivered first, then the request runs.
 */
public abstract class AbsApi<Form extends ParamsProvider, Result> implements IServerApi<Result>, Cancelable<Result> {

    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    static final Executor MAIN_EXECUTOR = new MainThreadExecutor();

    protected String baseUrl;
    protected Form form;
    private ApiCallback<Result> callback;
    private volatile HttpTask<Result> task;
    private volatile boolean cancelled;

    protected AbsApi(String url, Form form) {
        this(url, form, null);
    }

    protected AbsApi(String url, Form form, ApiCallback<Result> callback) {
        this.baseUrl = url;
        this.form = form;
        this.callback = callback;
    }

    public String getUrl() {
        return baseUrl;
    }

    protected abstract String apiName();

    /** The task that sends this api's request. */
    protected abstract HttpTask<Result> onCreateTask();

    protected abstract Result decodeResponse(HttpResponse response) throws DecodeResponseException;

    /** Hands the task this api's request and response hooks. */
    protected ExecutorCallback<Result> getExecutorCallback() {
        return new ExecutorCallback<Result>() {
            @Override
            public void onPreProcess(HttpUriRequest request) {
                AbsApi.this.onPreProcess(request);
            }

            @Override
            public void onPostProcess(HttpResponse response) {
                AbsApi.this.onPostProcess(response);
            }

            @Override
            public Result decodeResponse(HttpResponse response) throws DecodeResponseException {
                return AbsApi.this.decodeResponse(response);
            }
        };
    }

    /** Last changes to the request before it is sent. */
    protected void onPreProcess(HttpUriRequest request) {
    }

    protected void onPostProcess(HttpResponse response) {
    }

    /** Runs on the worker thread with the freshly decoded result, e.g. to store it. */
    protected void afterDecode(Result data) {
    }

    /** A locally kept result to show before the request answers; null when there is none. */
    public Result getCachedResult() {
        return null;
    }

    /** The dialog shown on the activity while {@link #call} runs; null shows none. */
    protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
        return null;
    }

    protected void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    protected void onSuccess(Result data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    protected void onFailed(ApiException e) {
        if (callback != null) {
            callback.onFailed(e);
        }
    }

    /** True means the status was dealt with here, so the app's own handling of it is skipped. */
    protected boolean onHttpStatusException(HttpStatusException e) {
        return callback != null && callback.onHttpStatusException(e);
    }

    /** The request was cancelled or its screen went away before it ended. */
    protected void onAborted(RequestAbortedException e) {
    }

    protected void onFinish() {
        if (callback != null) {
            callback.onFinish();
        }
    }

    @Override
    public Result syncCall(FbActivity activity) throws ApiException, RequestAbortedException {
        try {
            return execute(activity);
        } catch (HttpStatusException e) {
            // A status the API deals with itself (an expired account's dialog) yields no result.
            if (onHttpStatusException(e)) {
                return null;
            }
            throw e;
        }
    }

    /** The request itself: an HTTP status comes out as its exception. */
    Result execute(FbActivity activity) throws ApiException, RequestAbortedException {
        if (cancelled || (activity != null && activity.isActivityDestroyed())) {
            throw new RequestAbortedException();
        }
        task = onCreateTask();
        Result result = task.execute();
        if (cancelled) {
            throw new RequestAbortedException();
        }
        afterDecode(result);
        return result;
    }

    /** Runs the request in the background; the hooks run on the main thread. */
    public void call(final FbActivity activity) {
        if (activity != null) {
            activity.getRequestManager().addRequest(this);
        }
        final Class<? extends FbProgressDialogFragment> dialogClass = activity == null ? null : getLoadingDialogClass();
        if (dialogClass != null) {
            activity.getLifecycleDelegate().showDialog(dialogClass);
        }
        onStart();
        deliverCached();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Result result = execute(activity);
                    MAIN_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancelled) {
                                onSuccess(result);
                            }
                            finish(activity, dialogClass);
                        }
                    });
                } catch (final ApiException e) {
                    MAIN_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancelled) {
                                deliverFailure(e);
                            }
                            finish(activity, dialogClass);
                        }
                    });
                } catch (final RequestAbortedException e) {
                    MAIN_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            onAborted(e);
                            finish(activity, dialogClass);
                        }
                    });
                }
            }
        });
    }

    void deliverCached() {
        Result cached = getCachedResult();
        if (cached != null) {
            onSuccess(cached);
        }
    }

    /** An HTTP status goes to onHttpStatusException, then to the app unless handled; then onFailed. */
    void deliverFailure(ApiException e) {
        if (e instanceof HttpStatusException) {
            HttpStatusException statusException = (HttpStatusException) e;
            if (!onHttpStatusException(statusException)) {
                HttpClientManager.HttpConfig config = HttpClientManager.getInstance().getConfig();
                if (config != null) {
                    config.shouldRetryOnStatus(statusException);
                }
            }
        }
        onFailed(e);
    }

    private void finish(FbActivity activity, Class<? extends FbProgressDialogFragment> dialogClass) {
        if (activity != null) {
            activity.getRequestManager().removeRequest(this);
            if (dialogClass != null && !activity.isActivityDestroyed()) {
                activity.getLifecycleDelegate().dismissDialog(dialogClass);
            }
        }
        onFinish();
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        cancelled = true;
        HttpTask<Result> t = task;
        if (t != null) {
            t.abort();
        }
    }
}
