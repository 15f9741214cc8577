/*
 * Retrofit service for the membership pay screens. getService asks the shared factory for a client
 * bound to the host that getApiHost returns, and the two GET calls return RxJava Observables of
 * wrapped responses. Callers first fetch a member config by type, then pass that config's
 * sale-center id to getMemberProducts.
 */
package com.vallenix.android.module.vip.pay;

import com.vallenix.android.module.vip.data.MemberConfig;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import unnamed.KeUrls;
import io.reactivex.Observable;

public interface MemberPayApis {

    static String getApiHost() {
        return KeUrls.getKeBaseUrl();
    }

    /**
     * The host is read from getApiHost again on every call.
     */
    static MemberPayApis getService() {
        return ApiServiceFactory.getInstance().createService(getApiHost(), MemberPayApis.class);
    }

    /**
     * 获取会员商品
     *
     * @param saleCenterId 会员售卖中心id，通过会员配置获得
     * @return 会员商品分组
     */
    @GET("/android/v3/member_centers/sale_center")
    Observable<BaseRsp<List<MemberProductGroupInfo>>> getMemberProducts(@Query("member_sale_center_id") int saleCenterId);

    /**
     * 获取会员配置信息
     *
     * @param memberType 会员类型id
     * @return 会员配置
     */
    @GET("/android/v3/member_centers/detail")
    Observable<BaseRsp<MemberConfig>> getMemberConfigByType(@Query("type") int memberType);

}
