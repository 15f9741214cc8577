/*
 * Declares the Retrofit endpoints for a jam's position report and its score report, each wrapped
 * in TiRsp and delivered as an RxJava Observable. The score report comes back either as an
 * MkdsReport or as a ShenlunExerciseReport. A static factory binds the interface to the reception
 * host, and a helper builds a string key from the current user and a jam id.
 */
package com.vallenix.android.gwy.mkds.api;

import com.vallenix.android.gwy.mkds.data.MkdsReport;
import com.vallenix.android.gwy.mkds.data.PositionReport;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;
import com.vallenix.android.retrofit.data.TiRsp;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;
import unnamed.UserSession;

public interface MkdsApis {
    /**
     * max-stale=86400 tells an HTTP cache that a stored response up to one day past its freshness
     * may be used for this request.
     */
    @Headers("Cache-Control:max-stale=86400")
    @GET("/android/{tiCourse}/jams/{jamId}/positionReport/v3")
    Observable<TiRsp<PositionReport>> getPositionReport(@Path("tiCourse") String tiCourse,
                                                     @Path("jamId") long jamId,
                                                     @Query("paramToken") String paramToken,
                                                     @Query("fb_cache_id") String fb_cache_id);

    /**
     * Cache-Control is passed on each call, so the caller decides whether a cached report may be
     * used.
     */
    @GET("/android/{tiCourse}/jams/{jamId}/report")
    Observable<TiRsp<MkdsReport>> getMkdsReport(@Path("tiCourse") String tiCourse,
                                             @Path("jamId") long jamId,
                                             @Query("paramToken") String paramToken,
                                             @Query("fb_cache_id") String fb_cache_id,
                                             @Header("Cache-Control") String cache_control);

    /**
     * Same path as getMkdsReport; which of the two methods is called decides which model the same
     * response body is parsed into.
     */
    @GET("/android/{tiCourse}/jams/{jamId}/report")
    Observable<TiRsp<ShenlunExerciseReport>> getShenlunMkdsReport(@Path("tiCourse") String tiCourse,
                                                               @Path("jamId") long jamId,
                                                               @Query("paramToken") String paramToken,
                                                               @Query("fb_cache_id") String fb_cache_id,
                                                               @Header("Cache-Control") String cache_control);

    /**
     * Paths above start with "/", so Retrofit resolves them against the root of the reception
     * host, not against any path in that base URL.
     */
    static MkdsApis createMkdsApi() {
        return ApiServiceFactory.getInstance(0).createService(ApiHosts.getGwyReceptionHost(), MkdsApis.class);
    }

    //缓存id由userId和jamId组成
    static String buildJamCacheKey(long jamId) {
        // The user id is read from the session on every call, so user 42 and jam 7 give "42_7",
        // while another account gets a different key for the same jam.
        return UserSession.getInstance().getUserId() + "_" + jamId;
    }
}
