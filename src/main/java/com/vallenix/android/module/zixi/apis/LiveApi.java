/*
 * Retrofit service for the live study-room endpoints. create() picks the test or main host from
 * the dev flag and appends the /biz/exercise_study_room prefix. The scheme goes in front and a
 * trailing slash goes at the end, so the relative endpoint paths resolve beneath that prefix.
 */
package com.vallenix.android.module.zixi.apis;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.SchemeHelper;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface LiveApi {
    static LiveApi create() {
        String host = FbAppConfig.getInstance().isDev() ? "live.test-host.example" : "live.main-host.example";
        host = host + "/biz/exercise_study_room";
        String baseUrl = String.format("%s%s/", SchemeHelper.getScheme(), host);
        return ApiServiceFactory.getInstance().createService(
                baseUrl,
                LiveApi.class
        );
    }

    /**
     * The path has no leading slash, so Retrofit keeps the base URL's prefix. roomId fills the
     * path segment and userId goes in the query.
     */
    @POST("prepare/{roomId}?")
    Observable<BaseRsp<String>> prepare(@Path("roomId") long roomId, @Query("userId") long userId);

    @POST("cancel/prepare/{roomId}")
    Observable<BaseRsp<String>> cancelPrepare(@Path("roomId") long roomId, @Query("userId") long userId);

    @POST("vote/{roomId}")
    Observable<BaseRsp<String>> voteStartClass(@Path("roomId") long roomId);
}
