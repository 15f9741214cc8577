/*
 * Declares the Retrofit endpoints for orders, payment info, coupons, red packets and payment
 * agreements, each returning an RxJava Observable of BaseRsp wrapping the reply data. createApi
 * binds the interface to the course base URL through ApiServiceFactory. createOrder returns a
 * PayOrder. Several other calls take an order id as their key: status, weixin and alipay pay info,
 * red packets and pay channels. TradeChannel and AlipayOrderRequestData are the request-side types
 * for the alipay endpoint.
 */
package com.vallenix.android.business.pay;

import com.vallenix.android.business.pay.data.CouponReceiveRsp;
import com.vallenix.truman.data.PayOrder;
import com.vallenix.android.business.pay.data.PayWeixinInfo;
import com.vallenix.android.business.pay.data.RedPacketInfo;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.data.PreOrderInfoWrapper;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.module.pay.data.SignAgreement;
import com.vallenix.android.module.pay.data.UnPaidOrder;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.KeUrls;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface PayApis {
    static PayApis createApi() {
        // Each path below starts with '/', so Retrofit resolves it against the host root of this
        // base URL and drops any path the base URL carries. The appended '/' gives Retrofit the
        // trailing slash it requires of a base URL.
        return ApiServiceFactory.getInstance().createService(KeUrls.getKeBaseUrl() + "/", PayApis.class);
    }

    @GET("/android/gwy/v3/orders/{orderId}/status")
    Observable<BaseRsp<String>> orderStatus(@Path("orderId") String orderId);

    /**
     * Retrofit URL-encodes keCourse into the path, so this endpoint serves whatever course prefix
     * the caller passes, unlike the fixed gwy routes.
     */
    @POST("/android/{keCourse}/v3/orders/pre_info")
    Observable<BaseRsp<PreOrderInfoWrapper>> getPreOrderInfos(@Path("keCourse") String keCourse, @Body RequestOrder requestOrder);

    /**
     * trackId goes out as the fb_source query parameter, and Retrofit omits it when trackId is
     * null. The body is a prebuilt RequestBody, so the caller chooses its content type and
     * encoding.
     */
    @POST("/android/gwy/v3/orders/uni")
    Observable<BaseRsp<PayOrder>> createOrder(
            @Query("fb_source") String trackId,
            @Body RequestBody request);

    /**
     * Form-encoded, so order_id travels as a form field in the request body rather than in the
     * URL.
     */
    @FormUrlEncoded
    @POST("/android/gwy/v3/pay/weixin")
    Observable<BaseRsp<PayWeixinInfo>> wechatPayInfo(@Field("order_id") String orderId);

    /**
     * The request object is written by the configured body converter, and the reply payload is a
     * plain string.
     */
    @POST("/android/gwy/v3/pay/alipay/mobile_v2")
    Observable<BaseRsp<String>> alipayPayInfo(@Body AlipayOrderRequestData data);

    @POST("/android/{keCourse}/v3/orders/unpaid_order")
    Observable<BaseRsp<UnPaidOrder>> checkUnPaidOrder(@Path("keCourse") String keCourse,
                                               @Body RequestOrder requestOrder);

    // 用户购买费用
    @POST("/android/gwy/v3/orders/pre")
    Observable<BaseRsp<DiscountInfo>> priceInfo(@Body RequestOrder requestOrder);

    // 用户最佳购买费用
    @POST("/android/gwy/v3/orders/pre_best")
    Observable<BaseRsp<DiscountInfo>> bestCoupon(@Body RequestOrder requestOrder);

    // 根据订单 id 获取红包详细信息
    @GET("/android/v3/red_packet_share/activities/detail/by_order")
    Observable<BaseRsp<RedPacketInfo>> redPacketInfo(@Query("order_id") String orderId);

    // 获得红包分享 url
    @POST("/android/v3/red_packet_share/users/share_url/by_order")
    Observable<BaseRsp<String>> redPacketShareUrl(@Query("activity_id") long activityId, @Query("order_id") String orderId);

    /**
     * 获取订单支付方式
     * @param orderId 订单 Id
     * @return 支付渠道列表
     */
    @GET("/android/v3/user_orders/{orderId}/tradechannel")
    Observable<BaseRsp<List<DiscountInfo.ChannelInfo>>> orderPayChannel(@Path("orderId") String orderId);

    // 用户领取首页优惠券
    @POST("/android/v3/coupon/home_page_coupons_receive")
    Observable<BaseRsp<Object>> homeCouponReceive(@Query("home_page_coupons_id") long homePageCouponsId);

    // 用户领取优惠券
    @POST("/android/v3/coupon/receive")
    Observable<BaseRsp<CouponReceiveRsp>> couponsReceive(@Query("activity_id") int activityId,
                                                  @Query("template_id") int templateId);

    /**
     * 获取支付签约协议 url
     */
    @GET("/android/{keCourse}/v3/agreements/{productId}/url")
    Observable<BaseRsp<String>> getAgreementUrl(@Path("keCourse") String course,
                                                    @Path("productId") long productId);

    /**
     * 签署支付协议
     */
    @POST("/android/{keCourse}/v3/agreements/sign")
    Observable<BaseRsp<Long>> signAgreement(@Path("keCourse") String course, @Body SignAgreement signAgreement);

    /**
     * 获取支付中填写用户信息状态
     */
    @GET("/android/{keCourse}/v3/my/lectures/{productId}/user_form/is_filled")
    Observable<BaseRsp<Boolean>> checkPayUserInfoStatus(@Path("keCourse") String course,
                                                 @Path("productId") long productId,
                                                 @Query("content_type") int contentType,
                                                 @Query("type") int orderType);

    enum TradeChannel {
        /**
         * 支付宝
         */
        @SerializedName("1")
        ALIPAY(1, "支付宝"),
        /**
         * 微信
         */
        @SerializedName("2")
        WEIXIN(2, "微信"),
        /**
         * 银行卡
         */
        @SerializedName("3")
        BANK_CARD(3, "银行卡"),
        /**
         * 余额
         */
        @SerializedName("4")
        BALANCE(4, "余额"),
        /**
         * 苹果订阅
         */
        @SerializedName("5")
        APPLE_SUBSCRIBE(5, "苹果订阅"),
        /**
         * 花呗分期
         */
        @SerializedName("10")
        ALIPAY_HB(10, "花呗分期");

        TradeChannel(int value, String desc) {}
    }

    /**
     * Request body for alipayPayInfo. The two-argument constructor leaves instalment false and
     * instalmentPeriod 0, while the four-argument one sets both, for example an ALIPAY_HB channel
     * with 12 periods.
     */
    static class AlipayOrderRequestData extends BaseData {

        String orderId;
        TradeChannel tradeChannel;
        boolean instalment;
        int instalmentPeriod;

        public AlipayOrderRequestData(String orderId, TradeChannel tradeChannel) {
            this.orderId = orderId;
            this.tradeChannel = tradeChannel;
        }

        public AlipayOrderRequestData(String orderId, TradeChannel tradeChannel,
                                      boolean instalment, int instalmentPeriod) {
            this.orderId = orderId;
            this.tradeChannel = tradeChannel;
            this.instalment = instalment;
            this.instalmentPeriod = instalmentPeriod;
        }
    }

}
