/*
 * Declares the Retrofit GET endpoints for article training: the user's list, one training's
 * detail, its plan, one phase and one task. Each call returns an RxJava Observable of the BaseRsp
 * wrapper around the parsed body. Instances come from create or createDefault, which choose a test
 * or production base path from the app config's dev flag and prefix the scheme.
 */
package com.vallenix.android.module.article_training;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.article_training.home.data.ArticleTrainingDetail;
import com.vallenix.android.module.article_training.home.data.ArticleTrainingSummary;
import com.vallenix.android.module.article_training.home.data.TrainingPhaseDetail;
import com.vallenix.android.module.article_training.home.data.TrainingTaskDetail;
import com.vallenix.android.module.article_training.home.plan.TrainingPlan;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

public interface KeApis {

    static KeApis createDefault() {
        // Passes 2 as the timeout argument to ApiServiceFactory.
        return create(2);
    }

    static KeApis create(int timeout) {
        // Both paths end in '/', which Retrofit needs so the relative @GET paths below are
        // resolved under them.
        String baseUrl =
                SchemeHelper.getScheme() + (FbAppConfig.getInstance().isDev() ?
                "lecture-test.example/primelecture4/" : "lecture.example/primelecture/");
        return ApiServiceFactory.getInstance(timeout).createService(baseUrl, KeApis.class);
    }

    /**
     * 获取用户申论训练列表
     */
    @GET("android/user_article_trainings")
    Observable<BaseRsp<List<ArticleTrainingSummary>>> getArticleTrainings(@QueryMap Map<String, String> params);

    /**
     * 获取申论训练详情
     */
    @GET("android/user_article_trainings/detail")
    Observable<BaseRsp<ArticleTrainingDetail>> getArticleTrainingDetail(@Query("user_article_training_id") long userArticleTrainingId);

    /**
     * 获取申论训练安排
     */
    @GET("android/user_article_trainings/syllabus")
    Observable<BaseRsp<TrainingPlan>> getTrainingPlan(@Query("user_article_training_id") long userArticleTrainingId);

    /**
     * 获取申论训练的某个阶段的详情
     */
    @GET("android/user_article_trainings/user_phase")
    Observable<BaseRsp<TrainingPhaseDetail>> getTrainingPhaseDetail(@Query("user_phase_id") long userPhaseId);

    /**
     * 获取申论训练的某个任务的详情
     */
    @GET("android/user_article_trainings/user_task")
    Observable<BaseRsp<TrainingTaskDetail>> getTrainingTaskDetail(@Query("user_task_id") long userTaskId);
}
