/*
 * Declares payment HTTP endpoints as a Retrofit interface whose calls return RxJava Observables of
 * data wrapped in BaseRsp. create() asks ApiServiceFactory for an implementation bound to the base
 * URL from KeUrls, and each request is sent when its Observable is subscribed. Most paths take the
 * course segment through the keCourse placeholder, while the price call uses a fixed segment and
 * the pay-channel call takes the order id as a string. In getAgreementUrl, the agreementId
 * argument fills the productId placeholder.
 */
package com.vallenix.android.module.pay;

import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.data.PreOrderInfoWrapper;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.module.pay.data.SignAgreement;
import com.vallenix.android.module.pay.data.UnPaidOrder;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.KeUrls;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

/**
 * 支付相关的 Api 请求
 */
public interface PayKeApis {

    static String getBaseUrl() {
        return KeUrls.getKeBaseUrl();
    }

    /**
     * Every path below starts with a slash, so Retrofit resolves it against the host of
     * getBaseUrl() and drops any path part of that URL.
     */
    static PayKeApis create() {
        return ApiServiceFactory.getInstance().createService(getBaseUrl(), PayKeApis.class);
    }


    /**
     * 获取价格信息
     */
    @POST("/android/gwy/v3/orders/pre")
    Observable<BaseRsp<DiscountInfo>> priceInfo(@Body RequestOrder requestOrder);

    /**
     * 订单未支付接口
     */
    @POST("/android/{keCourse}/v3/orders/unpaid_order")
    Observable<BaseRsp<UnPaidOrder>> checkUnPaidOrder(
            @Path("keCourse") String keCourse,
            @Body RequestOrder requestOrder);

    /**
     * 获取协议签约的链接
     */
    @GET("/android/{keCourse}/v3/agreements/{productId}/url")
    Observable<BaseRsp<String>> getAgreementUrl(
            @Path("keCourse") String keCourse,
            @Path("productId") long agreementId);

    /**
     * 签署协议
     */
    @POST("/android/{keCourse}/v3/agreements/sign")
    Observable<BaseRsp<Long>> signAgreement(
            @Path("keCourse") String kePrefix,
            @Body SignAgreement signAgreement);

    /**
     * 获取下单前的订单信息
     */
    @POST("/android/{keCourse}/v3/orders/pre_info")
    Observable<BaseRsp<PreOrderInfoWrapper>> getPreOrderInfos(
            @Path("keCourse") String keCourse,
            @Body RequestOrder requestOrder);

    /**
     * 获取用户订单可用的支付渠道
     */
    @GET("/android/v3/user_orders/{orderId}/tradechannel")
    Observable<BaseRsp<List<DiscountInfo.ChannelInfo>>> orderPayChannel(
            @Path("orderId") String orderId);


    /**
     * 检查用户信息表单是否已填写
     */
    @GET("/android/{keCourse}/v3/my/lectures/{productId}/user_form/is_filled")
    Observable<BaseRsp<Boolean>> checkPayUserInfoStatus(
            @Path("keCourse") String keCourse,
            @Path("productId") long productId,
            @Query("content_type") int contentType,
            @Query("type") int type
    );

}
