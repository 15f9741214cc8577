/*
 * Declares the Retrofit endpoints of the recite service, each returning an RxJava Observable of a
 * BaseRsp wrapper. They read and change the user's recite mode, mark a key point remembered,
 * forgotten or skipped, push key points for a subject, and list courses, books, subjects and
 * material. The static helpers build an implementation. getBaseUrl picks the test or live host
 * from FbAppConfig.isDev and prefixes the scheme, and createApi hands that URL to
 * ApiServiceFactory for the given prefix value, with defaultApi using 2.
 */
package com.vallenix.android.module.recite;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.recite.home.ReciteCourse;
import com.vallenix.android.module.recite.home.SubjectItem;
import com.vallenix.android.module.recite.keypoints.data.ReciteKeyPoints;
import com.vallenix.android.module.recite.keypoints.data.ReciteMaterial;
import com.vallenix.android.module.recite.keypoints.data.ReciteRememberRet;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

public interface KeApis {
    @GET("/recite/android/keypoint_recite/my/recite_model/get")
    Observable<BaseRsp<Integer>> getReciteModel();

    @POST("/recite/android/keypoint_recite/my/recite_model/update")
    Observable<BaseRsp<Boolean>> updateReciteModel(@Query("recite_model") int modelId);

    @POST("/recite/android/keypoint_recite/my/recite_keypoints/{recite_keypoint_id}/forget")
    Observable<BaseRsp<ReciteRememberRet>> forgetKeyPoint(@Path("recite_keypoint_id") long keyPointId);

    /**
     * Only remember sends the recite mode along with the key point id; forget and skip send the id
     * alone.
     */
    @POST("/recite/android/keypoint_recite/my/recite_keypoints/{recite_keypoint_id}/remember")
    Observable<BaseRsp<ReciteRememberRet>> rememberKeyPoint(@Path("recite_keypoint_id") long keyPointId,
                                                     @Query("recite_model") int modelId);

    @POST("/recite/android/keypoint_recite/my/recite_keypoints/{recite_keypoint_id}/jump")
    Observable<BaseRsp<Boolean>> skipKeyPoint(@Path("recite_keypoint_id") long keyPointId);

    /**
     * The path already carries format=ubb, so Retrofit appends the two query parameters after it.
     */
    @GET("/recite/android/keypoint_recite/my/recite_keypoints/push?format=ubb")
    Observable<BaseRsp<ReciteKeyPoints>> getReciteKeyPoints(@Query("recite_subject_id") long subjectId,
                                                     @Query("push_model") int pushModel);

    @GET("/recite/android/recite_subjects/{materialId}/material")
    Observable<BaseRsp<ReciteMaterial>> getReciteMaterial(@Path("materialId") long materialId);

    @GET("/recite/android/keypoint_recite/courses")
    Observable<BaseRsp<List<ReciteCourse>>> getReciteCourses(@Query("tiku_course_prefix") String coursePrefix);

    @GET("/recite/android/keypoint_recite/recite_books")
    Observable<BaseRsp<List<SubjectItem.BooKItem>>> getReciteBooks(@Query("tiku_course_prefix") String coursePrefix);


    @GET("/recite/android/keypoint_recite/recite_subjects")
    Observable<BaseRsp<List<SubjectItem>>> getReciteSubjects(@Query("recite_book_id") long bookId);

    static KeApis defaultApi() {
        return createApi(2);
    }

    static KeApis createApi(int webPrefix) {
        String url = getBaseUrl();
        return ApiServiceFactory.getInstance(webPrefix).createService(url, KeApis.class);
    }

    static String getBaseUrl() {
        String host = FbAppConfig.getInstance().isDev() ? "keapi.app-test.example" : "keapi.app.example";
        // The base URL ends in a slash. Every endpoint path starts with /, so each one resolves
        // from the host root.
        return String.format("%s%s/", SchemeHelper.getScheme(), host);
    }
}
