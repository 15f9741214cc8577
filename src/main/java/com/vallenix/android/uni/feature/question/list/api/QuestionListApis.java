/*
 * Declares Retrofit endpoints for paged question lists under a tiCourse path: a regular list, an
 * etRuleQuestion list and custom exercise questions for a quiz and module. The first two return
 * QuestionPage directly, while the third wraps KYQuestionPage in BaseRsp.
 */
package com.vallenix.android.uni.feature.question.list.api;

import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.uni.feature.question.list.data.KYQuestionPage;
import com.vallenix.android.uni.feature.question.list.data.QuestionPage;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;

public interface QuestionListApis {

    @GET("/android/{tiCourse}/question-list")
    Observable<QuestionPage> getQuestionList(
            @Path("tiCourse") String tiCourse,
            @Query("questionType") int questionType,
            @Query("toPage") int toPage,
            @Query("pageSize") int pageSize
    );

    /**
     * Takes the same parameters as getQuestionList, under the etRuleQuestion path.
     */
    @GET("/android/{tiCourse}/etRuleQuestion/question-list")
    Observable<QuestionPage> getZhyynlQuestionList(
            @Path("tiCourse") String tiCourse,
            @Query("questionType") int questionType,
            @Query("toPage") int toPage,
            @Query("pageSize") int pageSize
    );

    @GET("/android/{tiCourse}/course/customExerciseQuestions/{quizId}")
    Observable<BaseRsp<KYQuestionPage>> getCustomExerciseQuestionList(
            @Path("tiCourse") String tiCourse,
            @Path("quizId") int quizId,
            @Query("moduleId") int moduleId,
            @Query("toPage") int toPage,
            @Query("pageSize") int pageSize
    );

    /**
     * The host is read from ApiHosts on each call, so create() uses the host that is current at
     * that moment.
     */
    static String getBaseUrl() {
        return ApiHosts.getHost();
    }

    static QuestionListApis create() {
        return ApiServiceFactory.getInstance().createService(getBaseUrl(), QuestionListApis.class);
    }
}
