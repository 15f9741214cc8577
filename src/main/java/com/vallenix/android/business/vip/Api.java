/*
 * Retrofit interface for membership endpoints under the API root from KeUrls; createService builds
 * the implementation through ApiServiceFactory. Every call returns an RxJava Observable of a
 * BaseRsp wrapper, so no request is sent until something subscribes.
 */
package com.vallenix.android.business.vip;

import com.vallenix.android.business.vip.data.FreeTrialInfo;
import com.vallenix.android.business.vip.data.InterviewRemarkCount;
import com.vallenix.android.business.vip.data.MemberInfo;
import com.vallenix.android.business.vip.data.TrailMember;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.KeUrls;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface Api {

    /**
     * The trailing slash matters: Retrofit rejects a base URL that does not end in "/", and
     * relative paths such as "members/detail" are resolved against it.
     */
    static String getBaseUrl() {
        return KeUrls.getApiRootUrl() + "/";
    }


    static Api createService() {
        return ApiServiceFactory.getInstance().createService(getBaseUrl(), Api.class);
    }

    /**
     * A POST whose member_type and trial_type travel in the query string; no request body is sent.
     */
    @POST("user_member/use_trial_count")
    Observable<BaseRsp<String>> consumeTrialNum(@Query("member_type") int memberType, @Query("trial_type") int trialType);

    @GET("members/member_static_config")
    Observable<BaseRsp<List<MemberInfo>>> courseMemberTypeMap();

    @GET("members/detail")
    Observable<BaseRsp<UserMemberState>> memberState(@Query("tiku_prefix") String tikuPrefix);

    /**
     * Several types are passed as a single string; the reply is a map keyed by integer.
     */
    @GET("members/details")
    Observable<BaseRsp<Map<Integer, UserMemberState>>> memberStateList(@Query("types") String types);

    @GET("user_member/trial_info")
    Observable<BaseRsp<FreeTrialInfo>> freeTrialInfo(@Query("member_type") int memberType);

    /**
     * Same request shape as memberStateList, but the map values are TrailMember trial details.
     */
    @GET("members/trial_details")
    Observable<BaseRsp<Map<Integer, TrailMember>>> trialMembers(@Query("types") String types);

    @GET("user_consumable_benefits/my_benefit")
    Observable<BaseRsp<InterviewRemarkCount>> interviewRemarkCount();
}
