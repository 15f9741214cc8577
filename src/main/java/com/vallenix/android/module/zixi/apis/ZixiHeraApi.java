/*
 * Retrofit service that uploads video-on-demand records to the hera web app. The host is chosen by
 * the dev flag and the base URL has no path. The endpoint path starts with "/" and resolves from
 * the host root.
 */
package com.vallenix.android.module.zixi.apis;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.zixi.playback.hera.VodArg;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.Body;
import retrofit2.http.POST;

import unnamed.SchemeHelper;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface ZixiHeraApi {

    static ZixiHeraApi create() {
        String baseUrl = SchemeHelper.getScheme() +
                (FbAppConfig.getInstance().isDev() ?
                        "hera-webapp.test-host.example"
                        : "hera-webapp.main-host.example");
        return ApiServiceFactory.getInstance().createService(baseUrl, ZixiHeraApi.class);
    }

    /**
     * VodArg is serialised as the request body, and the response wraps a Long.
     */
    @POST("/android/vod/upload")
    Observable<BaseRsp<Long>> uploadVod(@Body VodArg params);
}
