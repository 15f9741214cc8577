/*
 * Declares the Retrofit service for the analysis backend, with RxJava Observables as return types.
 * create() builds a base URL from the current scheme, a dev or production host chosen by the app
 * config, and a fixed path. It then passes that base to the shared service factory. Each method
 * maps to a path relative to that base. Every response comes back wrapped in BaseRsp, so callers
 * choose their own schedulers and unwrap getData() themselves.
 */
package com.vallenix.android.gwy.mkjxk;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.gwy.mkjxk.data.AnalysisReportHome;
import com.vallenix.android.gwy.mkjxk.data.AnalysisReportKpDetail;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysis;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysisLesson;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysisLessonDetail;
import com.vallenix.android.gwy.mkjxk.data.JamPersonalResitPaper;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

public interface ApiJamAnalysis {

    /**
     * Builds a fresh service on each call. The host switches on FbAppConfig.isDev(). The prefix
     * ends in "/" because Retrofit resolves the relative paths below against it and requires a
     * base URL that ends with a slash.
     */
    static ApiJamAnalysis create() {
        String host = FbAppConfig.getInstance().isDev() ? "api.dev.example" : "api.example";
        String prefix = SchemeHelper.getScheme() + host + "/jamanalysis/android/";
        return ApiServiceFactory.getInstance().createService(prefix, ApiJamAnalysis.class);
    }

    /**
     * tiCourse is sent as the tiku_prefix query parameter and scopes the list to one course.
     */
    @GET("jam_analysis/list")
    Observable<BaseRsp<List<JamAnalysis>>> jamAnalysisList(
            @Query("tiku_prefix") String tiCourse
    );

    @GET("jam_analysis/lessons")
    Observable<BaseRsp<List<JamAnalysisLesson>>> jamAnalysisLessons(
            @Query("jam_analysis_id") int jamAnalysisId,
            @Query("tiku_prefix") String tiCourse
    );

    @GET("jam_analysis/lesson/detail")
    Observable<BaseRsp<JamAnalysisLessonDetail>> jamAnalysisLessonDetail(
            @Query("user_jam_analysis_lesson_id") int userJamAnalysisLessonId
    );

    @GET("jam_analysis/online_report/entry")
    Observable<BaseRsp<List<AnalysisReportHome>>> onlineReportHome(
            @Query("user_lesson_id") int userAnalysisLessonId
    );

    @GET("jam_analysis/online_report/detail")
    Observable<BaseRsp<AnalysisReportKpDetail>> onlineReportKeyPointDetail(
            @Query("user_lesson_id") int userAnalysisLessonId,
            @Query("keypoint_level1_id") int keypointLevel1Id,
            @Query("keypoint_level2_id") int keypointLevel2Id
    );

    /**
     * Unlike the other {id} endpoints, this one takes the analysis ID and exercise ID as long.
     */
    @GET("jam_analysis/{id}/exercise_info")
    Observable<BaseRsp<JamAnalysisLessonDetail.JamExercise>> resitExerciseInfo(
            @Path("id") long analysisId,
            @Query("exercise_id") long exerciseId);

    /**
     * A POST that carries its parameters only in the path and query string, with no request body.
     */
    @POST("jam_analysis/{id}/create_exercise")
    Observable<BaseRsp<JamAnalysisLessonDetail.JamExercise>> personalResitCreateExercise(@Path("id") int analysisId, @Query("jam_sheet_id") int jamSheetId);

    @POST("jam_analysis/resit/create_exercise")
    Observable<BaseRsp<JamAnalysisLessonDetail.Exercise>> resitCreateExercise(@Query("jam_resit_paper_id") int jamResitPaperId);

    @GET("jam_analysis/{id}/sheets")
    Observable<BaseRsp<List<JamPersonalResitPaper>>> personalResitPapers(@Path("id") int analysisId);
}
