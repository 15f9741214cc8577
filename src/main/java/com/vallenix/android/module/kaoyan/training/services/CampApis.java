package com.vallenix.android.module.kaoyan.training.services;

import com.vallenix.android.module.kaoyan.training.checkin.CheckInData;
import com.vallenix.android.module.kaoyan.training.data.CampGraduation;
import com.vallenix.android.module.kaoyan.training.data.CampHomeStatus;
import com.vallenix.android.module.kaoyan.training.data.CampList;
import com.vallenix.android.module.kaoyan.training.data.CampProduct;
import com.vallenix.android.module.kaoyan.training.data.CampReport;
import com.vallenix.android.module.kaoyan.training.data.CampSummary;
import com.vallenix.android.module.kaoyan.training.kyyycheckin.CheckInRewardData;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.google.gson.JsonElement;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.ApiObservable;
import unnamed.ApiServiceFactory;
import unnamed.ApiUrls;

/**
 * Retrofit service for camp endpoints. Paths are relative to the base URL chosen in create, and
 * every call yields a BaseRsp wrapped in ApiObservable.
 */
public interface CampApis {

    /**
     * The base URL depends on tiCourse, so a service built for one course should not be reused for
     * another.
     */
    public static CampApis create(String tiCourse) {
        return ApiServiceFactory.getInstance().createService(ApiUrls.build(tiCourse), CampApis.class);
    }

    /**
     * camp/product is used twice: POST here starts the product, GET in product() reads it. Only
     * the HTTP method tells them apart.
     */
    @POST("camp/product")
    ApiObservable<BaseRsp<Boolean>> startProduct(@Query("product_id") int productId,
                                                 @Query("content_id") int contentId);

    @GET("camp/myCamp")
    ApiObservable<BaseRsp<CampList>> myCamp();

    @GET("camp/home")
    ApiObservable<BaseRsp<CampHomeStatus>> home(@Query("product_id") int productId,
                                                @Query("content_id") int contentId);

    @GET("camp/stage")
    ApiObservable<BaseRsp<CampSummary>> stage(@Query("product_id") int productId,
                                              @Query("stage_id") int stageId,
                                              @Query("format") String format);

    @GET("camp/product")
    ApiObservable<BaseRsp<CampProduct>> product(@Query("product_id") int productId,
                                                @Query("content_id") int contentId);

    @POST("camp/update")
    ApiObservable<BaseRsp<Boolean>> updateTask(@Query("task_id") int taskId);

    /**
     * The result stays a raw JsonElement, so each caller decides how to read it.
     */
    @POST("camp/task")
    ApiObservable<BaseRsp<JsonElement>> startTask(@Query("task_id") int taskId);

    /**
     * product_id is a long here but an int in home, stage and product. Int ids widen without loss.
     */
    @GET("camp/userInfo")
    ApiObservable<BaseRsp<CampReport>> userInfo(@Query("product_id") long productId,
                                                @Query("format") String format);

    @GET("camp/diploma")
    ApiObservable<BaseRsp<CampGraduation>> diploma(@Query("product_id") int productId);

    /**
     * The wire key is product_set_id whatever the parameter is called, and it must match the
     * server.
     */
    @POST("camp/confirmGift")
    ApiObservable<BaseRsp<Boolean>> confirmGiftAddress(@Query("product_id") long productId,
                                                       @Query("address_id") int addressId,
                                                       @Query("product_set_id") int landmarkId);

    @POST("camp/confirmClockShare")
    ApiObservable<BaseRsp<Boolean>> confirmShareInfo(@Query("product_id") long productId);

    /**
     * The body is sent as given, so the caller sets both its content and its media type.
     */
    @POST("camp/comment")
    ApiObservable<BaseRsp<Boolean>> confirmComment(@Body RequestBody reqBody);

    @POST("camp/pushType")
    ApiObservable<BaseRsp<Boolean>> pushType(@Query("product_id") long productId,
                                             @Query("status") int status,
                                             @Query("type") int type);

    @POST("camp/clock")
    ApiObservable<BaseRsp<Boolean>> checkIn(@Query("product_id") long productId,
                                            @Query("day") int day);

    /**
     * ruleId is camelCase, unlike the snake_case keys elsewhere, and it must be sent exactly as
     * written.
     */
    @POST("camp/confirmCoupon")
    ApiObservable<BaseRsp<Boolean>> confirmCoupon(@Query("product_id") long productId,
                                                  @Query("ruleId") int ruleId);

    @GET("camp/userClockAwardInfo")
    ApiObservable<BaseRsp<List<CheckInRewardData>>> userClockAwardInfo(@Query("product_id") long productId);

    @GET("camp/userClockInfo")
    ApiObservable<BaseRsp<CheckInData>> userClockInfo(@Query("product_id") long productId);
}
