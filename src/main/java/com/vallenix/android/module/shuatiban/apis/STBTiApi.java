/*
 * Declares two Retrofit calls against the ti API host, using the factory instance obtained with
 * argument 2. One fetches an exercise report by course prefix and exercise id; the other posts for
 * a room exercise built from a sheet id and sheet type.
 */
package com.vallenix.android.module.shuatiban.apis;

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

public interface STBTiApi {

    public static STBTiApi createApi() {
        return ApiServiceFactory.getInstance(2).createService(
                ApiHosts.getTiApiUrl(), STBTiApi.class);
    }

    /**
     * Unlike the other call, the report is returned unwrapped, not inside BaseRsp.
     */
    @GET("/android/{coursePrefix}/exercises/{exerciseId}/report/v2")
    Observable<ExerciseReport> getExerciseReport(@Path("coursePrefix") String tiCourse,
                                          @Path("exerciseId") long exerciseId,
                                          @Query("paramToken") String paramToken);

    @POST("/android/{tiCourse}/room/exercises")
    Observable<BaseRsp<Exercise>> getExercise(@Path("tiCourse") String tiCourse, @Query("sheetId") long tikuSheetId,
                                       @Query("type") int tikuSheetIdType, @Query("format") String format);

}
