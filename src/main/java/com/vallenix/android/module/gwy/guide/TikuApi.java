/*
 * Declares the Retrofit endpoint that fetches the course list for a course-set prefix and quiz id
 * as an RxJava Observable; create() builds the service against the host from
 * ApiHosts.getTikuHost().
 */
package com.vallenix.android.module.gwy.guide;

import com.vallenix.android.business.tiku.common.model.CourseWithConfig;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface TikuApi {

    static TikuApi create() {
        return ApiServiceFactory.getInstance().createService(ApiHosts.getTikuHost(), TikuApi.class);
    }

    /**
     * The prefix fills the path segment and quizId goes in the query string, so prefix abc with
     * quiz 3 requests /android/abc/courses?quizId=3.
     */
    @GET("/android/{courseSetPrefix}/courses")
    Observable<List<CourseWithConfig>> getCourseList(
            @Path("courseSetPrefix") String courseSetPrefix,
            @Query("quizId") int quizId
    );
}
