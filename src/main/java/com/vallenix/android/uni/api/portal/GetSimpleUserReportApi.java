/*
 * Declares a Retrofit GET of a user's simple report under the course path, wrapped in TiRsp and
 * returned as an Observable, with helpers that build the extra query map.
 */
package com.vallenix.android.uni.api.portal;

import com.vallenix.android.business.question.data.report.SimpleUserReport;
import com.vallenix.android.retrofit.data.TiRsp;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The user's short report for a course: forecast score and practice summary.
 */
public interface GetSimpleUserReportApi {

    /**
     * The caller passes the Cache-Control header, so each call chooses whether a cached reply may
     * serve it.
     */
    @GET("/android/{course}/users/{userId}/simple_report")
    Observable<TiRsp<SimpleUserReport>> getSimpleUserReport(@Path("course") String course,
                                                           @Path("userId") int userId,
                                                           @QueryMap Map<String, String> params,
                                                           @Header("Cache-Control") String cacheControl);

    /**
     * Names the quiz the report is for.
     */
    static Map<String, String> buildQuizParam(String coursePrefix, int quizId) {
        // A new map on each call, so a caller can add entries without touching other requests.
        Map<String, String> params = new HashMap<>();
        params.put("quizId", String.valueOf(quizId));
        return params;
    }

    /**
     * Gives the same map as buildQuizParam, so quizId 7 yields {quizId=7}; unlike
     * ListCategoriesApi.buildExtraParam, a quizId of 0 is still sent as quizId=0.
     */
    static Map<String, String> buildFilter(String coursePrefix, int quizId) {
        return buildQuizParam(coursePrefix, quizId);
    }
}
