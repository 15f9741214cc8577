/*
 * Declares a Retrofit service whose base URL is the shared API host plus "/android/<prefix>/". Its
 * endpoints delete a wrong-question entry, fetch a paper's answer sheet, list the question ids of
 * a keypoint and fetch an exercise report. Callers use create, or pass buildBaseUrl to the service
 * factory themselves, as the browse activities do.
 */
package com.vallenix.android.gwy.question;

import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.ApiHosts;
import io.reactivex.Observable;
import unnamed.ApiServiceFactory;

public interface Api {
    static Api create(String apiPrefix) {
        return ApiServiceFactory.getInstance().createService(Api.buildBaseUrl(apiPrefix), Api.class);
    }

    /**
     * Example: prefix "abc" gives "<host>/android/abc/". The trailing slash matters because
     * Retrofit resolves the relative endpoint paths below against it.
     */
    static String buildBaseUrl(String apiPrefix) {
        return String.format("%s/android/%s/", ApiHosts.getBaseHost(), apiPrefix);
    }

    @DELETE("errors/{questionId}")
    Observable<Response<Void>> wrongQuestionDelete(@Path("questionId") long questionId);

    @GET("papers/{paperId}/sheet")
    Observable<Sheet> paperSheet(@Path("paperId") long paperId);

    @GET("giants")
    Observable<List<Long>> keypointQuestionIds(@Query("keypointId") long keypointId);

    @GET("exercises/{exerciseId}/report/v2")
    Observable<ShenlunExerciseReport> getShenlunReport(@Path("exerciseId") long exerciseId);
}
