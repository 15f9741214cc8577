/*
 * Declares the Retrofit HTTP calls for the group-buy feature: home data, starting a group,
 * submitting a shipping address, history and delivery summary. create builds an implementation
 * against the base URL chosen for a course key. Each call returns an RxJava Observable of the
 * shared BaseRsp wrapper, and the caller subscribes to run it.
 */
package com.vallenix.android.module.kaoyan.groupbuy;

import com.vallenix.android.module.kaoyan.groupbuy.address.AddressResultData;
import com.vallenix.android.module.kaoyan.groupbuy.history.GroupBuyDeliveryData;
import com.vallenix.android.module.kaoyan.groupbuy.history.GroupBuyHistoryData;
import com.vallenix.android.module.kaoyan.groupbuy.home.GroupBuyHomeData;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import unnamed.ApiUrls;
import io.reactivex.Observable;

public interface GroupBuyApis {

    /**
     * Each call asks ApiServiceFactory for a service bound to the course's base URL, and the
     * relative paths below resolve against it.
     */
    static GroupBuyApis create(String tiCourse) {
        return ApiServiceFactory.getInstance().createService(ApiUrls.getBaseUrl(tiCourse), GroupBuyApis.class);
    }

    @GET("group/home")
    Observable<BaseRsp<GroupBuyHomeData>> groupBuyHome();

    /**
     * Even this POST sends its arguments as query parameters, with no request body.
     */
    @POST("group/init")
    Observable<BaseRsp<GroupBuyHomeData>> initGroupBuy(@Query("activityId") int activityId);

    /**
     * 返回 boolean
     *
     * @param activityId int
     * @param courseId   int
     * @param addressId  int
     * @return Observable<BaseRsp < Boolean>>
     */
    @POST("group/address")
    Observable<BaseRsp<Boolean>> postGroupAddress(@Query("activityId") int activityId,
                                               @Query("courseId") int courseId,
                                               @Query("addressId") int addressId);

    /**
     * Takes the same three ids as group/address but answers with AddressResultData, which the
     * result screen reads for image URLs.
     */
    @POST("group/addressV2")
    Observable<BaseRsp<AddressResultData>> postGroupAddressV2(@Query("activityId") int activityId,
                                                           @Query("courseId") int courseId,
                                                           @Query("addressId") int addressId);

    @GET("group/history")
    Observable<BaseRsp<List<GroupBuyHistoryData>>> groupHistory();

    /**
     * The summary is keyed by both the activity and the group.
     */
    @GET("group/deliverySummary")
    Observable<BaseRsp<GroupBuyDeliveryData>> groupDeliverySummary(@Query("activityId") int activityId,
                                                                @Query("groupId") int groupId);

}
