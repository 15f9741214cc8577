/*
 * Both calls send the same five episode and tiku values and wrap their payloads in BaseRsp inside
 * an RxJava Observable: a form POST returning a KeTangExercise and a GET returning the StatResult
 * statistics. Obtain the service through create.
 */
package com.vallenix.android.module.video.ketang.apis;

import com.vallenix.android.module.video.ketang.data.KeTangExercise;
import com.vallenix.android.module.video.ketang.statistics.StatResult;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.KeUrls;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

/**
 * Retrofit service for exercises tied to an episode, served from the host returned by
 * KeUrls.getKeHost().
 */
public interface KeTangKeApi {

    static KeTangKeApi create() {
        // The base URL is getScheme() followed by the host and a trailing slash; the endpoint
        // paths below start with /, so Retrofit resolves them from the host root.
        String baseUrl = String.format("%s%s/", SchemeHelper.getScheme(), KeUrls.getKeHost());
        return ApiServiceFactory.getInstance().createService(baseUrl, KeTangKeApi.class);
    }

    @FormUrlEncoded
    @POST("/android/v3/episode_exercise/create")
    Observable<BaseRsp<KeTangExercise>> getExercise(
            @Field("episode_id") long episodeId, @Field("biz_id") long bizId,
            @Field("biz_type") int bizType, @Field("tiku_prefix") String tiKuPrefix
            , @Field("tiku_sheet_id") long tiKuSheetId);

    /**
     * Sends the same five values as getExercise, as query parameters under the same keys; biz_type
     * is a long here but an int there.
     */
    @GET("/android/v3/episode_exercise/result")
    Observable<BaseRsp<StatResult>> getStatResult(@Query("episode_id") long chapterId, @Query("biz_id") long liveId
            , @Query("biz_type") long liveSeries, @Query("tiku_prefix") String tiKuPrefix
            , @Query("tiku_sheet_id") long tiKuSheetId);
}
