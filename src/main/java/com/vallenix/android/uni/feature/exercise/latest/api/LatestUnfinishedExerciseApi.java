/*
 * Retrofit API for the latest unfinished exercise of a course. create builds the service against
 * the tiku host, and buildQuizParam makes the query map passed to getBriefExerciseInfo.
 */
package com.vallenix.android.uni.feature.exercise.latest.api;

import com.vallenix.android.retrofit.data.TiRsp;
import com.vallenix.android.uni.feature.exercise.latest.data.BriefExerciseInfo;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;

/**
 * The user's latest exercise in a course that is not yet submitted, if any.
 */
public interface LatestUnfinishedExerciseApi {

    static LatestUnfinishedExerciseApi create() {
        return ApiServiceFactory.getInstance().createService(ApiHosts.getTikuHost() + "/", LatestUnfinishedExerciseApi.class);
    }

    @GET("/android/{course}/exercises/latest_unfinished")
    Observable<TiRsp<BriefExerciseInfo>> getBriefExerciseInfo(@Path("course") String course,
                                                             @QueryMap Map<String, String> params);

    /**
     * Names the quiz; a quizId of 0 names none.
     */
    static Map<String, String> buildQuizParam(String coursePrefix, int quizId) {
        // The map may stay empty, which adds no query parameter; quizId 7 yields quizId=7, and a
        // negative id is sent as well.
        Map<String, String> params = new HashMap<>();
        if (quizId != 0) {
            params.put("quizId", String.valueOf(quizId));
        }
        return params;
    }
}
