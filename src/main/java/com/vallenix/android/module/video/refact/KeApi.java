/*
 * Declares the Retrofit endpoints for course episodes on the base URL from KeUrls: episode details
 * and extra info, classroom exercises, time-point marks, watch reports, favorites, tickets, the
 * note entry and note strokes, plus lottery details, draws, award lists and mailing-address
 * confirmation. Every method returns an RxJava Observable of BaseRsp, so no request is sent until
 * the caller subscribes. Most paths begin with a {keCourse} segment filled from the kePrefix or
 * keCourse argument. The lottery paths have no such segment and sit directly under the base URL.
 */
package com.vallenix.android.module.video.refact;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.module.video.data.EpisodeExtractInfo;
import com.vallenix.android.module.video.data.LotteryRsp;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.ketang.data.KeTangExercise;
import com.vallenix.android.module.video.mark.data.Mark;
import com.vallenix.android.module.video.mark.data.Note;
import com.vallenix.android.module.video.note.data.PageData;
import com.vallenix.android.module.video.refact.webrtc.lottery.result.AwardUser;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import io.reactivex.Observable;
import unnamed.KeUrls;

/**
 * Paging differs by call: award lists take start and len offsets, while getNoteStrokes takes
 * start_page_num and end_page_num bounds and returns one PageData.PageStroke per page.
 */
public interface KeApi {
    static KeApi create() {
        ApiServiceFactory apiClient = ApiServiceFactory.getInstance();
        // The appended "/" is needed because Retrofit rejects a base URL without a trailing slash,
        // and the relative paths below, having no leading slash, are appended after the base path.
        return apiClient.createService(KeUrls.getAndroidBaseUrl() + "/", KeApi.class);
    }

    /**
     * The biz_id and biz_type pair sent here recurs in watchReport, favorite, ticket and the
     * lottery calls, so callers need both values for those requests as well.
     */
    @GET("{keCourse}/v3/episodes/{episodeId}")
    Observable<BaseRsp<Episode>> episode(@Path("keCourse") String kePrefix,
                                      @Path("episodeId") long episodeId,
                                      @Query("biz_id") long bizLessonId,
                                      @Query("biz_type") int bizType);

    /**
     * 查询一节课的课堂练习列表
     *
     * @param keCourse  课程标识
     * @param episodeId 课程 id
     */
    @GET("{keCourse}/v3/my/episodes/exercises")
    Observable<BaseRsp<List<KeTangExercise>>> getKeTangExerciseList(
            @Path("keCourse") String keCourse,
            @Query("episode_id") long episodeId);

    /**
     * The whole Mark goes as the request body and the answer is a Long, while updateMark and
     * deleteMark address a mark by a long id passed as the id query parameter.
     */
    @POST("{keCourse}/v3/my/episodes/mark/add")
    Observable<BaseRsp<Long>> addMark(@Path("keCourse") String kePrefix, @Body Mark mark);

    /**
     * Although this is a POST, the new mark text travels as the query parameter mark rather than
     * in a body, so it is URL-encoded into the request line.
     */
    @POST("{keCourse}/v3/my/episodes/mark/update")
    Observable<BaseRsp<Boolean>> updateMark(@Path("keCourse") String kePrefix, @Query("id") long markId, @Query("mark") String mark);

    /**
     * Only the mark id is sent; the episode is not part of this request.
     */
    @POST("{keCourse}/v3/my/episodes/mark/delete")
    Observable<BaseRsp<Boolean>> deleteMark(@Path("keCourse") String kePrefix, @Query("id") long markId);

    /**
     * Returns every mark for one episode, the list counterpart of addMark.
     */
    @GET("{keCourse}/v3/my/episodes/marks")
    Observable<BaseRsp<List<Mark>>> getMarkList(@Path("keCourse") String kePrefix, @Query("episode_id") long episodeId);

    @POST("{keCourse}/v3/watch/episodes/{episodeId}")
    @FormUrlEncoded
    Observable<BaseRsp<Boolean>> watchReport(@Path("keCourse") String kePrefix,
                                          @Path("episodeId") long episodeId,
                                          @Query("biz_id") long bizLessonId,
                                          @Query("biz_type") int bizType,
                                          @Field("is_live") boolean isLive,
                                          @Field("is_finished") boolean isFinished,
                                          @Field("total_length") long totalLength,
                                          @Field("watched_length") long watchedLength,
                                          @Field("valid_duration") long validDuration,
                                          @Field("duration") long duration);

    /**
     * The lecture id is part of this path, but disFavorite below needs only the episode id and biz
     * type, so removing a favorite does not require the lecture or biz_id.
     */
    @POST("{keCourse}/v3/favorites/lectures/{lectureId}/episodes/{episodeId}")
    Observable<BaseRsp<Boolean>> favorite(@Path("keCourse") String kePrefix,
                                       @Path("lectureId") long lectureId,
                                       @Path("episodeId") long episodeId,
                                       @Query("biz_type") int bizType,
                                       @Query("biz_id") long bizLessonId);

    /**
     * Deletion is a POST whose path ends in /delete rather than an HTTP DELETE.
     */
    @POST("{keCourse}/v3/favorites/episodes/{episodeId}/delete")
    Observable<BaseRsp<Boolean>> disFavorite(@Path("keCourse") String kePrefix,
                                          @Path("episodeId") long episodeId,
                                          @Query("biz_type") int bizType);

    /**
     * Takes the same episode, biz_id and biz_type triple as episode, passed here as query
     * parameters only.
     */
    @GET("{keCourse}/v3/ticket")
    Observable<BaseRsp<Ticket>> ticket(@Path("keCourse") String keCourse,
                                    @Query("episode_id") long episodeId,
                                    @Query("biz_id") long bizId,
                                    @Query("biz_type") int bizType);

    // 查询课程的额外信息
    @GET("{keCourse}/v3/my/episodes/{episodeId}/info")
    Observable<BaseRsp<EpisodeExtractInfo>> episodeExtraInfo(
            @Path("keCourse") String keCourse,
            @Path("episodeId") long episodeId,
            @Query("biz_type") int bizType);

    // 获取笔记入口
    @GET("{keCourse}/v3/my/episodes/note/entry")
    Observable<BaseRsp<Note>> getNoteEntry(@Path("keCourse") String kePrefix,
                                     @Query("episode_id") long episodeId);
    // 获取笔迹
    @GET("{keCourse}/v3/my/episodes/notes")
    Observable<BaseRsp<List<PageData.PageStroke>>> getNoteStrokes(@Path("keCourse") String kePrefix,
                                                            @Query("episode_id") long episodeId,
                                                            @Query("start_page_num") long startPage,
                                                            @Query("end_page_num") long endPage);

    // 抽奖相关

    // 查看课程的抽奖详情
    @GET("v3/episode_activity/item")
    Observable<BaseRsp<LotteryRsp>> lotteryInfo(@Query("episode_id") long episodeId, @Query("activity_item_id") long activityId,
                                             @Query("biz_id") long bizLessionId, @Query("biz_type") int bizType);
    // 开始抽奖
    @POST("v3/episode_activity/receive_item")
    Observable<BaseRsp<LotteryRsp>> grabLottery(@Query("episode_id") long episodeId, @Query("activity_item_id") long activityId,
                                             @Query("biz_id") long bizLessionId, @Query("biz_type") int bizType);

    // 获取中奖名单
    @GET("v3/episode_lottery/award/list")
    Observable<BaseRsp<List<AwardUser>>> getLotteryAwardUserList(@Query("episode_id") long episodeId, @Query("activity_item_id") long activityId, @Query("biz_id") long bizLessionId, @Query("biz_type") int bizType, @Query("start") int start, @Query("len") int len);

    // 获取个人中奖列表
    @GET("v3/episode_lottery/my/records")
    Observable<BaseRsp<List<LotteryRsp.UserAwardDetail>>> getMyLotteryAwardList(@Query("start") int start, @Query("len") int len);

    // 快递信息
    // 提交地址
    @POST("v3/episode_lottery/my/confirm_address")
    Observable<BaseRsp<Boolean>> setLotteryMailingAddress(@Query("activity_item_id") long activityId, @Query("user_address_id") long addressId);

}
