package unnamed;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientFactory {

    /**
     * 构建 {@link OkHttpClient} 客户端
     *
     * @param builderMapper builder的装饰器
     */
    public static OkHttpClient buildClient(ValueMapper<OkHttpClient.Builder, OkHttpClient.Builder> builderMapper) {
        OkHttpClient.Builder builder = createBuilder();
        if (builderMapper != null) {
            builder = builderMapper.apply(builder);
        }
        return builder.build();
    }

    public static OkHttpClient.Builder createBuilder() {
        OkHttpClient.Builder builder = defaultBuilder();

        builder.addNetworkInterceptor(new NetworkLogInterceptor())
                .addInterceptor(chain -> proceedWithHeaders(chain));
        return builder;
    }

    private static Response proceedWithHeaders(Interceptor.Chain chain) throws IOException {
        final HttpClientManager.HttpConfig config = HttpClientManager.getInstance().getConfig();

        String urlString = chain.request().url().toString();
        boolean ignore = config.shouldIgnoreUrl(urlString);

        if (!ignore) {
            String url = config.transformUrl(urlString);
            urlString = url;
        }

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
        CookieRefresher.logRecoverySuccess(response);
        return response;
    }

    public static OkHttpClient.Builder defaultBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .followRedirects(false)
                .dns(HostMappingDns.INSTANCE)
                .cookieJar(CookieUtils.createCookieJar())
                .retryOnConnectionFailure(true)
                .authenticator(CookieRefresher.authenticator());
    }

    static class NetworkLogInterceptor implements Interceptor {

        private NetworkLogInterceptor() {
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            return NetworkLogger.proceedAndLog(chain, chain.request());
        }
    }
}
