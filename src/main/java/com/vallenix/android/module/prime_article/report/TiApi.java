/*
 * Retrofit interface that fetches a mixed-grading exercise report. `ofCourse` builds a service
 * whose base URL is the API host followed by "/android/<course>/", and the relative report path is
 * resolved under that prefix.
 */
package com.vallenix.android.module.prime_article.report;

import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;

import retrofit2.http.GET;
import retrofit2.http.Path;

import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface TiApi {

    @GET("exercises/{exerciseId}/report/v2")
    Observable<ShenlunExerciseReport> getReport(@Path("exerciseId") long id);

    static TiApi ofCourse(String tiCourse) {
        // A new service is created on each call because the base URL depends on the course.
        return ApiServiceFactory.getInstance().createService(
                String.format("%s/android/%s/", ApiHosts.getApiHost(), tiCourse),
                TiApi.class
        );
    }

}
