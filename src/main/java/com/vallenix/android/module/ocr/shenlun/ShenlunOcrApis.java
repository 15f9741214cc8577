/*
 * Declares the Retrofit endpoint that uploads a cropped image for recognition. It also builds a
 * client for that endpoint against a host chosen by the app's dev flag.
 */
package com.vallenix.android.module.ocr.shenlun;

import com.vallenix.android.common.FbAppConfig;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

public interface ShenlunOcrApis {

    /**
     * Joins the scheme from SchemeHelper with the staging host when FbAppConfig reports a dev
     * build, and with the production host otherwise.
     */
    static String getHost() {
        return SchemeHelper.getScheme() +
                (FbAppConfig.getInstance().isDev() ? "orc.staging.example":"orc.example");
    }

    @Multipart
    @POST("/android/ape/image")
    Observable<ShenlunRecognitionResult> recognize(@Part MultipartBody.Part file, @Query("coursePrefix") String course, @Query("qid") long questionId);

    static ShenlunOcrApis createApi() {
        return ApiServiceFactory.getInstance().createService(getHost(), ShenlunOcrApis.class);
    }
}
