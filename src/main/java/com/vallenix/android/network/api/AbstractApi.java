package com.vallenix.android.network.api;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import unnamed.ApiCallback;
import unnamed.ApiHosts;
import unnamed.Cancelable;
import unnamed.ClassRegistry;
import unnamed.HttpClientManager;
import unnamed.KeyValue;
import unnamed.MainThreadExecutor;
import unnamed.ParamsProvider;
import unnamed.ResponseParser;

/**
 * The older API base: builds the request from the url and form, calls it through the app's
 * OkHttp client, decodes the body through {@link #decodeResponse} (or the response parser) and
 * hands the result to the callback.
 */
public abstract class AbstractApi<Form extends ParamsProvider, Result> implements Cancelable<Result> {

    public static final MediaType STREAM_MEDIA_TYPE = MediaType.parse("application/octet-stream");
    public static final MediaType PUT_MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType RAW_BODY_MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");

    /** Whether a request may be answered from the API cache. */
    public enum CacheType {
        DEFAULT, FORCE_NETWORK
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Executor MAIN_EXECUTOR = new MainThreadExecutor();

    protected String url;
    protected ParamsProvider requestForm;
    private ApiCallback<Result> callback;
    private ResponseParser responseParser;
    private volatile boolean cancelled;
    private volatile Call httpCall;
    private ClassRegistry owner;

    protected AbstractApi(String urlPath, ParamsProvider form) {
        this(urlPath, form, null);
    }

    protected AbstractApi(String urlPath, ParamsProvider form, ApiCallback<Result> callback) {
        this.url = urlPath;
        this.requestForm = form;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public ApiCallback<Result> getCallback() {
        return callback;
    }

    /** The callback of a request made before its caller has one (the episode list requests). */
    public void setCallback(ApiCallback<Result> callback) {
        this.callback = callback;
    }

    public void setResponseParser(ResponseParser responseParser) {
        this.responseParser = responseParser;
    }

    protected boolean useResponseParser() {
        return responseParser != null;
    }

    public String getTag() {
        return getClass().getSimpleName();
    }

    /** Seconds the whole call may take; 0 keeps the client's own timeouts. */
    public int getTimeout() {
        return 0;
    }

    /** Seconds a response may be reused from the cache; 0 means no caching. */
    public int getCacheSeconds() {
        return 0;
    }

    /** A relative path is resolved against the API base url, then the app's url rewrite applies. */
    public String processUrl(String requestUrl) {
        if (requestUrl != null && !requestUrl.startsWith("http")) {
            requestUrl = ApiHosts.getBaseUrl() + (requestUrl.startsWith("/") ? requestUrl : "/" + requestUrl);
        }
        HttpClientManager.HttpConfig config = HttpClientManager.getInstance().getConfig();
        return config == null ? requestUrl : config.transformUrl(requestUrl);
    }

    /** The processed url, with the form's values as query parameters. */
    protected String buildUrl(String requestUrl) {
        HttpUrl httpUrl = HttpUrl.parse(processUrl(requestUrl));
        if (httpUrl == null) {
            return requestUrl;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (requestForm != null && !(this instanceof unnamed.FormApi)) {
            for (KeyValue keyValue : requestForm.listParams()) {
                builder.addQueryParameter(keyValue.getKey(), keyValue.getValue());
            }
        }
        return builder.build().toString();
    }

    /** A GET of {@link #buildUrl}; subclasses change the method and body. */
    public Request.Builder createRequestBuilder() {
        return new Request.Builder().url(buildUrl(url)).get();
    }

    public boolean shouldRetry(HttpStatusException e) {
        HttpClientManager.HttpConfig config = HttpClientManager.getInstance().getConfig();
        return config != null && config.shouldRetryOnStatus(e);
    }

    /** Decodes the body into the result; the default has no result. */
    public Result decodeResponse(String response) throws DecodeResponseException {
        return null;
    }

    /** Decodes the body text, under the name some requests override; the default is decodeResponse. */
    protected Result parseResponse(String response) throws ApiException {
        return decodeResponse(response);
    }

    protected void onSuccess(Result result) {
    }

    /** The failure of a call; the default hands it to {@link #onFailed}. */
    public void onError(ApiException e) {
        onFailed(e);
    }

    /** Passes the exception to the callback; an HTTP error goes to onHttpError first. */
    protected void onFailed(ApiException e) {
        if (callback == null) {
            return;
        }
        if (e instanceof HttpStatusException && callback.onHttpError((HttpStatusException) e)) {
            return;
        }
        callback.onError(e);
    }

    /** Runs the request on the calling thread and returns the decoded result. */
    public Result syncCall(ClassRegistry owner) throws ApiException {
        OkHttpClient client = HttpClientManager.getInstance().getClient();
        if (getTimeout() > 0) {
            client = client.newBuilder().callTimeout(getTimeout(), TimeUnit.SECONDS).build();
        }
        Request request = createRequestBuilder().tag(getTag()).build();
        boolean retried = false;
        while (true) {
            if (cancelled) {
                throw new ApiException("cancelled");
            }
            httpCall = client.newCall(request);
            try (Response response = httpCall.execute()) {
                if (!response.isSuccessful()) {
                    HttpStatusException e = new HttpStatusException(request.url().toString(), response.code());
                    if (!retried && shouldRetry(e)) {
                        retried = true;
                        continue;
                    }
                    throw e;
                }
                Result result = parseResponse(response);
                onResponse(response, result);
                return result;
            } catch (ApiException e) {
                throw e;
            } catch (IOException e) {
                throw new ApiException(e);
            }
        }
    }

    /** Reads the successful response; the default decodes its body text. */
    public Result parseResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        return decode(body == null ? "" : body.string());
    }

    /** Sees the raw response with its decoded result, on the worker thread; the app's config hears of it. */
    protected void onResponse(Response rawResponse, Result result) {
        HttpClientManager.HttpConfig config = HttpClientManager.getInstance().getConfig();
        if (config != null) {
            config.onResponse(this, rawResponse, result);
        }
    }

    @SuppressWarnings("unchecked")
    private Result decode(String text) throws ApiException {
        try {
            if (useResponseParser() && responseParser != null) {
                return (Result) responseParser.parse(text, this);
            }
            return parseResponse(text);
        } catch (ApiException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new DecodeResponseException(e);
        }
    }

    /** Runs the request in the background; the callback hears of it on the main thread. */
    public void call(ClassRegistry owner) {
        this.owner = owner;
        if (owner != null && owner.getRequestManager() != null) {
            owner.getRequestManager().addRequest(this);
        }
        if (callback != null) {
            callback.onStart();
        }
        EXECUTOR.execute(() -> {
            try {
                final Result result = syncCall(owner);
                MAIN_EXECUTOR.execute(() -> {
                    if (cancelled) {
                        return;
                    }
                    onSuccess(result);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                    finish();
                });
            } catch (final ApiException e) {
                MAIN_EXECUTOR.execute(() -> {
                    if (!cancelled) {
                        onError(e);
                    }
                    finish();
                });
            }
        });
    }

    public void fetch(ClassRegistry owner, CacheType cacheType) {
        call(owner);
    }

    /**
     * Off the main thread runs the request there, as {@link #syncCall} does, and returns its result
     * or throws its ApiException unchanged; on the main thread starts it as {@link #call} does and
     * returns null. Screens call it without a try, workers from methods that throw Exception.
     */
    public Result execute(ClassRegistry owner) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                return syncCall(owner);
            } catch (ApiException e) {
                throw AbstractApi.<RuntimeException>rethrow(e);
            }
        }
        call(owner);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <E extends Exception> E rethrow(Exception e) throws E {
        throw (E) e;
    }

    /** {@link #call} under the name some screens use. */
    public void request(ClassRegistry owner) {
        call(owner);
    }

    /** A start hook some requests override (feedback, image uploads); {@link #call} does not run it yet: running it changed older screens' flows (kyzz template guide, mini mock). */
    protected void onStart() {
    }

    /** Runs on the main thread when a {@link #call} ends, after success, failure or cancelling. */
    protected void onFinish() {
    }

    private void finish() {
        if (owner != null && owner.getRequestManager() != null) {
            owner.getRequestManager().removeRequest(this);
        }
        onFinish();
        if (callback != null) {
            if (cancelled) {
                callback.onCancel();
            }
            callback.onFinish();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        cancelled = true;
        Call c = httpCall;
        if (c != null) {
            c.cancel();
        }
    }
}
