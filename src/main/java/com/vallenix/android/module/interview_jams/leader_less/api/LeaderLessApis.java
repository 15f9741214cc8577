/*
 * Retrofit service for the leaderless room endpoints: create() picks a host by the dev flag, joins
 * it with the scheme into a base URL, and each method posts to a path under it. The returned
 * Observables send nothing until subscribed.
 */
package com.vallenix.android.module.interview_jams.leader_less.api;

import com.vallenix.android.common.FbAppConfig;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

public interface LeaderLessApis {

    static LeaderLessApis create() {
        String host = FbAppConfig.getInstance().isDev() ? "stream-test.example" : "stream.example";
        // The trailing slash makes relative paths such as video/subscribe/{room_id} resolve under
        // leader_less_room instead of replacing its last segment.
        String baseUrl = String.format("%s%s/biz/leader_less_room/", SchemeHelper.getScheme(), host);
        return ApiServiceFactory.getInstance().createService(baseUrl, LeaderLessApis.class);
    }

    @POST("video/subscribe/{room_id}")
    Observable<ResponseBody> videoSubscribe(@Path("room_id") long roomId,
                                         @Query("target_user_ids") String userIds);

    @POST("upload_audio_statistic/{room_id}")
    Observable<ResponseBody> uploadAudioStatistic(@Path("room_id") long roomId,
                                               @Body RequestBody body);
}
