/*
 * Declares the Retrofit service for VIP lecture data, where each call returns an RxJava Observable
 * of a BaseRsp wrapping the payload. GET calls send lecture, phase, subject or day-plan ids and
 * the tiku prefix as query parameters. POST calls send a request object as the body. getInstance
 * builds the service against getBaseUrl through ApiServiceFactory. The interface sets no
 * schedulers, so each caller picks threads. VIPLectureBuyActivity.loadLectures adds subscribeOn
 * and observeOn, while loadSubjectSets subscribes directly.
 */
package com.vallenix.android.module.vip_lecture;

import com.vallenix.android.module.vip_lecture.buy.data.VIPLectureContentSets;
import com.vallenix.android.module.vip_lecture.home.data.ExerciseCreateResult;
import com.vallenix.android.module.vip_lecture.home.data.VIPLecture;
import com.vallenix.android.module.vip_lecture.home.exercise_evaluation.VIPLectureEvaluation;
import com.vallenix.android.module.vip_lecture.home.exercise_evaluation.VIPLectureEvaluationExerciseRequest;
import com.vallenix.android.module.vip_lecture.home.exercise_phase.VIPLectureMaterialRequest;
import com.vallenix.android.module.vip_lecture.home.exercise_phase.VIPLecturePhase;
import com.vallenix.android.module.vip_lecture.home.exercise_phase.VIPLecturePhaseExerciseRequest;
import com.vallenix.android.module.vip_lecture.home.forecast.VIPLectureForecast;
import com.vallenix.android.module.vip_lecture.home.progress.VIPLectureProgress;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import unnamed.KeUrls;
import io.reactivex.Observable;

/**
 * Ids are passed as long query values, and getPhaseDetail needs all four of lecture, phase,
 * subject and day plan. getMaterialUrl's payload is a plain String, while the other calls return
 * model objects or a list of VIPLecture.
 */
public interface VIPLectureKeApis {

    // 获取网校基本信息
    @GET("/android/v3/viplecture/user/vip_lectures/get_latest")
    Observable<BaseRsp<VIPLecture>> getLatestLecture(@Query("tiku_prefix") String tikuPrefix);

    // 获取网校基本信息
    @GET("/android/v3/viplecture/user/vip_lectures/detail")
    Observable<BaseRsp<VIPLecture>> getLectureDetail(@Query("user_lecture_id") long lectureId);

    // 获取我的网校列表
    @GET("/android/v3/viplecture/user/vip_lectures")
    Observable<BaseRsp<List<VIPLecture>>> getLectureList(@Query("tiku_prefix") String tikuPrefix);

    // 获取进度
    @GET("/android/v3/viplecture/user/vip_lectures/progress")
    Observable<BaseRsp<VIPLectureProgress>> getProgress(@Query("user_lecture_id") long lectureId);

    // 获取阶段任务
    @GET("/android/v3/viplecture/user/vip_lecture_phases/detail")
    Observable<BaseRsp<VIPLecturePhase>> getPhaseDetail(
            @Query("user_lecture_id") long lectureId,
            @Query("phase_id") long phaseId,
            @Query("subject_id") long subjectId,
            @Query("day_plan_id") long dayPlanId
    );

    // 获取模块详情
    @GET("/android/v3/viplecture/user/vip_lectures/day_plan/module_item")
    Observable<BaseRsp<VIPLecturePhase.DayPlanModuleItem>> getDayPlanModuleItemDetail(
            @Query("user_lecture_id") long lectureId,
            @Query("day_plan_module_item_id") long dayPlanModuleItemId
    );

    /**
     * 创建阶段每日练习
     */
    @POST("/android/v3/viplecture/user/vip_lecture_phases/day_plan/create_exercise")
    Observable<BaseRsp<ExerciseCreateResult>> createPhaseExercise(@Body VIPLecturePhaseExerciseRequest vipLecturePhaseExerciseRequest);

    /**
     * 创建评测练习
     */
    @POST("/android/v3/viplecture/user/vip_lecture_exercises/create_evaluation_exercise")
    Observable<BaseRsp<ExerciseCreateResult>> createEvaluationExercise(@Body VIPLectureEvaluationExerciseRequest request);

    /**
     * 阶段每日练习解析文件
     */
    @POST("/android/v3/viplecture/user/vip_lecture_phases/day_plan/download_material")
    Observable<BaseRsp<String>> getMaterialUrl(@Body VIPLectureMaterialRequest request);

    // 获取预估成绩
    @GET("/android/v3/viplecture/user/vip_lectures/forecast")
    Observable<BaseRsp<VIPLectureForecast>> getForecast(
            @Query("user_lecture_id") long lectureId
    );

    // 获取阶段测试详情
    @GET("/android/v3/viplecture/user/vip_lectures/evaluation_detail")
    Observable<BaseRsp<VIPLectureEvaluation>> getEvaluationDetail(
            @Query("user_lecture_id") long lectureId
    );

    // 获取网校内容集合
    @GET("/android/v3/viplecture/vip_lecture_contents/content_sets")
    Observable<BaseRsp<VIPLectureContentSets>> getSubjectSet(
            @Query("tiku_prefix") String tikuPrefix
    );

    /**
     * All endpoints above go against the ke base URL from KeUrls, not the default API host.
     */
    static String getBaseUrl() {
        // KeUrls is read on every call, so each getInstance uses whatever ke URL it returns at
        // that moment.
        return KeUrls.getKeBaseUrl();
    }

    /**
     * Builds the service through ApiServiceFactory each time this is called, always bound to getBaseUrl().
     */
    static VIPLectureKeApis getInstance() {
        // Callers chain requests straight off the returned service, as in
        // VIPLectureKeApis.getInstance().getSubjectSet(tiCourse).
        return ApiServiceFactory.getInstance().createService(getBaseUrl(), VIPLectureKeApis.class);
    }
}
