/*
 * The apis are collected in order by addApi, then call starts each on the calling thread, gives it
 * any cached data, and runs them in turn on AbsApi.EXECUTOR. Results are stored in a
 * WebRequestResult and every callback is posted to AbsApi.MAIN_EXECUTOR. A failure or abort ends
 * the loop, and finish always dismisses the dialog and tells each api and the batch callback that
 * it is over.
 */
package com.vallenix.android.common.network.api;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.network.api.callback.WebRequestCallback;
import com.vallenix.android.common.network.api.callback.WebRequestEmptyCallback;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs several apis one after another in the background as one request, under one loading dialog.
 * Each api hears of its own result as when called alone; the first failure stops the batch.
 * {@link #doInBackground} runs after every api has succeeded, still in the background.
 */
public class WebRequest {

    private final WebRequestCallback callback;
    /**
     * Read by the worker thread while it runs, so apis are to be added before call, not during it.
     */
    private final List<AbsApi<?, ?>> apis = new ArrayList<>();

    public WebRequest() {
        this(new WebRequestEmptyCallback());
    }

    public WebRequest(WebRequestCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns this so several apis can be chained before call.
     */
    public WebRequest addApi(AbsApi<?, ?> api) {
        apis.add(api);
        return this;
    }

    /** Extra work after the apis, on the worker thread. */
    protected void doInBackground() {
    }

    /** The dialog shown on the activity while the batch runs; null shows none. */
    protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
        return null;
    }

    public void call(final FbActivity activity) {
        // No activity means no dialog, so finish never touches a null activity for dismissal.
        final Class<? extends FbProgressDialogFragment> dialogClass = activity == null ? null : getLoadingDialogClass();
        if (dialogClass != null) {
            activity.getLifecycleDelegate().showDialog(dialogClass);
        }
        callback.onStart();
        // Start and cached delivery happen on the calling thread before any network work, so a
        // cached value can show while fresh data loads.
        for (AbsApi<?, ?> api : apis) {
            api.onStart();
            api.deliverCached();
        }
        AbsApi.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final WebRequestResult result = new WebRequestResult();
                for (final AbsApi<?, ?> api : apis) {
                    try {
                        // Each api runs synchronously in turn, so the second api starts only after
                        // the first has returned.
                        Object data = api.execute(activity);
                        result.addResult(data);
                        // Success is posted per api as soon as it returns, before the later apis
                        // run.
                        post(() -> deliverSuccess(api, data));
                    } catch (final ApiException e) {
                        // Only the failing api and the batch callback hear of the failure; the
                        // apis after it never run and get only onFinish.
                        post(() -> {
                            api.deliverFailure(e);
                            callback.onFailed(e);
                        });
                        finish(activity, dialogClass);
                        return;
                    } catch (RequestAbortedException e) {
                        finish(activity, dialogClass);
                        return;
                    }
                }
                // Reached only when every api succeeded; it runs on the worker thread, before
                // onSuccess is posted.
                doInBackground();
                post(() -> callback.onSuccess(result));
                finish(activity, dialogClass);
            }
        });
    }

    /**
     * The generic helper gives the wildcard api a named result type so the stored object can be
     * passed to onSuccess; the cast holds because data came from that same api's execute.
     */
    @SuppressWarnings("unchecked")
    private static <R> void deliverSuccess(AbsApi<?, R> api, Object data) {
        api.onSuccess((R) data);
    }

    private void finish(final FbActivity activity, final Class<? extends FbProgressDialogFragment> dialogClass) {
        post(() -> {
            // The activity may have been destroyed while the batch ran; dismissal is skipped then,
            // but the finish callbacks still run.
            if (dialogClass != null && !activity.isActivityDestroyed()) {
                activity.getLifecycleDelegate().dismissDialog(dialogClass);
            }
            for (AbsApi<?, ?> api : apis) {
                api.onFinish();
            }
            callback.onFinish();
        });
    }

    private static void post(Runnable runnable) {
        AbsApi.MAIN_EXECUTOR.execute(runnable);
    }
}
