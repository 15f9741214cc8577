/*
 * Declares the Retrofit endpoints for one recite exercise. They load its summary and its key
 * points, record forget, remember and skip on a key point, and add recite time. Every call returns
 * an RxJava Observable of a BaseRsp. getApi builds the service against a base URL whose host
 * depends on whether FbAppConfig reports a dev build.
 */
package com.vallenix.android.module.recite.exercise;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.recite.exercise.keypoints.data.ReciteExerciseSummary;
import com.vallenix.android.module.recite.exercise.keypoints.data.ReciteKeyPoints;
import com.vallenix.android.module.recite.exercise.keypoints.data.ReciteRememberRet;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import io.reactivex.Observable;
import unnamed.SchemeHelper;

public interface KeApis {
    static KeApis getDefaultApi() {
        // Uses factory type 2, while the activity's recite-time reports call getApi(1) instead.
        return getApi(2);
    }

    /**
     * Builds the base URL on every call from the current scheme, the dev or release host and the
     * /recite/android/ path. The trailing slash lets Retrofit resolve each relative endpoint path
     * beneath that path. The type argument picks which ApiServiceFactory instance creates the
     * service.
     */
    static KeApis getApi(int type) {
        String url = SchemeHelper.getScheme() +
                (FbAppConfig.getInstance().isDev() ? "keapi.dev.example" : "keapi.example") +
                "/recite/android/";
        return ApiServiceFactory.getInstance(type)
                .createService(url, KeApis.class);
    }

    @GET("recite_exercises/{recite_exercise_id}")
    Observable<BaseRsp<ReciteExerciseSummary>> getReciteExerciseSummary(
            @Path("recite_exercise_id") long reciteExerciseId);

    /**
     * The format=ubb query is fixed in the path, so every key point request asks for that format.
     */
    @GET("recite_exercises/{recite_exercise_id}/push_recite_exercise_keypoints?format=ubb")
    Observable<BaseRsp<ReciteKeyPoints>> getReciteKeyPoints(
            @Path("recite_exercise_id") long reciteExerciseId);

    /**
     * 忘记接口
     */
    @POST("recite_exercises/{recite_exercise_id}/recite_keypoints/{recite_keypoint_id}/forget")
    Observable<BaseRsp<ReciteRememberRet>> forgetKeyPoint(
            @Path("recite_exercise_id") long reciteExerciseId,
            @Path("recite_keypoint_id") long keyPointId);

    /**
     * 记住接口
     */
    @POST("recite_exercises/{recite_exercise_id}/recite_keypoints/{recite_keypoint_id}/remember")
    Observable<BaseRsp<ReciteRememberRet>> rememberKeyPoint(
            @Path("recite_exercise_id") long reciteExerciseId,
            @Path("recite_keypoint_id") long keyPointId,
            @Query("recite_model") int reciteModel);

    /**
     * 跳过接口
     */
    @POST("recite_exercises/{recite_exercise_id}/recite_keypoints/{recite_keypoint_id}/jump")
    Observable<BaseRsp<Boolean>> skipKeyPoint(
            @Path("recite_exercise_id") long reciteExerciseId,
            @Path("recite_keypoint_id") long keyPointId);

    /**
     * 增加复习时间
     */
    @POST("recite_exercises/{recite_exercise_id}/add_recite_time")
    Observable<BaseRsp<Boolean>> reportAddReciteTime(
            @Path("recite_exercise_id") long reciteExerciseId,
            @Query("recite_seconds") int reciteSecond);
}
