/*
 * Declares the Retrofit calls for a timed rapid-calculation practice. One call loads the exercise
 * with its questions, one posts a single answer, and one finishes the whole exercise. Each returns
 * an RxJava Observable that the caller subscribes to.
 */
package com.vallenix.android.gwy.question.singleQuestionTimeLimit.math;

import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.exercise.ExerciseSubmitInfo;
import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report.Report;
import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report.UserAnswer;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.KeUrls;

public interface MathExerciseApi {
    /**
     * Builds the service on the API root plus a trailing slash, since Retrofit needs the base URL
     * to end in a slash for the relative paths below to resolve under it.
     */
    static MathExerciseApi create() {
        return ApiServiceFactory.getInstance().createService(KeUrls.getApiRootUrl() + "/", MathExerciseApi.class);
    }

    /**
     * 获取速算巩固练报告
     */
    @GET("live_tiku/rapid_exercises/detail")
    Observable<BaseRsp<Report>> exercise(@Query("exercise_id") long exerciseId);

    /**
     * 速算巩固练题目答题
     */
    @POST("live_tiku/rapid_exercises/submit_answer")
    Observable<BaseRsp> answerQuestion(@Body UserAnswer userAnswer);

    /**
     * 提交整张速算巩固练
     */
    @POST("live_tiku/rapid_exercises/finish_exercise")
    Observable<BaseRsp> submitExercise(@Body ExerciseSubmitInfo info);

}
