/*
 * Declares the Retrofit endpoints for listing enrollable quizzes, subscribing, reminding and
 * searching schools, each returned as an RxJava Observable. The static create method builds an
 * implementation against the base URL that ApiUrls picks for the given course.
 */
package com.vallenix.android.module.kaoyan.account.subject.api;

import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;
import com.vallenix.android.module.kaoyan.account.subject.data.SchoolData;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import unnamed.ApiUrls;
import io.reactivex.Observable;

public interface EnrollApi {

    @GET("enrollv2/candidate")
    Observable<BaseRsp<List<EnrollQuiz>>> candidate(@Query("id") int courseId);

    /**
     * Same path as the one-argument candidate, with subId sent as an extra query parameter;
     * Retrofit leaves out a null query value.
     */
    @GET("enrollv2/candidate")
    Observable<BaseRsp<List<EnrollQuiz>>> candidate(@Query("id") int courseId, @Query("subId") String subId);

    @POST("enrollv2/subscribe")
    Observable<BaseRsp<Boolean>> subscribe(@Query("courseId") int courseId, @Query("quizId") int quizId);

    @GET("enrollv2/already")
    Observable<BaseRsp<List<EnrollQuiz>>> already();

    @POST("enrollv2/remind")
    Observable<BaseRsp<Boolean>> remind(@Query("id") String courseId);

    /**
     * Unlike the other calls, the school list comes back bare rather than wrapped in BaseRsp.
     */
    @GET("school/search")
    Observable<List<SchoolData>> searchSchool(@Query("word") String word);

    /**
     * Overloads subscribe by parameter types but posts to a different path and returns the raw
     * Response, so callers must check the HTTP status themselves.
     */
    @POST("enroll/suscribe")
    Observable<Response<Void>> subscribe(@Query("school") String school, @Query("direction") String direction, @Query("major") String major);

    static EnrollApi create(String tiCourse) {
        return ApiServiceFactory.getInstance().createService(ApiUrls.getBaseUrl(tiCourse), EnrollApi.class);
    }

}
