/*
 * Declares a Retrofit service that posts a WeChat subscribe-message record to the backend as query
 * parameters. It also builds that service against a host chosen by the app's dev flag.
 */
package com.vallenix.android.uni.wechat;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import io.reactivex.Observable;
import unnamed.SchemeHelper;

public interface WechatApi {

    @POST("android/subscribe/message")
    Observable<BaseRsp> sendSubscribeMsg(@Query("o_id") String o_id,
                                           @Query("scene") String scene,
                                           @Query("reserved") String reserved,
                                           @Query("source") String source);

    static WechatApi create() {
        // Dev builds use a separate host, and the other host carries a wechat/ path. The trailing
        // slash lets Retrofit resolve the relative POST path under that path.
        String host = FbAppConfig.getInstance().isDev() ? "wechat-api.dev.example/" : "api.service.example/wechat/";
        String baseUrl = SchemeHelper.getScheme() + host;

        return ApiServiceFactory.getInstance().createService(baseUrl, WechatApi.class);
    }

}
