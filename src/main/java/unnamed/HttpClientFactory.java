/*
 * Builds the app's OkHttp clients with shared defaults: 10-second timeouts, no automatic
 * redirects, a custom DNS, a cookie jar and CookieRefresher's authenticator. createBuilder adds an
 * application interceptor that rewrites each request's URL, User-Agent and trace id, plus a
 * network interceptor that logs each exchange. buildClient then lets a caller adjust the builder.
 * Both methods re-append BASE_URL_REDIRECT so it stays last among the application interceptors,
 * whatever else was added.
 */
package unnamed;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientFactory {

    /**
     * Every client built here sends its requests through this: with the base URL set
     * ({@link ApiHosts#BASE_URL_PROPERTY}) each goes there, keeping its path and query, and names the
     * host it was meant for in {@link ApiHosts#ORIGINAL_HOST_HEADER}; a websocket goes to
     * {@link ApiHosts#WEBSOCKET_URL_PROPERTY} when that is set. It runs after the app's own
     * interceptors, so they see the host the code names.
     */
    private static final Interceptor BASE_URL_REDIRECT = chain -> {
        Request request = chain.request();
        HttpUrl target = "websocket".equalsIgnoreCase(request.header("Upgrade"))
                ? ApiHosts.redirectWebSocket(request.url()) : ApiHosts.redirect(request.url());
        if (target == null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder()
                .url(target)
                .header(ApiHosts.ORIGINAL_HOST_HEADER, request.url().host())
                .build());
    };

    /**
     * 构建 {@link OkHttpClient} 客户端
     *
     * @param builderMapper builder的装饰器
     */
    public static OkHttpClient buildClient(ValueMapper<OkHttpClient.Builder, OkHttpClient.Builder> builderMapper) {
        // Starts from createBuilder, so the mapper receives a builder that already has the header
        // and logging interceptors.
        OkHttpClient.Builder builder = createBuilder();
        if (builderMapper != null) {
            builder = builderMapper.apply(builder);
        }
        // Re-applied after the mapper, since interceptors it added would otherwise come after
        // BASE_URL_REDIRECT.
        return redirectLast(builder).build();
    }

    public static OkHttpClient.Builder createBuilder() {
        OkHttpClient.Builder builder = defaultBuilder();

        builder.addNetworkInterceptor(new NetworkLogInterceptor())
                .addInterceptor(chain -> proceedWithHeaders(chain));
        return redirectLast(builder);
    }

    /**
     * Removal matches the single static instance, so the interceptor ends up in the list once, at
     * the end, even when this is called repeatedly.
     */
    private static OkHttpClient.Builder redirectLast(OkHttpClient.Builder builder) {
        builder.interceptors().remove(BASE_URL_REDIRECT);
        builder.interceptors().add(BASE_URL_REDIRECT);
        return builder;
    }

    /**
     * Ignored URLs keep their form and later get no client_context_id; all others go through
     * config.transformUrl first. Each attempt gets a fresh UUID as both the traceId header and the
     * request's String tag, which NetworkLogger and CookieRefresher read back.
     */
    private static Response proceedWithHeaders(Interceptor.Chain chain) throws IOException {
        final HttpClientManager.HttpConfig config = HttpClientManager.getInstance().getConfig();

        String urlString = chain.request().url().toString();
        boolean ignore = config.shouldIgnoreUrl(urlString);

        if (!ignore) {
            urlString = config.transformUrl(urlString);
        }

        // The trace id stays empty if UUID generation throws.
        String traceId = "";
        try {
            traceId = UUID.randomUUID().toString();
        } catch (Exception ignored) {

        }

        Request request = chain.request()
                .newBuilder()
                .header("User-Agent", "mainsite-android")
                .header("traceId", traceId)
                .tag(String.class, traceId)
                .url(urlString)
                .build();

        Response response = NetworkLogger.proceedWithContextId(chain, request, ignore);
        // Every response passes here; CookieRefresher logs it only when the request has a
        // non-empty String tag.
        CookieRefresher.logRecoverySuccess(response);
        return response;
    }

    /**
     * followRedirects(false) hands 3xx responses to the caller instead of following them.
     * BASE_URL_REDIRECT is added here first, and redirectLast later moves it to the end.
     */
    public static OkHttpClient.Builder defaultBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .followRedirects(false)
                .dns(HostMappingDns.INSTANCE)
                .cookieJar(CookieUtils.createCookieJar())
                .retryOnConnectionFailure(true)
                .authenticator(CookieRefresher.authenticator())
                .addInterceptor(BASE_URL_REDIRECT);
    }

    /**
     * Runs as a network interceptor, so it sees and times each request as actually sent, including
     * the retry returned by the authenticator.
     */
    static class NetworkLogInterceptor implements Interceptor {

        private NetworkLogInterceptor() {
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            return NetworkLogger.proceedAndLog(chain, chain.request());
        }
    }
}
