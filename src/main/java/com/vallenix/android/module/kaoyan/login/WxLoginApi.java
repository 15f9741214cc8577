/*
 * Declares the Retrofit endpoints under /wechat/api for login by code, binding, unbinding and
 * reading user info, each returning an RxJava Observable of a BaseRsp envelope. create builds the
 * service through ApiServiceFactory against BASE_URL.
 */
package com.vallenix.android.module.kaoyan.login;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.kaoyan.login.data.WXUsrInfoBean;
import com.vallenix.android.module.kaoyan.login.data.WxLoginBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.google.gson.JsonElement;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import io.reactivex.Observable;
import unnamed.SchemeHelper;

public interface WxLoginApi {
    /**
     * The host is chosen once, when the interface is initialised, from FbAppConfig's dev flag, so
     * changing that flag later does not change the base URL.
     */
    String BASE_URL = SchemeHelper.getScheme() + (FbAppConfig.getInstance().isDev() ? "api-test.example" : "api.example");

    static WxLoginApi create() {
        return ApiServiceFactory.getInstance(0).createService(BASE_URL, WxLoginApi.class);
    }

    /**
     * code and app go as query parameters even on the POST calls; no request body is sent.
     */
    @POST("/wechat/api/login/login_by_code")
    Observable<BaseRsp<WxLoginBean>> loginByWXCode(@Query("code") String code, @Query("app") String app);

    @POST("/wechat/api/user/bind")
    Observable<BaseRsp<JsonElement>> bindWx(@Query("code") String code, @Query("app") String app);

    @GET("/wechat/api/user/info")
    Observable<BaseRsp<WXUsrInfoBean>> getWxUsrInfo(@Query("app") String app);

    @GET("/wechat/api/user/unbind_vallenix_user")
    Observable<BaseRsp<JsonElement>> unBindWxAccount(@Query("app") String app);

    @GET("/wechat/api/user/bind_vallenix_user")
    Observable<BaseRsp<Boolean>> bindWxToAccount(@Query("app") String app);
}
