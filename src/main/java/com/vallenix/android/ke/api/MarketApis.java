package com.vallenix.android.ke.api;

import com.vallenix.android.business.advert.MarketApi;
import com.vallenix.android.ke.data.WechatQrInfo;
import com.vallenix.android.retrofit.data.BaseRsp;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import unnamed.ApiServiceFactory;

/**
 * The market API as seen from the lecture screens: the WeChat group QR code of a course content.
 */
public interface MarketApis {

    static MarketApis getInstance() {
        return ApiServiceFactory.getInstance().createService(MarketApi.baseUrl, MarketApis.class);
    }

    @GET("/android/v1/wechat/qrcode")
    Observable<BaseRsp<WechatQrInfo>> getWechatQrInfo(@Query("courseId") int courseId,
                                                      @Query("contentType") int contentType,
                                                      @Query("contentId") int contentId);
}
