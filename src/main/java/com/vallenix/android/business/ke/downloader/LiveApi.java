/*
 * Retrofit interface for the live-replay host, returning RxJava Observables. Both factory methods
 * build the same root from the current scheme and a dev or production host. create uses the
 * default ApiServiceFactory instance, while createForMode picks the instance by the given mode.
 * The endpoints fetch metadata URLs, chunk paths and keynote paths for a lecture's episode, all
 * scoped by course key and product id and type. getEpisodeMeta instead fetches a raw body from any
 * full URL.
 */
package com.vallenix.android.business.ke.downloader;

import com.vallenix.android.business.ke.data.ChunkData;
import com.vallenix.android.business.ke.data.Urls;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import unnamed.ApiServiceFactory;
import io.reactivex.Observable;
import unnamed.SchemeHelper;

public interface LiveApi {

    static LiveApi create() {
        String root = SchemeHelper.getScheme() + (FbAppConfig.getInstance().isDev() ? "live.test-site.example" : "live.site.example")
                + "/";
        return ApiServiceFactory.getInstance().createService(root, LiveApi.class);
    }

    static LiveApi createForMode(int mode) {
        String root = SchemeHelper.getScheme() + (FbAppConfig.getInstance().isDev() ? "live.test-site.example" : "live.site.example")
                + "/";
        return ApiServiceFactory.getInstance(mode).createService(root, LiveApi.class);
    }

    /**
     * url_type=https is fixed in the path. biz_id and biz_type are added as further query
     * parameters.
     */
    @GET("/android/{keCourse}/v3/livereplay/replay/lectures/{lectureId}/episodes/{episodeId}/metapath?url_type=https")
    Observable<BaseRsp<Urls>> getEpisodeMetas(@Path("keCourse") String keCourse,
                                              @Path("lectureId") long lectureId,
                                              @Path("episodeId") long episodeId,
                                              @Query("biz_id") long productId,
                                              @Query("biz_type") int productType);

    /**
     * 获取EpisodeMeta。
     */
    @GET
    Observable<ResponseBody> getEpisodeMeta(@Url String url);

    /**
     * type and chunk_ids are sent as single strings, so the caller formats any list of chunk ids.
     */
    @GET("/android/{keCourse}/v3/livereplay/replay/lectures/{lectureId}/episodes/{episodeId}/mediapath?url_type=https")
    Observable<BaseRsp<List<ChunkData>>> getEpisodeChunks(@Path("keCourse") String keCourse,
                                                         @Path("lectureId") long lectureId,
                                                         @Path("episodeId") long episodeId,
                                                         @Query("biz_id") long productId,
                                                         @Query("biz_type") int productType,
                                                         @Query("type") String type,
                                                         @Query("chunk_ids") String chunkIds);

    /**
     * Looks up a keynote by its own id, with no lecture or episode in the path.
     */
    @GET("/android/{keCourse}/v3/livereplay/keynotes/{keynoteId}/path?url_type=https")
    Observable<BaseRsp<Urls>> getEpisodeKeynotes(@Path("keCourse") String keCourse,
                                                        @Path("keynoteId") int keynoteId,
                                                        @Query("biz_id") long productId,
                                                        @Query("biz_type") int productType);

}
