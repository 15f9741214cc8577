/*
 * Builds a Retrofit service that posts an image request body for English text recognition.
 * createApi passes buildBaseUrl's address, which picks the staging host only for the DEV server
 * type, to the shared service factory.
 */
package com.vallenix.android.module.kaoyan.english.scan;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.retrofit.data.BaseRsp;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import unnamed.ApiServiceFactory;
import io.reactivex.Observable;
import unnamed.SchemeHelper;

public interface CameraApi {
    static CameraApi createApi() {
        return ApiServiceFactory.getInstance().createService(buildBaseUrl(), CameraApi.class);
    }

    static String buildBaseUrl() {
        boolean dev = FbAppConfig.getInstance().getServerType() == FbAppConfig.ServerType.DEV;
        String host = dev ? "orc.staging.example/api" : "orc.service.example/api";
        // The trailing slash is needed because Retrofit requires base URLs to end with '/'; the
        // relative upload path then resolves under the api segment.
        return String.format("%s%s/", SchemeHelper.getScheme(), host);
    }

    @POST("tarzan/english/image")
    Observable<BaseRsp<RecognizedResult>> doUpload(@Body RequestBody requestBody);
}
