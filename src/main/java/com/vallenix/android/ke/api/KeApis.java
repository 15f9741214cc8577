/*
 * Declares the lecture endpoints as a Retrofit interface that returns RxJava Observables.
 * getInstance builds it from the lecture base URL, and getApi and createApi just return that. All
 * calls except the two timetable ones wrap their payload in BaseRsp; those two return their own
 * data types directly. Paged calls take start and len query values, and ids are filled into the
 * path.
 */
package com.vallenix.android.ke.api;

import com.vallenix.android.ke.calendar.entity.TimetableMergeData;
import com.vallenix.android.ke.comment.edit.EpisodeCommentTags;
import com.vallenix.android.ke.data.AgreementInfo;
import com.vallenix.android.ke.data.EpisodeComment;
import com.vallenix.android.ke.data.EpisodeCommentRequest;
import com.vallenix.android.ke.data.EpisodeExtraInfo;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.data.SearchHintWord;
import com.vallenix.android.ke.data.UserAgreementInfo;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.ke.detail.contents.LectureComment;
import com.vallenix.android.ke.detail.spec.SpecRequest;
import com.vallenix.android.ke.home.location.Location;
import com.vallenix.android.ke.lecture.exercise.LectureExercise;
import com.vallenix.android.ke.lecture.exercise.summary.ExerciseSummary;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import unnamed.ApiServiceFactory;
import unnamed.KeUrls;

/**
 * The lecture (ke) API. Paths start with "/", so only the host of the base URL is kept: paths
 * under "/android/{kePrefix}/v3" are scoped to one course prefix, "/android/v3" ones are not.
 */
public interface KeApis {

    static String getBaseUrl() {
        return KeUrls.getKeBaseUrl();
    }

    static KeApis getInstance() {
        return ApiServiceFactory.getInstance().createService(getBaseUrl(), KeApis.class);
    }

    static KeApis getApi() {
        return getInstance();
    }

    static KeApis createApi() {
        return getInstance();
    }

    /**
     * Both this call and getLectureCourses parse to List<LectureCourse>; only the path differs,
     * the user's courses versus the config list.
     */
    @GET("/android/v3/courses/my")
    Observable<BaseRsp<List<LectureCourse>>> myCourses();

    @GET("/android/v3/courses/config")
    Observable<BaseRsp<List<LectureCourse>>> getLectureCourses();

    @GET("/android/v3/search/search_words")
    Observable<BaseRsp<List<SearchHintWord>>> getHintWords(@Query("type") int type);

    @GET("/android/v3/search/hot_words")
    Observable<BaseRsp<List<SearchHintWord>>> getHotWords();

    /**
     * The map's entries go out as extra query values alongside start and len.
     */
    @GET("/android/v3/search/lectures")
    Observable<BaseRsp<List<Goods.ContentLecture>>> searchLectures(@QueryMap Map<String, String> params,
                                                                  @Query("start") int start, @Query("len") int len);

    /**
     * The province list is scoped by course prefix; setProvinceLocations below is not.
     */
    @GET("/android/{kePrefix}/v3/province/locations")
    Observable<BaseRsp<List<Location>>> getProvinceLocations(@Path("kePrefix") String kePrefix);

    /**
     * A POST with the province id in the query and no request body.
     */
    @POST("/android/v3/province/locations/set")
    Observable<BaseRsp<Boolean>> setProvinceLocations(@Query("province_id") int provinceId);

    @GET("/android/{kePrefix}/v3/lectures/{lectureId}/spu_detail")
    Observable<BaseRsp<LectureSPUDetail>> getLectureSPUDetail(@Path("kePrefix") String kePrefix,
                                                             @Path("lectureId") long lectureId);

    /**
     * Same response type as getLectureSPUDetail, but POSTs the SpecRequest as a body converted by
     * the service's converter.
     */
    @POST("/android/{kePrefix}/v3/lectures/{lectureId}/spu_detail/filter")
    Observable<BaseRsp<LectureSPUDetail>> filterLectureSPUDetail(@Path("kePrefix") String kePrefix,
                                                                @Path("lectureId") long lectureId,
                                                                @Body SpecRequest request);

    /**
     * LectureRoute reads isPaid from this reply to choose the next screen.
     */
    @GET("/android/{kePrefix}/v3/lectures/{lectureId}/detail")
    Observable<BaseRsp<LectureSPUDetail.LectureForSale>> getLectureDetail(@Path("kePrefix") String kePrefix,
                                                                         @Path("lectureId") long lectureId);

    /**
     * Paged by start and len; getLectureHotComment takes no paging.
     */
    @GET("/android/{kePrefix}/v3/lectures/{lectureId}/comments")
    Observable<BaseRsp<List<LectureComment>>> getLectureComments(@Path("kePrefix") String kePrefix,
                                                                 @Path("lectureId") long lectureId,
                                                                 @Query("start") int start, @Query("len") int len);

    @GET("/android/{kePrefix}/v3/lectures/{lectureId}/comments/hot")
    Observable<BaseRsp<List<LectureComment>>> getLectureHotComment(@Path("kePrefix") String kePrefix,
                                                                   @Path("lectureId") long lectureId);

    /**
     * The same endpoint suffix that EpisodeExtraInfoApi builds with its own URL helper.
     */
    @GET("/android/{kePrefix}/v3/my/lectures/{lectureId}/extra_info")
    Observable<BaseRsp<EpisodeExtraInfo>> lectureExtraInfo(@Path("kePrefix") String kePrefix,
                                                           @Path("lectureId") long lectureId);

    /**
     * Exercise summary for one lecture, under the my/lectures path like extra_info.
     */
    @GET("/android/{kePrefix}/v3/my/lectures/{lectureId}/exercises/summary")
    Observable<BaseRsp<ExerciseSummary>> getLectureExerciseSummary(@Path("kePrefix") String kePrefix,
                                                                   @Path("lectureId") long lectureId);

    /**
     * The unfinished and finished exercise lists share a path shape and paging and differ only in
     * the last segment.
     */
    @GET("/android/{kePrefix}/v3/my/lectures/{lectureId}/exercises/unfinished")
    Observable<BaseRsp<List<LectureExercise>>> getUnfinishedExercise(@Path("kePrefix") String kePrefix,
                                                                     @Path("lectureId") long lectureId,
                                                                     @Query("start") int start, @Query("len") int len);

    @GET("/android/{kePrefix}/v3/my/lectures/{lectureId}/exercises/finished")
    Observable<BaseRsp<List<LectureExercise>>> getFinishedExercise(@Path("kePrefix") String kePrefix,
                                                                   @Path("lectureId") long lectureId,
                                                                   @Query("start") int start, @Query("len") int len);

    /**
     * Keyed by exercise task id, not lecture id; the reply is a TikuExercise.
     */
    @POST("/android/{kePrefix}/v3/lecture_exercise_tasks/{taskId}/exercise")
    Observable<BaseRsp<LectureExercise.TikuExercise>> createLectureExercise(@Path("kePrefix") String kePrefix,
                                                                            @Path("taskId") long taskId);

    /**
     * Agreement of one of the user's lectures.
     */
    @GET("/android/{kePrefix}/v3/my/lectures/{lectureId}/agreement")
    Observable<BaseRsp<AgreementInfo>> getAgreementInfo(@Path("kePrefix") String kePrefix,
                                                        @Path("lectureId") long lectureId);

    /**
     * Needs both the agreement id and the user agreement id in the path.
     */
    @GET("/android/{kePrefix}/v3/agreements/{agreementId}/user_agreements/{userAgreementId}")
    Observable<BaseRsp<UserAgreementInfo>> getUserAgreementInfo(@Path("kePrefix") String kePrefix,
                                                                @Path("agreementId") long agreementId,
                                                                @Path("userAgreementId") long userAgreementId);

    /**
     * Not wrapped in BaseRsp: the reply is parsed straight into TimetableMergeData.ListData. The
     * two times bound the queried range.
     */
    @GET("/android/v3/timetable/list")
    Observable<TimetableMergeData.ListData> timetableList(@Query("start_time") long startTime,
                                                          @Query("end_time") long endTime);

    /**
     * Also unwrapped, and takes only a start time.
     */
    @GET("/android/v3/timetable/detail")
    Observable<TimetableMergeData.DetailData> timetableDetail(@Query("start_time") long startTime);

    /**
     * Episode comments paged by start and len under the course prefix.
     */
    @GET("/android/{kePrefix}/v3/episodes/{episodeId}/comments")
    Observable<BaseRsp<List<EpisodeComment>>> getComments(@Path("kePrefix") String kePrefix,
                                                          @Path("episodeId") long episodeId,
                                                          @Query("start") int start, @Query("len") int len);

    /**
     * Tag set for one episode's comments, with no paging.
     */
    @GET("/android/{kePrefix}/v3/episodes/{episodeId}/comment_tags")
    Observable<BaseRsp<EpisodeCommentTags>> getCommentTags(@Path("kePrefix") String kePrefix,
                                                           @Path("episodeId") long episodeId);

    /**
     * The two biz values go in the query, while the EpisodeCommentRequest is the body.
     */
    @POST("/android/{kePrefix}/v3/episodes/{episodeId}/comments")
    Observable<BaseRsp<Object>> commitComment(@Path("kePrefix") String kePrefix,
                                              @Path("episodeId") long episodeId,
                                              @Query("biz_type") int bizType, @Query("biz_id") int bizId,
                                              @Body EpisodeCommentRequest request);

    /**
     * Comment ids here are int, unlike the long ids of the other paths.
     */
    @POST("/android/{kePrefix}/v3/comments/{commentId}/like")
    Observable<BaseRsp<Boolean>> likeComment(@Path("kePrefix") String kePrefix, @Path("commentId") int commentId);

    /**
     * Mirrors likeComment with the unlike path.
     */
    @POST("/android/{kePrefix}/v3/comments/{commentId}/unlike")
    Observable<BaseRsp<Boolean>> cancelLikeComment(@Path("kePrefix") String kePrefix, @Path("commentId") int commentId);
}
