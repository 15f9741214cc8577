/*
 * Retrofit service for study-room and exercise-room data on the keapi host. Most calls are GETs
 * keyed by lecture, room and lesson ids. Two POSTs record a praise and report a snapshot upload.
 * Every path starts with "/", so each resolves from the host root and ignores anything after the
 * host in the base URL. Every response type is wrapped in BaseRsp.
 */
package com.vallenix.android.module.zixi.apis;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.zixi.gridroom.data.LessonQuestions;
import com.vallenix.android.module.zixi.gridroom.data.PraiseStata;
import com.vallenix.android.module.zixi.gridroom.drill.LessonData;
import com.vallenix.android.module.zixi.history.exercise.StatData;
import com.vallenix.android.module.zixi.playback.snapshot.SignInfo;
import com.vallenix.android.module.zixi.roomlist.RoomsData;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.zixi.common.data.ZixiBriefInfo;
import com.vallenix.android.zixi.common.data.ZixiDetail;
import com.vallenix.android.zixi.common.data.ZixiLesson;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.SchemeHelper;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface ZixiKeApi {

    static ZixiKeApi create() {
        String host = FbAppConfig.getInstance().isDev() ? "keapi.test-host.example" : "keapi.main-host.example";
        String baseUrl = String.format("%s%s/", SchemeHelper.getScheme(), host);
        return ApiServiceFactory.getInstance().createService(
                baseUrl,
                ZixiKeApi.class
        );
    }

    @GET("/studyroom/android/user_study_rooms")
    Observable<BaseRsp<List<ZixiBriefInfo>>> getZixiList(@Query("tiku_prefix") String tikuPrefix);

    /**
     * Takes the same query key as zixiDetail but returns the older ZixiLesson model.
     */
    @Deprecated
    @GET("/studyroom/android/user_study_rooms/detail")
    Observable<BaseRsp<ZixiLesson>> getRoom(@Query("user_study_room_id") long roomId);

    @GET("/studyroom/android/user_study_rooms/detail_v2")
    Observable<BaseRsp<ZixiDetail>> zixiDetail(@Query("user_study_room_id") long roomId);

    /**
     * format_type is an int here, while getExerciseQuestions sends its format as a String under
     * the key "format".
     */
    @GET("/studyroom/android/study_rooms/sheet_detail_by_lesson")
    Observable<BaseRsp<LessonQuestions>> zixiQuestions(@Query("lesson_id") long lessonId,
            @Query("format_type") int formatType);

    /**
     * The Java parameter names differ from the wire keys. lectureId is sent as user_lecture_id and
     * userStudyRoomId as study_room_id, and the keys are what the server sees.
     */
    @GET("/studyroom/android/user_exercise_study_rooms/quick_join_lesson")
    Observable<BaseRsp<LessonData>> getCanExerciseRoomDetail(
            @Query("user_lecture_id") long lectureId,
            @Query("topic_id") long topicId,
            @Query("study_room_id") long userStudyRoomId
    );

    @GET("/studyroom/android/user_exercise_study_rooms/processing_lesson")
    Observable<BaseRsp<LessonData>> getExerciseOnProcessingLesson(
            @Query("user_lecture_id") long lectureId,
            @Query("study_room_id") long userStudyRoomId
    );

    @GET("/studyroom/android/exercise_study_rooms")
    Observable<BaseRsp<RoomsData>> getExerciseRoomList(@Query("user_lecture_id") long lectureId);

    @GET("/studyroom/android/exercise_study_rooms/lesson/detail")
    Observable<BaseRsp<LessonData>> getExerciseRoomDetail(
            @Query("user_lecture_id") long lectureId,
            @Query("lesson_id") long lessonId
    );

    /**
     * Pages through history using a start offset and a len count, both sent as query parameters.
     */
    @GET("/studyroom/android/user_exercise_study_rooms/history")
    Observable<BaseRsp<List<LessonData>>> getExerciseRoomHistory(
            @Query("user_lecture_id") long lectureId,
            @Query("study_room_id") long userStudyRoomId,
            @Query("start") long start,
            @Query("len") long len
    );

    @GET("/studyroom/android/user_exercise_study_rooms/stat")
    Observable<BaseRsp<StatData>> getExerciseRoomStat(
            @Query("user_lecture_id") long lectureId,
            @Query("study_room_id") long userStudyRoomId
    );

    @GET("/studyroom/android/exercise_study_rooms/lesson/sheet")
    Observable<BaseRsp<LessonQuestions>> getExerciseQuestions(
            @Query("lesson_id") long lessonId,
            @Query("user_lecture_id") long lectureId,
            @Query("format") String format
    );

    /**
     * Every map entry is serialised into the request body as it stands, so callers choose the
     * keys.
     */
    @POST("/studyroom/android/user_exercise_study_rooms/praise")
    Observable<BaseRsp<Boolean>> praiseExerciseRoomUser(
            @Body Map<String, Object> paramsBody
    );

    /**
     * Here lectureId is sent as user_study_room_id. The suffix tells the server the extension of
     * the file to be uploaded.
     */
    @GET("/studyroom/android/user_study_rooms/get_snapshot_upload_sign")
    Observable<BaseRsp<SignInfo>> getUploadInfo(
            @Query("user_study_room_id") long lectureId,
            @Query("user_lesson_id") long lessonId,
            @Query("file_suffix") String suffix
    );

    /**
     * A POST carrying only query parameters and no body. It takes the same room and lesson ids as
     * getUploadInfo plus the media and cloud file ids.
     */
    @POST("/studyroom/android/user_study_rooms/set_snapshot_upload_result")
    Observable<BaseRsp<Boolean>> setSnapshotInfo(
            @Query("user_study_room_id") long lectureId,
            @Query("user_lesson_id") long lessonId,
            @Query("upload_media_id") String mediaId,
            @Query("cloud_file_id") String cloudFileId
    );

    @GET("/studyroom/android/exercise_study_rooms/praise_stat")
    Observable<BaseRsp<List<PraiseStata>>> getExerciseRoomPriseStat(
            @Query("user_lecture_id") long lectureId,
            @Query("lesson_id") long lessonId
    );
}
