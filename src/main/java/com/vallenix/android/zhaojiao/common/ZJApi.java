/*
 * Retrofit service for the zhaojiao backend; each call returns an RxJava Observable whose payload
 * is wrapped in BaseRsp. getInstance asks ApiServiceFactory for a client bound to BASE_URL and
 * builds an implementation of this interface. The request is made when the caller subscribes to
 * the returned Observable. Every path starts with a slash and is resolved against the host in
 * BASE_URL.
 */
package com.vallenix.android.zhaojiao.common;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.zhaojiao.common.mission.bean.TaskProgressBean;
import com.vallenix.android.zhaojiao.common.promotion.PromotionBean;
import com.vallenix.android.zhaojiao.common.share.QrCodeBean;
import com.vallenix.android.zhaojiao.common.studytrack.data.HeartBeatBean;
import com.google.gson.JsonElement;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface ZJApi {

    /**
     * Computed once, when the interface is initialised. The dev flag chooses plain http and
     * anything else chooses https, in front of the same host, so a later change of the flag has no
     * effect here.
     */
    String BASE_URL = (FbAppConfig.getInstance().isDev() ? "http://" : "https://")
            + "api.example";

    static ZJApi getInstance() {
        // Each call goes through the factory with argument 0; this method keeps no instance of its
        // own.
        return ApiServiceFactory.getInstance(0).createService(BASE_URL, ZJApi.class);
    }

    /**
     * 招教获取二维码内容
     */
    @GET("/android/config/v3/share")
    Observable<BaseRsp<QrCodeBean>> getQrCode(@Query("type") int type,
                                                   @Query("bizId") long bizId);

    /**
     * 招教完成每日任务
     */
    @POST("/android/task/center/complete/report")
    Observable<BaseRsp<JsonElement>> reportTask(@Body TaskProgressBean taskProgress);


    /**
     * 学习数据埋点上报
     */
    @GET("/android/heart/v3/")
    Observable<BaseRsp<HeartBeatBean>> sendUserStudyStatistics(@Query("type") int type,
                                                                    @Query("bizId") long bizId);

    /**
     * 获取推广信息
     */
    @GET("/android/system_course/ad/{code}")
    Observable<BaseRsp<PromotionBean>> getPromotionInfo(@Path("code") String code,
                                                         @Query("exam_direct") long examDirect,
                                                         @Query("school_section") long schoolSection);
}
