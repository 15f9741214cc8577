/*
 * Declares the points-activity endpoints served under the Ke base URL. getApi adds /android/v3/ to
 * KeUrls.getKeBaseUrl and has ApiServiceFactory create the service, and both calls go through that
 * instance.
 */
package com.vallenix.android.module.jingpinban.apis;

import com.vallenix.android.module.jingpinban.rewardedtask.data.RewardedPoint;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import unnamed.KeUrls;
import io.reactivex.Observable;

public interface KeApi {

    static KeApi getApi() {
        // The paths below have no leading slash, so Retrofit keeps the /android/v3/ prefix when it
        // resolves them.
        String baseUrl = String.format("%s/android/v3/", KeUrls.getKeBaseUrl());

        return ApiServiceFactory.getInstance().createService(baseUrl, KeApi.class);
    }

    //region 积分任务
    @GET("user_points_activity/detail")
    Observable<BaseRsp<RewardedPoint>> getRewardTaskList(@Query("biz_type") int biz_type,
                                                           @Query("biz_id") String biz_id,
                                                           @Query("points_activity_id") long points_activity_id);

    /**
     * Names the activity task whose points are received, and sends all ids as query parameters on
     * the POST.
     */
    @POST("user_points_activity/receive_points")
    Observable<BaseRsp<Boolean>> receiveTaskReward(@Query("biz_type") int biz_type,
                                                     @Query("biz_id") String biz_id,
                                                     @Query("points_activity_id") long points_activity_id,
                                                     @Query("points_activity_task_id") long points_activity_task_id);
    //endregion

}
