/*
 * Retrofit service for episode lookups, each returning an RxJava Observable of a BaseRsp wrapper.
 * createApi asks ApiServiceFactory for an implementation bound to the app's API root from KeUrls.
 * Each annotated method maps to one relative path under that root, with arguments sent as path
 * segments or query parameters.
 */
package com.vallenix.android.business.ke;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.KeUrls;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface Api {

    /**
     * A new service is requested for the given app name each time. Callers choose the root through
     * appName.
     */
    static Api createApi(String appName) {
        return ApiServiceFactory
                .getInstance()
                .createService(buildBaseUrl(appName), Api.class);
    }

    static String buildBaseUrl(String appName) {
        // Retrofit needs a base URL that ends in "/", because the relative @GET paths below are
        // resolved against it.
        return KeUrls.buildApiUrl(appName) + "/";
    }

    /**
     * The reply nests two maps: an outer Long key and an inner Integer key, each leading to an
     * Episode. The ids travel as one string, so the caller builds that string.
     */
    @GET("episodes/tiku_episodes_with_multi_type")
    Observable<BaseRsp<Map<Long, Map<Integer, Episode>>>> getEpisode(@Query("tiku_prefix") String prefix,
                                                                      @Query("tiku_ids") String id,
                                                                      @Query("tiku_type") int type);

    @GET("episodes/{episodeId}")
    Observable<BaseRsp<Episode>> episodeInfo(@Path("episodeId") long episodeId,
                                             @Query("bizType") int bizType,
                                             @Query("biz_id") long bizId);

    /**
     * Shares its path with the overload below and adds only content_id. Java picks between them by
     * argument count.
     */
    @Deprecated
    @GET("episodes/{episodeId}/mediafile/meta")
    Observable<BaseRsp<List<MediaMeta>>> episodeMedia(@Path("episodeId") long episodeId,
                                                      @Query("content_id") long contentId,
                                                      @Query("biz_type") int biz_type,
                                                      @Query("biz_id") long biz_id);

    @GET("episodes/{episodeId}/mediafile/meta")
    Observable<BaseRsp<List<MediaMeta>>> episodeMedia(@Path("episodeId") long episodeId,
                                                      @Query("biz_type") int biz_type,
                                                      @Query("biz_id") long biz_id);


    /**
     * This overload and the next hit the same path. Java picks between them by the static type of
     * the first argument, int or String, which sends ape_course_id or tiku_prefix.
     */
    @GET("episodes/question_episodes_with_multi_type")
    Observable<BaseRsp<Map<Long, Map<Integer, Episode>>>> questionEpisode(@Query("ape_course_id") int coruseId,
                                                                      @Query("question_ids")String ids);

    @GET("episodes/question_episodes_with_multi_type")
    Observable<BaseRsp<Map<Long, Map<Integer, Episode>>>> questionEpisode(@Query("tiku_prefix") String tikuPrefix,
                                                                      @Query("question_ids")String ids);
}
