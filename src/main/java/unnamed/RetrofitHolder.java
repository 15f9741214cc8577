/*
 * Holds a base Retrofit, an OkHttp client and two optional cache layers, shared through a static
 * instance that setInstance installs. createRetrofitBuilder hands out a Retrofit builder that uses
 * the client directly when neither layer is set, and otherwise a call factory routed through
 * executeWithCache. That method adds an offline max-stale directive when configured, then wraps
 * the OkHttp call in CachingCall and VersionTrackingCall for whichever layers are present.
 * RetrofitHolderBuilder copies an existing holder's fields so a variant can be built with some of
 * them replaced.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;

public class RetrofitHolder {

    /**
     * Null until setInstance runs; getInstance returns it as is.
     */
    private static RetrofitHolder instance;

    public static RetrofitHolder getInstance() {
        return instance;
    }

    public static void setInstance(RetrofitHolder instance) {
        RetrofitHolder.instance = instance;
    }

    private final Retrofit retrofit;
    private final CacheStrategy cacheStrategy;
    private final CacheVersionManager cacheMode;
    private final OkHttpClient httpClient;

    private RetrofitHolder(Retrofit retrofit, CacheStrategy cacheStrategy,
            CacheVersionManager cacheMode, OkHttpClient httpClient) {
        this.retrofit = retrofit;
        this.cacheStrategy = cacheStrategy;
        this.cacheMode = cacheMode;
        this.httpClient = httpClient;
    }

    /**
     * Each call returns a fresh builder from the stored Retrofit, so callers can set a base URL
     * and adapters without changing the shared one.
     */
    public Retrofit.Builder createRetrofitBuilder() {
        Retrofit.Builder builder = retrofit.newBuilder();
        if (cacheStrategy == null && cacheMode == null) {
            builder.client(httpClient);
        } else {
            // Retrofit then creates every call through executeWithCache, with httpClient still
            // doing the network work.
            builder.callFactory(request -> executeWithCache(request));
        }
        return builder;
    }

    private Call executeWithCache(Request request) {
        // Adds max-stale of Integer.MAX_VALUE only when a config exists and isOffline() is true.
        // This lets a stored response of any age satisfy the request while offline.
        if (HttpClientManager.getInstance().getConfig() != null &&
                HttpClientManager.getInstance().getConfig().isOffline()) {
            request = request.newBuilder()
                    .cacheControl(new CacheControl.Builder()
                            .maxStale(Integer.MAX_VALUE, TimeUnit.SECONDS)
                            .build())
                    .build();
        }
        Call call = httpClient.newCall(request);
        // Wrapping order: CachingCall is inner and VersionTrackingCall outer, so VersionTrackingCall handles
        // execute first. Null layers are skipped.
        if (cacheStrategy != null) {
            call = new CachingCall(call, cacheStrategy);
        }
        if (cacheMode != null) {
            call = new VersionTrackingCall(call, cacheMode);
        }
        return call;
    }

    public RetrofitHolderBuilder newBuilder() {
        return new RetrofitHolderBuilder(this);
    }

    public static class RetrofitHolderBuilder {

        private Retrofit retrofit;
        private CacheStrategy cacheStrategy;
        private CacheVersionManager cacheMode;
        private OkHttpClient httpClient;

        public RetrofitHolderBuilder() {}

        /**
         * Copies all four fields, so build2 with no setters yields an equivalent holder.
         */
        public RetrofitHolderBuilder(RetrofitHolder holder) {
            this.retrofit = holder.retrofit;
            this.cacheStrategy = holder.cacheStrategy;
            this.cacheMode = holder.cacheMode;
            this.httpClient = holder.httpClient;
        }

        public RetrofitHolderBuilder setRetrofit(Retrofit retrofit) {
            this.retrofit = retrofit;
            return this;
        }

        public RetrofitHolderBuilder setCacheStrategy(CacheStrategy cacheStrategy) {
            this.cacheStrategy = cacheStrategy;
            return this;
        }

        public RetrofitHolderBuilder setCacheMode(CacheVersionManager cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }

        public RetrofitHolderBuilder setHttpClient(OkHttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public RetrofitHolder build2() {
            return new RetrofitHolder(retrofit, cacheStrategy, cacheMode, httpClient);
        }
    }
}
