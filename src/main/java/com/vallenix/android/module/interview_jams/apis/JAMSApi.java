/*
 * Retrofit interface for the mock interview jam endpoints, built by createApi against a base URL
 * made of scheme, host and /interview/android/. Most methods use relative paths that append to
 * that base. The ones with a leading slash are resolved from the host root by Retrofit, so they
 * spell out /interview/android/ themselves to reach the same prefix. Each call returns an RxJava
 * Observable of the server's BaseRsp wrapper.
 */
package com.vallenix.android.module.interview_jams.apis;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.interview_jams.data.InterviewQuestion;
import com.vallenix.android.module.interview_jams.interview.data.InterviewRoomInfo;
import com.vallenix.android.module.interview_jams.prepare.data.DrawLots;
import com.vallenix.android.module.interview_jams.prepare.data.EpisodeData;
import com.vallenix.android.module.interview_jams.prepare.data.ExamPrepareData;
import com.vallenix.android.module.interview_jams.prepare.data.UserJam;
import com.vallenix.android.module.interview_jams.rank.data.RankData;
import com.vallenix.android.module.interview_jams.report.data.InterviewReport;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

/**
 * 模拟面试
 */
public interface JAMSApi {

    /**
     * Builds a new service on each call; the dev flag in FbAppConfig picks the development host
     * instead of the production one.
     */
    static JAMSApi createApi() {
        String domain = FbAppConfig.getInstance().isDev()
                ? "api-dev.example"
                : "api.example";
        String baseUrl = String.format("%s%s/interview/android/", SchemeHelper.getScheme(), domain);
        return ApiServiceFactory.getInstance().createService(baseUrl, JAMSApi.class);
    }

    /**
     * Fetches one jam by its user jam id, which is substituted into the path;
     * JpbInterviewJamRouter uses it to load the jam it opens.
     */
    @GET("user_interview_jams/{user_jam_id}")
    Observable<BaseRsp<UserJam>> getPrepareExamOverview(@Path("user_jam_id") long userJamId);

    /**
     * Lists the user's jams for a course prefix, paged by a start offset and a len count; callers
     * in this module pass 0 and 2000.
     */
    @GET("user_interview_jams")
    Observable<BaseRsp<List<UserJam>>> getInterviewExams(
            @Query("tiku_prefix") String tiCourse, @Query("start") int start,
            @Query("len") long len);

    /**
     * Takes the same paging parameters as getInterviewExams, but for the history listing.
     */
    @GET("user_interview_jams/history")
    Observable<BaseRsp<List<UserJam>>> getInterviewExamHistory(
            @Query("tiku_prefix") String tiCourse, @Query("start") int start,
            @Query("len") long len);

    @GET("interview_jams/jam_rank")
    Observable<BaseRsp<RankData>> getInterviewExamRankList(@Query("jam_id") long examId);

    @GET("user_interview_jams/{user_jam_id}/report")
    Observable<BaseRsp<InterviewReport>> getInterviewExamReport(@Path("user_jam_id") long examId);

    @GET("user_interview_jams/{user_jam_id}/detail")
    Observable<BaseRsp<ExamPrepareData>> getPrepareExamDetail(@Path("user_jam_id") long examId);

    @GET("user_interview_jams/{user_jam_id}/enter_room")
    Observable<BaseRsp<EpisodeData>> getRoomEpisode(@Path("user_jam_id") long examId);

    /**
     * Both values go as query parameters even though the request is a POST.
     */
    @POST("user_interview_jams/user_action")
    Observable<BaseRsp<Boolean>> reportUserEntryExamPrepare(@Query("user_jam_id") long examId, @Query("action") int action);

    /**
     * Sends the device check outcome as an integer result; deviceCheck reaches the same endpoint
     * through its absolute path.
     */
    @POST("user_interview_jams/submit_equipment_test")
    Observable<BaseRsp<Boolean>> reportDeviceCheckResult(@Query("user_jam_id") long examId, @Query("result") int isAvailable);

    /**
     * 设备检查结果回传
     */
    @POST("/interview/android/user_interview_jams/submit_equipment_test")
    Observable<BaseRsp<Boolean>> deviceCheck(@Query("user_jam_id") long examId, @Query("result") int result);

    /**
     * 获取签条
     */
    @POST("/interview/android/user_interview_jams/draw")
    Observable<BaseRsp<String>> draw(@Query("user_jam_id") long examId);

    /**
     * 获取签条
     */
    @POST("user_interview_jams/draw")
    Observable<BaseRsp<DrawLots>> drawLotsFoInterview(@Query("user_jam_id") long examId);

    /**
     * 按 episode 获取考试 room info
     */
    @GET("/interview/android/interview_jams/room_info_by_episode")
    Observable<BaseRsp<InterviewRoomInfo>> liveRoomInfo(@Query("episode_id") long episodeId);

    /**
     * 考试问题
     */
    @GET("/interview/android/interview_jams/jam_sheet")
    Observable<BaseRsp<InterviewQuestion>> interviewQuestionInfo(@Query("jam_id") long jamId);
}
