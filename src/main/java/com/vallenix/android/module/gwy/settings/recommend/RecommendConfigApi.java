/*
 * Retrofit service that reads and saves a user's personal recommendation config. create() picks
 * the test or production host from the dev flag and builds the base URL with the shared scheme.
 * GET and POST then use the same relative path to fetch or submit a RecommendConfig.
 */
package com.vallenix.android.module.gwy.settings.recommend;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

public interface RecommendConfigApi {

    static RecommendConfigApi create() {
        String host = FbAppConfig.getInstance().isDev() ? "api.test-service.example" : "api.service.example";
        // The base URL ends with a slash, so Retrofit resolves the relative path of each method
        // under this prefix.
        String apiHost = SchemeHelper.getScheme() + host + "/push/android/devices/";
        return ApiServiceFactory.getInstance().createService(apiHost, RecommendConfigApi.class);
    }

    @GET("user_personal_config")
    Observable<BaseRsp<RecommendConfig>> recommendConfig();

    /**
     * Sends the whole config object as the request body and gets back a Boolean.
     */
    @POST("user_personal_config")
    Observable<BaseRsp<Boolean>> recommendConfig(@Body RecommendConfig config);
}
