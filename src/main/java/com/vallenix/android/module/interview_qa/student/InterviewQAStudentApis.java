/*
 * Retrofit service definitions for the student side of interview exercises. They cover the teacher
 * list, remark application and privilege use, paged exercise and remark history lists, exercise
 * detail, answer upload signing and result reporting, answer timing, and correction evaluation.
 * Paths have no leading slash, so they extend the base URL built by getKePrefixUrl or
 * getDefaultPrefixUrl. Each call returns an RxJava Observable of BaseRsp, and callers choose the
 * schedulers.
 */
package com.vallenix.android.module.interview_qa.student;

import com.vallenix.android.business.recorder.upload.UploadSign;
import com.vallenix.android.module.interview_qa.data.ExerciseDetail;
import com.vallenix.android.module.interview_qa.data.VideoUploadReportData;
import com.vallenix.android.module.interview_qa.student.evaluation.ScoreInfo;
import com.vallenix.android.module.interview_qa.student.history.ExerciseBrief;
import com.vallenix.android.module.interview_qa.student.teacherList.TeacherMeta;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.KeUrls;

public interface InterviewQAStudentApis {
    /**
     * Retrofit requires a base URL ending in a slash. Appending one also makes relative paths such
     * as simulate_interviews/exercise_detail extend the prefixed path instead of replacing its
     * last segment.
     */
    static String getKePrefixUrl(String kePrefix) {
        return String.format("%s/", KeUrls.buildApiUrl(kePrefix));
    }

    /**
     * Same as getKePrefixUrl, but built on the API root without a prefix.
     */
    static String getDefaultPrefixUrl() {
        return String.format("%s/", KeUrls.getApiRootUrl());
    }

    /**
     * Builds a 160 by 160 image URL on the static host. imageId is inserted without encoding, so
     * it must already be valid in a URL path.
     */
    static String getImageUrl(String imageId) {
        return String.format(
                "%s/api/images/%s?width=%d&height=%d",
                KeUrls.getStaticBaseUrl(), imageId, 160, 160);
    }

    @GET("simulate_interviews/my_qa_teachers")
    Observable<BaseRsp<List<TeacherMeta>>> qaTeacherList();

    /**
     * This call and consumePrivilege below each post only the exercise id as a form field and
     * return a Boolean in BaseRsp.
     */
    @FormUrlEncoded
    @POST("interview_remark/apply_exercise_remark")
    Observable<BaseRsp<Boolean>> applyRemark(@Field("exercise_id") long exerciseId);

    @FormUrlEncoded
    @POST("interview_remark/apply_exercise_privilege")
    Observable<BaseRsp<Boolean>> consumePrivilege(@Field("exercise_id") long exerciseId);

    /**
     * This list and remarkHistoryList below page through results with the start and len query
     * parameters.
     */
    @GET("simulate_interviews/my_exercises")
    Observable<BaseRsp<List<ExerciseBrief>>> interviewExerciseList(@Query("start") int start, @Query("len") int len);

    @GET("simulate_interviews/my_remark_exercises")
    Observable<BaseRsp<List<ExerciseBrief>>> remarkHistoryList(@Query("start") int start, @Query("len") int len);

    @GET("simulate_interviews/exercise_detail")
    Observable<BaseRsp<ExerciseDetail>> exerciseDetail(@Query("exercise_id") long exerciseId);

    /**
     * Signing is requested per exercise and question pair, matching the ids later sent with
     * reportUploadResult.
     */
    @GET("simulate_interviews/question_answer_upload_sign")
    Observable<BaseRsp<UploadSign>> uploadSign(@Query("exercise_id") long exerciseId, @Query("question_id") long questionId);

    /**
     * Form-encoded report of one answer upload, keyed by exercise and question. It sends the
     * uploaded object key as upload_media_id along with an integer result code.
     */
    @FormUrlEncoded
    @POST("simulate_interviews/submit_question_answer_upload_result")
    Observable<BaseRsp<String>> reportUploadResult(
            @Field("exercise_id") long exerciseId,
            @Field("question_id") long questionId,
            @Field("upload_media_id") String objectKey,
            @Field("result") int result
    );

    /**
     * Same method name, but a different endpoint. It sends the whole VideoUploadReportData object
     * as the request body through the configured converter.
     */
    @POST("simulate_interviews/save_media_result")
    Observable<BaseRsp<String>> reportUploadResult(@Body VideoUploadReportData videoUploadReportData);

    /**
     * Marks the end of answering one question. It sends both a relative and an absolute time as
     * longs, in whatever units the caller uses.
     */
    @FormUrlEncoded
    @POST("simulate_interviews/end_answer_question")
    Observable<BaseRsp<String>> questionAnswer(@Field("exercise_id") long exerciseId,
                                            @Field("question_id") long questionId,
                                            @Field("relative_time") long relativeTime,
                                            @Field("absolute_time") long absoluteTime);

    /**
     * This GET and the form POST below share one path: one reads the correction evaluation and the
     * other submits a score and comment for it.
     */
    @GET("simulate_interviews/exercise_correction_comment")
    Observable<BaseRsp<ScoreInfo>> getEvaluation(@Query("exercise_id") long exerciseId);

    @FormUrlEncoded
    @POST("simulate_interviews/exercise_correction_comment")
    Observable<BaseRsp<Boolean>> submitEvaluation(@Field("exercise_id") long exerciseId,
                                               @Field("score") int score,
                                               @Field("comment") String comment);
}
