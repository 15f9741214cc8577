/*
 * Declares Retrofit form-post endpoints for push device reporting, unbinding and click tracking.
 * It builds their base URL from SchemeHelper's scheme and a dev or production host chosen by
 * FbAppConfig.
 */
package com.vallenix.android.business.push;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import unnamed.SchemeHelper;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface PushKeApis {
    @FormUrlEncoded
    @POST("devices/report")
    Observable<BaseRsp<Boolean>> report(@Field("device_id") String deviceId, @Field("push_plat") int pushPlat,
                                 @Field("plat_token") String platToken, @Field("switch") int aSwitch);

    @FormUrlEncoded
    @POST("devices/unbind")
    Observable<BaseRsp<Boolean>> unbind(@Field("user_id") long userId,
                                 @Field("identifier") String identifier);

    @FormUrlEncoded
    @POST("push/click")
    Observable<BaseRsp<Boolean>> click(@Field("user_id") long userId, @Field("push_id") String pushId);

    /**
     * The paths above have no leading '/', so Retrofit appends them to /push/android/, for example
     * scheme + host + /push/android/devices/report. The dev flag is read on each call, so every
     * createApi call uses the host that applies at that moment.
     */
    static String getBaseUrl() {
        String url = FbAppConfig.getInstance().isDev() ?
                "api-test.example" : "api.example";
        return SchemeHelper.getScheme() + url + "/push/android/";
    }

    static PushKeApis createApi() {
        return ApiServiceFactory.getInstance().createService(getBaseUrl(), PushKeApis.class);
    }
}
