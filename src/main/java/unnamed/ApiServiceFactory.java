/*
 * Hands out one factory per call-adapter mode and caches Retrofit service proxies inside each
 * factory. getInstance maps an invalid mode to 0 and keeps one factory per mode in a static
 * SparseArray. createService keeps one proxy per base URL and interface pair. getRetrofit keeps
 * one Retrofit per base URL, built from the shared RetrofitHolder with a call adapter chosen by
 * the mode. buildRetrofit dereferences RetrofitHolder.getInstance(), so a holder must be set
 * before the first service is created.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.Observable;

/**
 * 创建 apiService 实例
 *
 */

public class ApiServiceFactory {
    private static SparseArray<ApiServiceFactory> instances = new SparseArray<>();
    private HashMap<String, Retrofit> retrofits = new HashMap<>();
    private HashMap<String, Object> services = new HashMap<>();
    private boolean initialized = false;
    private int apiType;

    private ApiServiceFactory(int apiType) {
        this.apiType = apiType;
    }

    public static ApiServiceFactory getInstance() {
        return getInstance(2);
    }

    /**
     * Unknown types fall back to mode 0, which gets the plain RxJava2 adapter. The method is
     * already synchronized on the class, so the inner check under the same lock only matters when
     * a factory is first created for a type.
     */
    public static synchronized ApiServiceFactory getInstance(int apiType) {
        if (!RouteTypeChecker.isValidType(apiType)) {
            apiType = 0;
        }
        ApiServiceFactory factory = instances.get(apiType);
        if (factory == null) {
            synchronized (ApiServiceFactory.class) {
                factory = instances.get(apiType);
                if (factory == null) {
                    factory = new ApiServiceFactory(apiType);
                    instances.put(apiType, factory);
                }
            }
        }
        return factory;
    }

    public synchronized <T> T createService(String baseUrl, Class<T> cls) {
        String key = baseUrl + "|" + cls.getName();
        Object service = services.get(key);
        if (service == null) {
            service = getRetrofit(baseUrl).create(cls);
            services.put(key, service);
        }

        return (T) service;
    }

    private Retrofit buildRetrofit(String baseUrl) {
        // newBuilder().build2() copies the shared holder, so the builder starts from its Retrofit,
        // cache layers and client without altering the holder itself.
        Retrofit.Builder retrofitBuilder = RetrofitHolder.getInstance()
                .newBuilder()
                .build2()
                .createRetrofitBuilder()
                .baseUrl(baseUrl);
        // 1: 指定发起请求的 Scheduler；2: 另外切换 Observable 的回调线程；其他: 默认适配器
        if (apiType == 1) {
            retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.io()));
        } else if (apiType == 2) {
            // Mode 2 subscribes on the IO scheduler and delivers Observable results on the main
            // thread.
            retrofitBuilder.addCallAdapterFactory(new ObserveOnCallAdapterFactory(IoScheduler.io(), MainScheduler.mainThread()));
        } else {
            retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        }
        return retrofitBuilder.build();
    }

    public OkHttpClient getHttpClient() {
        return HttpClientManager.getInstance().getClient();
    }

    /**
     * One Retrofit per base URL is shared by every service interface created against that URL.
     */
    private Retrofit getRetrofit(String baseUrl) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = buildRetrofit(baseUrl);
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
