package com.vallenix.android.module.kaoyan.account.api;

import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.ApiUrls;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface EnrollApi {
    /**
     * The base URL comes from the given prefix, so every prefix gets its own instance built
     * through the shared ApiServiceFactory.
     */
    static EnrollApi create(String prefix) {
        return ApiServiceFactory.getInstance().createService(ApiUrls.getBaseUrl(prefix), EnrollApi.class);
    }

    @GET("school/search")
    Observable<List<EnrollQuiz>> searchSchool(@Query("word") String schoolSearchWord);

    @GET("enroll/candidate")
    Observable<List<EnrollQuiz>> candidate(@Query("id") int candidateId);

    /**
     * All three values go as query parameters, not in the body. Only the response status comes
     * back, with no payload.
     */
    @POST("enroll/suscribe")
    Observable<Response<Void>> suscribe(@Query("school") String school, @Query("direction") String direction, @Query("major") String major);
}
