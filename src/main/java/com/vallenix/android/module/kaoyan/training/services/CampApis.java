/*
 * Declares the Retrofit service for the training camp backend. The static factory builds an
 * implementation bound to a per-course base URL. Each method maps to one relative GET or POST path
 * and sends its arguments as query parameters, except the comment call, which sends a prepared
 * request body. Every call returns an RxJava Observable of BaseRsp, so callers unwrap the payload
 * from the common response envelope.
 */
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

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.ApiUrls;

/**
 * Retrofit service for camp endpoints. Paths are relative to the base URL chosen in create, and
 * every call yields a BaseRsp wrapped in Observable.
 */
public interface CampApis {

    /**
     * The base URL comes from ApiUrls.build(tiCourse), so each course gets its own service
     * instance, and callers must pass the same course key that the rest of the flow uses.
     */
    public static CampApis create(String tiCourse) {
        return ApiServiceFactory.getInstance().createService(ApiUrls.build(tiCourse), CampApis.class);
    }

    /**
     * This shares the path camp/product with product(); only the HTTP method tells the two apart,
     * and both send their ids as query parameters rather than as a body.
     */
    @POST("camp/product")
    Observable<BaseRsp<Boolean>> startProduct(@Query("product_id") int productId,
                                                 @Query("content_id") int contentId);

    @GET("camp/myCamp")
    Observable<BaseRsp<CampList>> myCamp();

    @GET("camp/home")
    Observable<BaseRsp<CampHomeStatus>> home(@Query("product_id") int productId,
                                                @Query("content_id") int contentId);

    /**
     * The format string is passed to the server unchanged; the server decides which values it
     * accepts.
     */
    @GET("camp/stage")
    Observable<BaseRsp<CampSummary>> stage(@Query("product_id") int productId,
                                              @Query("stage_id") int stageId,
                                              @Query("format") String format);

    @GET("camp/product")
    Observable<BaseRsp<CampProduct>> product(@Query("product_id") int productId,
                                                @Query("content_id") int contentId);

    @POST("camp/update")
    Observable<BaseRsp<Boolean>> updateTask(@Query("task_id") int taskId);

    /**
     * Unlike the other calls, this returns raw JSON, so the caller has to interpret the payload
     * itself.
     */
    @POST("camp/task")
    Observable<BaseRsp<JsonElement>> startTask(@Query("task_id") int taskId);

    /**
     * The product id is a long here and in the later confirm, clock and push calls, but an int in
     * home, stage, product and diploma.
     */
    @GET("camp/userInfo")
    Observable<BaseRsp<CampReport>> userInfo(@Query("product_id") long productId,
                                                @Query("format") String format);

    @GET("camp/diploma")
    Observable<BaseRsp<CampGraduation>> diploma(@Query("product_id") int productId);

    /**
     * The Java parameter landmarkId is sent under the query key product_set_id.
     */
    @POST("camp/confirmGift")
    Observable<BaseRsp<Boolean>> confirmGiftAddress(@Query("product_id") long productId,
                                                       @Query("address_id") int addressId,
                                                       @Query("product_set_id") int landmarkId);

    @POST("camp/confirmClockShare")
    Observable<BaseRsp<Boolean>> confirmShareInfo(@Query("product_id") long productId);

    /**
     * The request body is sent as given, so the caller sets both its content and its media type.
     */
    @POST("camp/comment")
    Observable<BaseRsp<Boolean>> confirmComment(@Body RequestBody reqBody);

    @POST("camp/pushType")
    Observable<BaseRsp<Boolean>> pushType(@Query("product_id") long productId,
                                             @Query("status") int status,
                                             @Query("type") int type);

    @POST("camp/clock")
    Observable<BaseRsp<Boolean>> checkIn(@Query("product_id") long productId,
                                            @Query("day") int day);

    /**
     * This query key is camelCase, unlike the snake_case keys used everywhere else.
     */
    @POST("camp/confirmCoupon")
    Observable<BaseRsp<Boolean>> confirmCoupon(@Query("product_id") long productId,
                                                  @Query("ruleId") int ruleId);

    /**
     * Returns a list of reward entries rather than a single object.
     */
    @GET("camp/userClockAwardInfo")
    Observable<BaseRsp<List<CheckInRewardData>>> userClockAwardInfo(@Query("product_id") long productId);

    @GET("camp/userClockInfo")
    Observable<BaseRsp<CheckInData>> userClockInfo(@Query("product_id") long productId);
}
