/*
 * Retrofit service for word recitation inside camp tasks. It covers reloading a task, fetching its
 * report, recording an answer and updating the task. Each call returns an RxJava Observable of a
 * BaseRsp.
 */
package com.vallenix.android.module.kaoyan.word;

import com.vallenix.android.module.kaoyan.word.question.data.ReloadData;
import com.vallenix.android.module.kaoyan.word.report.WordReport;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.ApiUrls;

public interface WordQuestionApis {
    /**
     * Per-course base URL built with ApiUrls, whereas WordApis uses WordApiUrls.
     */
    static WordQuestionApis create(String tiCourse) {
        return ApiServiceFactory.getInstance().createService(ApiUrls.buildUrl(tiCourse), WordQuestionApis.class);
    }

    /**
     * type fills the first path segment. A type of "camp" gives a GET to camp/recite, the same
     * path that recite posts to.
     */
    @GET("{type}/recite")
    Observable<BaseRsp<ReloadData>> reload(
            @Path("type") String type,
            @Query("task_id") int taskId
    );

    @GET("camp/reciteReport")
    Observable<BaseRsp<WordReport>> reciteReport(
            @Query("task_id") int taskId,
            @Query("bizId") String bizId,
            @Query("bizType") int bizType
    );

    /**
     * One word's answer is sent entirely as query parameters on a POST with no body.
     */
    @POST("camp/recite")
    Observable<BaseRsp<Boolean>> recite(
            @Query("task_id") int taskId,
            @Query("word_id") int wordId,
            @Query("correct") int correct,
            @Query("time") int time,
            @Query("bizId") String bizId,
            @Query("bizType") int bizType
    );

    /**
     * Only the task id is sent; the response carries a Boolean in BaseRsp.
     */
    @POST("camp/update")
    Observable<BaseRsp<Boolean>> updateTask(
            @Query("task_id") int taskId
    );
}
