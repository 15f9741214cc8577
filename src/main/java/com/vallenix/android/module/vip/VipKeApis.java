/*
 * Retrofit interface for membership endpoints: rights per member type, the member list, a home
 * popup, the entry banner and a coupon claim.
 */
package com.vallenix.android.module.vip;

import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.module.vip.rights.MemberEntryBanner;
import com.vallenix.android.module.vip.rights.MemberRights;
import com.vallenix.android.module.vip.rights.Members;
import com.vallenix.android.module.vip.rights.data.HomePopupBean;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.KeUrls;

/**
 * Every call returns an Observable of a BaseRsp; member_type is sent as a URL query value, for the
 * POST call as well.
 */
public interface VipKeApis {

    /**
     * Delegates to KeUrls on each call, so create uses the value current at that moment.
     */
    static String getBaseUrl() {
        return KeUrls.getKeBaseUrl();
    }

    /**
     * Each call asks ApiServiceFactory for a service built on getBaseUrl.
     */
    static VipKeApis create() {
        return ApiServiceFactory.getInstance().createService(getBaseUrl(), VipKeApis.class);
    }

    /**
     * 会员权益
     */
    @GET("/android/v3/user_member/home")
    Observable<BaseRsp<MemberRights>> getMemberRights(@Query("member_type") int memberType);

    /*
     * 会员列表
     */
    @GET("/android/v3/user_member/configs")
    Observable<BaseRsp<List<Members>>> getMembers();

    /*
     * 浮窗
     */
    @GET("/android/v3/user_member/home_popup")
    Observable<BaseRsp<HomePopupBean>> homePopup();

    /*
     * 会员入口
     */
    @GET("/android/v3/user_member/entry")
    Observable<BaseRsp<MemberEntryBanner.UserMemberEntry>> getMemberEntry();

    /**
     * 领优惠券
     */
    @POST("/android/v3/user_member/receive_order_promotion_coupon")
    Observable<BaseRsp<Coupon>> receiveNewUserCoupon(@Query("member_type") int memberType);

}
