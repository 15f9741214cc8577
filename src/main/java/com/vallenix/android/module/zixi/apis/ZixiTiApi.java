/*
 * Retrofit service for fetching study-room exercises and exercise reports. It is built from the
 * host that ApiHosts supplies and a factory instance obtained with argument 2. The course prefix
 * goes into the path of each call.
 */
package com.vallenix.android.module.zixi.apis;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface ZixiTiApi {

    static ZixiTiApi create() {
        return ApiServiceFactory.getInstance(2).createService(ApiHosts.getHost(), ZixiTiApi.class);
    }

    /**
     * A POST with no body: every argument travels in the path or the query.
     */
    @POST("/android/{tiCourse}/room/exercises")
    Observable<BaseRsp<Exercise>> getExercise(
            @Path("tiCourse") String tiCourse,
            @Query("sheetId") long sheetId,
            @Query("type") int type,
            @Query("format") String format
    );

    /**
     * Unlike the other calls, the report comes back as a bare ExerciseReport, not wrapped in
     * BaseRsp.
     */
    @GET("/android/{coursePrefix}/exercises/{exerciseId}/report/v2")
    Observable<ExerciseReport> getExerciseReport(
            @Path("coursePrefix") String coursePrefix,
            @Path("exerciseId") long exerciseId,
            @Query("paramToken") String token
    );


}
