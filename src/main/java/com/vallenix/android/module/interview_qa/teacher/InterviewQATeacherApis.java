/*
 * Retrofit declaration of the reviewer-side endpoints for simulated interviews: task lists,
 * correction detail, media and image upload signing, saving corrections, and the reviewer's work
 * status and limit. createApi builds the service against getAndroidBaseUrl, so every relative path
 * below resolves under the android/version prefix. All endpoints return Observable<BaseRsp<...>>.
 * The list endpoints page with start and len, form-encoded POSTs send @Field values, a few POSTs
 * carry their arguments as query parameters, and reportUploadResult sends a JSON body.
 */
package com.vallenix.android.module.interview_qa.teacher;

import com.vallenix.android.business.recorder.upload.UploadSign;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.interview_qa.data.ExerciseDetail;
import com.vallenix.android.module.interview_qa.data.UploadImageSign;
import com.vallenix.android.module.interview_qa.data.VideoUploadReportData;
import com.vallenix.android.module.interview_qa.data.dianping.WorkStatusInfo;
import com.vallenix.android.module.interview_qa.teacher.comment.ExerciseUserComment;
import com.vallenix.android.module.interview_qa.teacher.tasks.TaskInfo;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import unnamed.KeUrls;
import io.reactivex.Observable;
import unnamed.SchemeHelper;

public interface InterviewQATeacherApis {
    /**
     * As an interface field this is static and final and is computed once, when the interface is
     * initialized, from the current scheme prefix.
     */
    String baseUrl = SchemeHelper.getScheme() + "keapi.prod.example/oa";

    static String getBaseUrl() {
        // The server type is read on every call, so a DEV configuration switches to the fixed http
        // development host regardless of the scheme used for baseUrl.
        if (FbAppConfig.getInstance().getServerType() == FbAppConfig.ServerType.DEV) {
            return "http://keapi.dev.example/oa";
        }
        return baseUrl;
    }

    static String getAndroidBaseUrl() {
        // Joins the base, a literal android segment and the API version, ending with a slash so
        // Retrofit resolves relative paths beneath it; for example, homeworkToCorrectList(0, 20)
        // requests base/android/version/simulate_interviews/my_corrections?start=0&len=20.
        return String.format("%s/android/%s/", getBaseUrl(), KeUrls.getApiVersion());
    }

    /**
     * Asks the factory for a service on each call, so callers that keep the result avoid repeated
     * lookups.
     */
    static InterviewQATeacherApis createApi() {
        return ApiServiceFactory.getInstance().createService(
                InterviewQATeacherApis.getAndroidBaseUrl(),
                InterviewQATeacherApis.class
        );
    }

    // 获取待批改作业列表
    @GET("simulate_interviews/my_corrections")
    Observable<BaseRsp<List<TaskInfo>>> homeworkToCorrectList(
            @Query("start") int start,
            @Query("len") int len
    );

    // 获取已批改作业列表
    @GET("simulate_interviews/my_finished_corrections")
    Observable<BaseRsp<List<TaskInfo>>> finshedHomeworkToCorrectList(
            @Query("start") int start,
            @Query("len") int len
    );

    // 获取待点评作业列表
    @GET("simulate_interviews/my_remark_corrections")
    Observable<BaseRsp<List<TaskInfo>>> remarkCorrectionList(
            @Query("start") int start,
            @Query("len") int len
    );

    // 获取已点评作业列表
    @GET("simulate_interviews/my_finished_remark_corrections")
    Observable<BaseRsp<List<TaskInfo>>> finishedRemarkCorrectionList(
            @Query("start") int start,
            @Query("len") int len
    );

    // 获取点评数量列表
    @GET("simulate_interviews/teachers/get_counts")
    Observable<BaseRsp<List<Integer>>> dianpingCountList();

    // 获取练习详情
    @GET("simulate_interviews/correction_detail")
    Observable<BaseRsp<ExerciseDetail>> correctionDetail(@Query("exercise_id") long correctionId);

    // 发布批改结果
    @FormUrlEncoded
    @POST("simulate_interviews/publish_correction")
    Observable<BaseRsp<Boolean>> publishCorrection(@Field("exercise_id") long exerciseId);

    // 获取媒体上传凭证
    @GET("simulate_interviews/question_correction_media_upload_sign")
    Observable<BaseRsp<UploadSign>> uploadSign(
            @Query("exercise_id") long exerciseId,
            @Query("question_id") long questionId,
            @Query("notranscode") boolean notranscode
    );

    // 上报上传结果
    @POST("simulate_interviews/save_media_result")
    Observable<BaseRsp<String>> reportUploadResult(@Body VideoUploadReportData reportData);

    // 保存批改图片
    @FormUrlEncoded
    @POST("simulate_interviews/save_question_correction_images")
    Observable<BaseRsp<Boolean>> saveCorrectionImage(
            @Field("exercise_id") long exerciseId,
            @Field("question_id") int questionId,
            @Field("image_resource_ids") String imageIds
    );

    // 保存批改音频
    @FormUrlEncoded
    @POST("simulate_interviews/save_question_correction_audio")
    Observable<BaseRsp<Boolean>> saveCorrectionAudio(
            @Field("exercise_id") long exerciseId,
            @Field("question_id") int questionId,
            @Field("media_upload_ids") String audioFids
    );

    // 保存文字批注
    @FormUrlEncoded
    @POST("simulate_interviews/save_question_correction_text")
    Observable<BaseRsp<Boolean>> saveCorrectionComment(
            @Field("exercise_id") long exerciseId,
            @Field("question_id") int questionId,
            @Field("comment") String comment
    );

    // 保存批改分数
    @FormUrlEncoded
    @POST("simulate_interviews/save_correction_inner_comment")
    Observable<BaseRsp<Boolean>> saveCorrectionScore(
            @Field("score") float score,
            @Field("exercise_id") long exerciseId
    );

    // 获取图片上传凭证
    @GET("simulate_interviews/question_correction_image_upload_urls")
    Observable<BaseRsp<List<UploadImageSign>>> imageUploadSign(
            @Query("exercise_id") long exerciseId,
            @Query("question_id") int questionId,
            @Query("upload_count") int uploadCount
    );

    // 获取点评师点评的开关
    @GET("simulate_interviews/teachers/get")
    Observable<BaseRsp<WorkStatusInfo>> dianpingWorkStatusInfo();

    // 更新点评师点评的开关
    @POST("simulate_interviews/teachers/update_apportion_status")
    Observable<BaseRsp<Boolean>> setDianpingWorkStatus(@Query("can_apportion") boolean status);


    // 更新点评师分配上限
    @POST("simulate_interviews/teachers/update_apportion_limit")
    Observable<BaseRsp<Boolean>> setDianpingCount(@Query("limit") int count);

    // 确认批改
    @POST("simulate_interviews/correction/confirm")
    Observable<BaseRsp<Boolean>> dianpingTaskConfirm(@Query("exercise_id") long exerciseId);

    // 获取点评详情
    @GET("simulate_interviews/get_comment_detail")
    Observable<BaseRsp<ExerciseUserComment>> commentDetail(@Query("exercise_id") long exerciseId);
}
