/*
 * Holds one process-wide OkHttpClient, which is built lazily from an optional HttpConfig. When the
 * client is first built, configureClient lets the config adjust the builder, adds a 5 MiB disk
 * cache under the config's cache directory, limits the protocols to HTTP/1.1, and adds an
 * interceptor. That interceptor reads the config again on each request. Only that interceptor sees
 * a config set after the client is built.
 */
package unnamed;

import com.vallenix.android.network.exception.HttpStatusException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class AppNetwork {
  private static AppNetwork instance;
  private OkHttpClient client;
  private HttpConfig config;

  /**
   * The second null check inside the lock stops two threads that both saw null from each creating
   * an instance.
   */
  public static AppNetwork getInstance() {
    if (instance == null) {
      synchronized (AppNetwork.class) {
        if (instance == null) {
          instance = new AppNetwork();
        }
      }
    }
    return instance;
  }

  private AppNetwork() {
  }

  public HttpConfig getConfig() {
    return config;
  }

  public void setConfig(HttpConfig config) {
    this.config = config;
  }

  public OkHttpClient getClient() {
    if (client == null) {
      synchronized (AppNetwork.class) {
        if (client == null) {
          // Built once; later changes to config do not rebuild the client.
          client = HttpClientFactory.buildClient(this::configureClient);
        }
      }
    }
    return client;
  }

  /**
   * config.configure runs first, so the cache, protocol list and interceptor below are applied
   * after anything it set. For example, a cache it set is replaced when a cache directory path is
   * given.
   */
  private OkHttpClient.Builder configureClient(OkHttpClient.Builder builder) {
    if (config != null) {
      config.configure(builder);
    }

    if (config != null && !StringUtils.isEmpty(config.getCacheDirPath())) {
      // For example, a cache dir path of "/data/c" gives "/data/c/http"; 5 * 1024 * 1024 =
      // 5,242,880 bytes.
      File cache = new File(config.getCacheDirPath() + "/http");
      builder.cache(new Cache(cache, 5 * 1024 * 1024));
    }

    builder.protocols(Arrays.asList(Protocol.HTTP_1_1));

    builder.addInterceptor(this::applyCacheControl);
    return builder;
  }

  // Without network, allow any stale cached response.
  private Response applyCacheControl(Interceptor.Chain chain) throws IOException {
    Request request = chain.request();
    // With no config the request is passed on unchanged; with a config this check is repeated on
    // every request.
    if (config != null && !config.isNetworkAvailable()) {
      request = request.newBuilder()
          .cacheControl(new CacheControl.Builder()
              .maxStale(Integer.MAX_VALUE, TimeUnit.SECONDS)
              .build())
          .build();
    }
    return chain.proceed(request);
  }

  /**
   * Settings and hooks the network layer asks the application for. configure and handleResponse
   * have defaults: configure does nothing and handleResponse returns false.
   */
  public interface HttpConfig {
    String convert(String value);

    @Deprecated
    void reset();

    @Deprecated
    void execute(Runnable onRequest);

    @Deprecated
    void onResponse(Cancelable cancelable, Response response, Object result);

    @Deprecated
    default void configure(OkHttpClient.Builder builder) {
    }

    @Deprecated
    boolean handleHttpStatusException(HttpStatusException exception);

    default boolean handleResponse(Response response) {
      return false;
    }

    boolean handleError(int code, Throwable cause);

    boolean isExcluded(String path);

    void saveCookies(List<Cookie> cookies);

    List<Cookie> loadCookies();

    boolean isNetworkAvailable();

    String getCacheDirPath();
  }

}
