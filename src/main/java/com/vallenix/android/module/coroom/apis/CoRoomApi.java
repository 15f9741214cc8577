/*
 * Retrofit service for co-study rooms, plus static helpers that build its host and the H5 share
 * links. getApiService picks a dev or release domain from FbAppConfig, adds the scheme from
 * SchemeHelper, and creates the service through ApiServiceFactory. Every endpoint returns an
 * RxJava Observable of BaseRsp. All share URLs start from getH5ShareBaseUrl, which switches on the
 * same dev flag.
 */
package com.vallenix.android.module.coroom.apis;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.coroom.data.CoStudyRoom;
import com.vallenix.android.module.coroom.data.CoStudyRoomList;
import com.vallenix.android.module.coroom.data.InformStudent;
import com.vallenix.android.module.coroom.history.StudyRoomDayTime;
import com.vallenix.android.module.coroom.report.StudyReport;
import com.vallenix.android.module.zixi.playback.snapshot.SignInfo;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.zixi.common.data.ZixiBriefInfo;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import io.reactivex.Observable;
import unnamed.SchemeHelper;

public interface CoRoomApi {
    static CoRoomApi getApiService() {
        String domain = FbAppConfig.getInstance().isDev() ? "keapi.dev-service.example" : "keapi.service.example";
        String host = String.format("%s%s/", SchemeHelper.getScheme(), domain);
        return ApiServiceFactory.getInstance().createService(host, CoRoomApi.class);
    }

    /**
     * Unlike the API host, these addresses carry a fixed scheme per environment instead of the
     * SchemeHelper one.
     */
    static String getH5ShareBaseUrl() {
        return FbAppConfig.getInstance().isDev() ? "http://urlimg.dev-service.example/api/h5" :
                "https://urlimg.service.example/api/h5";
    }

    static String getStudyingShareUrl(String shareId) {
        return getH5ShareBaseUrl()
                + "?appname=vallenix-xueba-main-share"
                + "&shareType=studying"
                + "&shareId=" + shareId;
    }

    static String getSummaryShareUrl(String shareId) {
        return getH5ShareBaseUrl()
                + "?appname=vallenix-xueba-main-share"
                + "&shareType=summary"
                + "&shareId=" + shareId;
    }

    /**
     * Uses a different appname from the two links above, sends a fixed 750 by 750 size, and has no
     * shareType.
     */
    static String getQuanziShareUrl(String shareId) {
        return getH5ShareBaseUrl()
                + "?appname=vallenix-xueba-quanzi-share"
                + "&width=750"
                + "&height=750"
                + "&shareId=" + shareId;
    }

    @GET("/primelecture/android/co_study_rooms")
    Observable<BaseRsp<ZixiBriefInfo>> getPrimeStudyRoomId(@Query("user_prime_lecture_id") long userPrimeLectureId);
    //获取学习间详情
    @GET("/primelecture/android/co_study_rooms/detail")
    Observable<BaseRsp<CoStudyRoomList>> getPrimeStudyRoomList(@Query("study_room_id") long studyRoomId);

    /**
     * Both ids travel as query parameters even though this is a POST with no body.
     */
    @POST("/primelecture/android/user_co_study_rooms/hold_seat")
    Observable<BaseRsp<CoStudyRoom>> coStudyRoomStudentHoldSeat(@Query("study_room_id") long studyRoomId, @Query("study_room_lesson_id") long studyRoomLessonId);

    /**
     * The target is sent in minutes, together with the room, lesson and user lecture ids.
     */
    @POST("/primelecture/android/user_co_study_rooms/set_target")
    Observable<BaseRsp<Boolean>> coStudyRoomStudentSetTarget(@Query("study_room_id") long studyRoomId, @Query("study_room_lesson_id") long studyRoomLessonId, @Query("user_prime_lecture_id") long userPrimeLectureId, @Query("target_minutes") long targetMinutes);
    //自习室举报学生
    @POST("/primelecture/android/user_co_study_rooms/inform")
    Observable<BaseRsp<Void>> coStudyRoomInformStudent(@Body InformStudent student);

    /**
     * Study history is looked up by the user's lecture id alone; the report below also needs the
     * room id.
     */
    @GET("/primelecture/android/user_co_study_rooms/history")
    Observable<BaseRsp<List<StudyRoomDayTime>>> coStudyRoomStudyHistory(@Query("user_prime_lecture_id") long userPrimeLectureId);

    @GET("/primelecture/android/user_co_study_rooms/report")
    Observable<BaseRsp<StudyReport>> coStudyRoomUserReport(@Query("user_prime_lecture_id") long userPrimeLectureId, @Query("study_room_id") long studyRoomId);
    //上传拍照,获取签名
    @GET("/studyroom/android/user_co_study_rooms/get_snapshot_upload_sign")
    Observable<BaseRsp<SignInfo>> getCoStudyRoomUploadInfo(@Query("study_room_lesson_id") long tempExamId, @Query("file_suffix") String SignName);

    /**
     * The snapshot pair uses the /studyroom prefix, not /primelecture. The lesson id parameter is
     * named tempExamId in code but goes out as study_room_lesson_id.
     */
    @POST("/studyroom/android/user_co_study_rooms/set_snapshot_upload_result")
    Observable<BaseRsp<Boolean>> setCoStudyRoomSnapshotInfo(@Query("study_room_lesson_id") long tempExamId, @Query("upload_media_id") String snapshotId, @Query("cloud_file_id") String cloudFileId);
}
