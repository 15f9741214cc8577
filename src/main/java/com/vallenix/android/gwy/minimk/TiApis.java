/*
 * Retrofit endpoints for the mini mock exam on the Ti base URL. Each returns an RxJava Observable,
 * with the course key substituted into the path.
 */
package com.vallenix.android.gwy.minimk;

import com.vallenix.android.gwy.minimk.data.MiniJamFrontPage;
import com.vallenix.android.gwy.minimk.data.MiniMkdsInfo;
import com.vallenix.android.question.common.data.MixReport;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface TiApis {
    /**
     * Asks the shared factory for a service bound to the Ti base URL each time it is called.
     */
    static TiApis getInstance() {
        return ApiServiceFactory.getInstance().createService(ApiHosts.getTiBaseUrl(), TiApis.class);
    }

    @GET("/android/{tiCourse}/getMiniJam")
    Observable<MiniMkdsInfo> getMiniMkdsInfo(@Path("tiCourse") String tiCourse);

    @GET("/android/{tiCourse}/miniJam/frontPage")
    Observable<MiniJamFrontPage> getMiniMkFrontPage(@Path("tiCourse") String tiCourse);

    /**
     * Gets the exam report, with the exam id in the path and the token sent as the paramToken
     * query parameter.
     */
    @GET("/android/{tiCourse}/miniJam/{exerciseId}/report")
    Observable<MixReport> report(@Path("tiCourse") String tiCourse,
                                 @Path("exerciseId") long exerciseId,
                                 @Query("paramToken") String paramToken);

    /**
     * Uses the same path as report, but fullStatus=1 is fixed in the path string and paramToken is
     * added after it. The response is parsed as a shenlun report instead of a mixed report.
     */
    @GET("/android/{tiCourse}/miniJam/{exerciseId}/report?fullStatus=1")
    Observable<ShenlunExerciseReport> shenlunReport(@Path("tiCourse") String tiCourse,
                                                       @Path("exerciseId") long exerciseId,
                                                       @Query("paramToken") String paramToken);
}
