/*
 * Keeps one process-wide instance that holds the app's HttpConfig and a lazily built OkHttpClient.
 * configureClient is applied only when the client is first built, so a config set later does not
 * change the existing client.
 */
package unnamed;

import com.vallenix.android.network.exception.HttpStatusException;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 持有全局的 {@link OkHttpClient} 与应用提供的网络配置 {@link HttpConfig}。
 */
public class HttpClientManager {

    /**
     * The instance is created when the class loads, so getInstance never returns null.
     */
    private static final HttpClientManager INSTANCE = new HttpClientManager();

    private HttpConfig config;

    private OkHttpClient client;

    public static HttpClientManager getInstance() {
        return INSTANCE;
    }

    public HttpConfig getConfig() {
        return config;
    }

    public void setConfig(HttpConfig config) {
        this.config = config;
    }

    /**
     * 第一次调用时由 {@link HttpClientFactory} 创建，之后共用同一个
     */
    public synchronized OkHttpClient getClient() {
        // Because the method is synchronized, concurrent first callers share one build.
        if (client == null) {
            client = HttpClientFactory.buildClient(builder -> {
                // With no config set yet, the client is built without the app's interceptors.
                if (config != null) {
                    config.configureClient(builder);
                }
                return builder;
            });
        }
        return client;
    }

    /**
     * 应用对每个请求的处理：改写 url、决定是否重试、读写 cookie。
     */
    public interface HttpConfig {

        boolean isOffline();

        String transformUrl(String url);

        void onResponse(Cancelable request, Response response, Object data);

        boolean shouldRetryResponse(Response response);

        void clearSession();

        boolean shouldRetryOnStatus(HttpStatusException exception);

        boolean shouldRetry(int error, Throwable data);

        void execute(Runnable runnable);

        String getCacheDir2();

        boolean shouldIgnoreUrl(String url);

        List<Cookie> getCookies();

        void saveCookies(List<Cookie> cookies);

        /**
         * Adds the app's own interceptors when the shared client is first built.
         */
        default void configureClient(OkHttpClient.Builder builder) {
        }
    }
}
