/*
 * Declares the Retrofit endpoints for study-room data and a factory that builds a client for them.
 * The factory picks a development or production host from the app config. Each call returns an
 * RxJava Observable of a BaseRsp wrapping a list of brief infos, a lesson or a full room detail.
 */
package com.vallenix.android.zixi.common;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.zixi.common.data.ZixiBriefInfo;
import com.vallenix.android.zixi.common.data.ZixiDetail;
import com.vallenix.android.zixi.common.data.ZixiLesson;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

public interface ZixiKeApi {
    static ZixiKeApi createApi() {
        // The base URL is the scheme plus the chosen host plus a trailing slash. The host depends
        // on FbAppConfig's dev flag, so the same build can reach either backend.
        String url = String.format("%s%s/", SchemeHelper.getScheme(), FbAppConfig.getInstance().isDev() ? "keapi.fenbilantian.cn" : "keapi.vallenix.com");
        return ApiServiceFactory.getInstance().createService(
                url, ZixiKeApi.class);
    }

    /**
     * Lists the user's study rooms, filtered by the given tiku_prefix query value.
     */
    @GET("/studyroom/android/user_study_rooms")
    Observable<BaseRsp<List<ZixiBriefInfo>>> getZixiList(
            @Query("tiku_prefix") String tiku_prefix);

    @GET("/studyroom/android/user_study_rooms/detail")
    @Deprecated
    Observable<BaseRsp<ZixiLesson>> getRoom(
            @Query("user_study_room_id") long user_Study_room_id);

    /**
     * Returns the ZixiDetail for one room id: its lessons, micro-lessons, user and comment
     * summary.
     */
    @GET("/studyroom/android/user_study_rooms/detail_v2")
    Observable<BaseRsp<ZixiDetail>> zixiDetail(@Query("user_study_room_id") long id);
}
