/*
 * Builds a Retrofit client for the mind-map endpoints and declares those endpoints. create picks a
 * base URL and passes it, with this interface, to the service factory. The URL comes from the URL
 * provider when ApiUrlConfig has one, and otherwise from baseUrl plus "/android/". Each annotated
 * path is relative to that base, and getInstance is simply create with an empty tag.
 */
package com.vallenix.android.module.zhaojiao.zjmind;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.zhaojiao.zjmind.data.ZJMindMapSimpleBean;
import com.vallenix.android.module.zhaojiao.zjmind.data.ZJPCLinkBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.google.gson.JsonElement;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.ApiUrlConfig;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

/**
 * Retrofit service for the mind-map endpoints; every method returns a deferred Observable wrapping a
 * BaseRsp.
 */
public interface ZJApi {

    /**
     * Set once when the interface is initialized: the dev config gives plain http to the dev host,
     * and any other config gives https to the production host.
     */
    String baseUrl = (FbAppConfig.getInstance().isDev() ? "http://" : "https://") +
            (FbAppConfig.getInstance().isDev() ? "teacher-dev.example" : "teacher.example");

    static ZJApi getInstance() {
        return create("");
    }

    static ZJApi create(String tag) {
        String url;
        if (ApiUrlConfig.getInstance().getUrlProvider() != null) {
            // The provider receives the tag, and its result is cast to String, so it must return a
            // String URL.
            url = (String) ApiUrlConfig.getInstance().getUrlProvider().apply(tag);
        } else {
            url = String.format("%s/android/", baseUrl);
        }
        return ApiServiceFactory.getInstance(0).createService(url, ZJApi.class);
    }

    @GET("mindMap/user")
    Observable<BaseRsp<ZJMindMapSimpleBean>> getUserMindMapBeans(@Query("id") String id);

    @GET("mindMap/mapping")
    Observable<BaseRsp<ZJMindMapSimpleBean>> getUserMindMapBeansKaoyan(@Query("id") String id);
    //查询链接
    @GET("mindMap/link")
    Observable<BaseRsp<ZJPCLinkBean>> getUserMindMapLink(@Query("mapId") String id);
    //查询链接 考研
    @GET("mindMap/link")
    Observable<BaseRsp<String>> getUserMindMapLinkKaoyan(@Query("mindMapId") String id);

    /**
     * All three values travel as query parameters, and this POST sends no body.
     */
    @POST("mindMap/user/blank")
    Observable<BaseRsp<JsonElement>> userBlankFill(@Query("mapId") String mapId,
                                            @Query("blankId") int blankId,
                                            @Query("topic") String input);
    @POST("mindMap/note")
    Observable<BaseRsp<Boolean>> submitNote(@Query("mindMapId") String id, @Body String note);

    @GET("mindMap/note")
    Observable<BaseRsp<String>> getNote(@Query("mindMapId") String id);
}
