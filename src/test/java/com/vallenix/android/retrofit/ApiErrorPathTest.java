/*
 * Drives requests through a Retrofit service built on HttpClientManager's client against a local
 * ApiStandIn server, then checks where each failure lands: which observer callback fires, what the
 * exception carries, and what the RecordingConfig was handed. setUp installs a fresh
 * RecordingConfig on the HttpClientManager singleton and builds the service on that singleton's
 * client. Three tests subscribe with ApiObserverNew, BaseRspObserver and ApiObserver and check
 * right after subscribing. The fourth runs a PKUserPortalRequest and polls the main looper until
 * its callbacks arrive.
 */
package com.vallenix.android.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.retrofit.observer.BaseRspObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import okhttp3.Cookie;
import okhttp3.Response;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiHosts;
import unnamed.Cancelable;
import unnamed.HttpClientManager;
import unnamed.PKUserPortalRequest;

/**
 * The API layer's error paths: a request goes through the app's OkHttp client (HttpClientManager)
 * to the stand-in server, and the failure reaches the observer the way the observers define.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiErrorPathTest {

    private static final String PATH = "/android/xingce/exercise";

    /**
     * One call whose JSON body Gson parses into BaseRsp<String>, returned as an RxJava Observable.
     */
    interface ExerciseApi {
        @GET("android/xingce/exercise")
        Observable<BaseRsp<String>> exercise();
    }

    /** The HttpConfig the application installs, reduced to recording what the layer hands it. */
    static class RecordingConfig implements HttpClientManager.HttpConfig {
        /**
         * Each list keeps, in order, every value the layer passed to the matching callback; the
         * tests read them once subscribe has returned.
         */
        final List<HttpStatusException> statuses = new ArrayList<>();
        final List<Integer> retryCodes = new ArrayList<>();
        final List<Throwable> retryErrors = new ArrayList<>();

        @Override public boolean isOffline() { return false; }
        @Override public String transformUrl(String url) { return url; }
        @Override public void onResponse(Cancelable request, Response response, Object data) { }
        @Override public boolean shouldRetryResponse(Response response) { return false; }
        @Override public void clearSession() { }
        /**
         * Returning false here and from shouldRetry below asks for no retry, so each failure is
         * recorded once per attempt.
         */
        @Override public boolean shouldRetryOnStatus(HttpStatusException exception) { statuses.add(exception); return false; }
        @Override public boolean shouldRetry(int error, Throwable data) { retryCodes.add(error); retryErrors.add(data); return false; }
        /**
         * Runs handed work at once on the calling thread, so it has finished before execute
         * returns.
         */
        @Override public void execute(Runnable runnable) { runnable.run(); }
        @Override public String getCacheDir2() { return ""; }
        /**
         * True for every URL that ApiHosts.isApiHost rejects, so only API-host URLs are left
         * unignored.
         */
        @Override public boolean shouldIgnoreUrl(String url) { return !ApiHosts.isApiHost(url); }
        @Override public List<Cookie> getCookies() { return Collections.emptyList(); }
        @Override public void saveCookies(List<Cookie> cookies) { }
    }

    private ApiStandIn server;
    private RecordingConfig config;
    private ExerciseApi api;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        config = new RecordingConfig();
        // The singleton's config is replaced in every setUp, so each test starts with empty
        // recording lists.
        HttpClientManager.getInstance().setConfig(config);
        // RxJava2CallAdapterFactory.create() runs calls synchronously, so subscribe performs the
        // request and delivers every callback on the test thread before it returns; the assertions
        // straight after subscribe rely on this.
        api = new Retrofit.Builder()
                .baseUrl(ApiHosts.getBaseUrl() + "/")
                .client(HttpClientManager.getInstance().getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ExerciseApi.class);
    }

    @After
    public void tearDown() {
        // Only the server is stopped; the config stays on the singleton until the next setUp
        // replaces it.
        server.stop();
    }

    @Test
    public void failedRspCodeBecomesApiRspContentExceptionAndSkipsOnData() {
        // HTTP 200 whose body has code 0 and a data field; the test expects code 0 to count as a
        // failed response, so onData never runs and handleError gets an ApiRspContentException
        // carrying code 0 and msg.
        server.answer(PATH, "{\"code\":0,\"msg\":\"exercise closed\",\"data\":\"x\"}");
        List<Object> data = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();

        api.exercise().subscribe(new ApiObserverNew<BaseRsp<String>>() {
            @Override
            public void onData(BaseRsp<String> rsp) {
                data.add(rsp);
            }

            @Override
            public void handleError(Throwable e) {
                errors.add(e);
            }
        });

        assertTrue(data.isEmpty());
        assertEquals(1, errors.size());
        // The cast is part of the check: any other exception type fails the test with
        // ClassCastException.
        ApiRspContentException e = (ApiRspContentException) errors.get(0);
        assertEquals(0, e.code);
        assertEquals("exercise closed", e.message);
        // The request went through the app's client, which names itself to the server.
        assertEquals("mainsite-android", server.requests(PATH).get(0).headers.get("User-agent").get(0));
    }

    @Test
    public void failedRspCodeIsDispatchedToTheConfigWithItsCode() {
        // Code 2 and no data field; BaseRspObserver is expected to pass code 2 and the exception
        // to the config's shouldRetry without calling onRspData.
        server.answer(PATH, "{\"code\":2,\"msg\":\"no quota\"}");
        List<String> data = new ArrayList<>();

        api.exercise().subscribe(new BaseRspObserver<String>() {
            @Override
            protected void onRspData(String d) {
                data.add(d);
            }
        });

        assertTrue(data.isEmpty());
        // Exactly one shouldRetry call, with code 2.
        assertEquals(Collections.singletonList(2), config.retryCodes);
        assertEquals("no quota", ((ApiRspContentException) config.retryErrors.get(0)).message);
    }

    @Test
    public void httpErrorStatusReachesTheConfigAsHttpStatusException() {
        // No answer is set for the path, so the stand-in replies 404.
        List<ApiException> failures = new ArrayList<>();
        List<Object> data = new ArrayList<>();

        // No answer is set, so the reply is 404 and Retrofit raises HttpException; ApiObserver is
        // expected to wrap it in an ApiException whose getHttpCode is 404 and whose cause is that
        // HttpException.
        api.exercise().subscribe(new ApiObserver<BaseRsp<String>>() {
            @Override
            public void onData(BaseRsp<String> rsp) {
                data.add(rsp);
            }

            @Override
            public void onApiException(ApiException ex) {
                failures.add(ex);
                // Calling super keeps ApiObserver's default handling on the path alongside the
                // recording.
                super.onApiException(ex);
            }
        });

        assertTrue(data.isEmpty());
        assertEquals(404, failures.get(0).getHttpCode());
        assertTrue(failures.get(0).getCause() instanceof HttpException);
        // The config saw the 404 once, as an HttpStatusException whose URL contains the path.
        assertEquals(1, config.statuses.size());
        assertEquals(404, config.statuses.get(0).getStatusCode());
        assertTrue(config.statuses.get(0).getUrl().contains(PATH));
        assertFalse(server.requests(PATH).isEmpty());
    }

    /**
     * The older api base, as the PK home loads its portal: a failed call reaches onFailed and then
     * onFinish, where the screen dismisses its loading dialog.
     */
    @Test
    public void failedAbstractApiCallReachesOnFailedThenOnFinish() throws Exception {
        // Status 500 with an empty body for the PK portal path.
        server.answer("/android/xingce/pk/pkIndex", 500, "");
        // Copy-on-write so the list can be appended from a callback thread while the polling loop
        // below reads it.
        List<String> events = new CopyOnWriteArrayList<>();

        // execute(null) starts the request and returns before the callbacks run, so the loop below
        // idles the main looper until finish appears.
        new PKUserPortalRequest("xingce") {
            @Override
            protected void onSuccess(com.vallenix.android.module.pk.data.PKUserPortal portal) {
                events.add("success");
            }

            @Override
            protected void onFailed(com.vallenix.android.network.exception.ApiException e) {
                events.add("failed " + ((HttpStatusException) e).getStatusCode());
            }

            @Override
            protected void onFinish() {
                events.add("finish");
            }
        }.execute(null);

        // Up to 300 rounds of 10 ms, about 3 seconds, each idling the main looper so posted
        // callbacks run.
        for (int i = 0; i < 300 && !events.contains("finish"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Order counts: onFailed with status 500 first, then onFinish, and onSuccess never.
        assertEquals(Arrays.asList("failed 500", "finish"), events);
    }
}
