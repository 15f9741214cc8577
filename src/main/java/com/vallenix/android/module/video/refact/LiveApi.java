/*
 * Retrofit service on the live host that fetches an episode's server configuration and loads note
 * strokes in two steps: getStrokeDataUrl returns a URL for one page, and getStrokes then downloads
 * that page's strokes from it. create chooses the dev or release host from FbAppConfig, adds the
 * scheme from SchemeHelper and takes the factory's default instance.
 */
package com.vallenix.android.module.video.refact;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.video.data.ServerConfig;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.google.gson.JsonElement;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

public interface LiveApi {
    /**
     * Same dev/release host switch as MaterialApi.create, but through ApiServiceFactory.getInstance()
     * rather than getClient(0).
     */
    static LiveApi create() {
        String baseUrl = SchemeHelper.getScheme()
                + (FbAppConfig.getInstance().isDev() ? "live.test.example" : "live.example")
                + "/";
        ApiServiceFactory apiClient = ApiServiceFactory.getInstance();
        return apiClient.createService(baseUrl, LiveApi.class);
    }

    @GET("dispatcher/android/{kePrefix}/config/server/list")
    Observable<BaseRsp<ServerConfig>> serverConfig(@Path("kePrefix") String kePrefix, @Query("episode_id") long episodeId, @Query("biz_id") long bizId, @Query("biz_type") int bizType);

    /**
     * The leading slash resolves this path from the host root; pageNum selects a single page, and
     * the returned StrokeDataUrl.url is what getStrokes expects.
     */
    @GET("/android/stroke/dataurl")
    Observable<BaseRsp<StrokeDataUrl>> getStrokeDataUrl(
            @Query("episodeId") long episodeId,
            @Query("pageNum") int pageNum,
            @Query("biz_id") long bizId,
            @Query("biz_type") int bizType
    );

    @GET
    Observable<BaseRsp<List<JsonElement>>> getStrokes(@Url String url);

    class StrokeDataUrl extends BaseData {
        public String url;
    }
}
