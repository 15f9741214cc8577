/*
 * Retrofit description of the user order endpoints: paged order lists, order stats, a single
 * order's detail, changing a shipment's address, and cancelling an order. Each call returns an
 * RxJava Observable, which only issues the request when subscribed.
 */
package com.vallenix.android.module.pay.api;

import com.vallenix.android.module.pay.data.PagingResponse;
import com.vallenix.android.module.pay.orderlist.OrderStat;
import com.vallenix.android.module.pay.orderlist.UserOrder;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import unnamed.KeUrls;
import io.reactivex.Observable;

public interface PayApi {

    /**
     * Builds the service against the API root URL with a trailing slash appended, so the relative
     * paths below resolve under that root.
     */
    static PayApi create() {
        return ApiServiceFactory.getInstance()
                .createService(KeUrls.getApiRootUrl() + "/", PayApi.class);
    }

    /**
     * Paged by cursor: max_id is the id to page from and len the page size.
     */
    @GET("user_orders/my")
    Observable<PagingResponse<UserOrder>> getUserOrders(@Query("max_id") long startId, @Query("len") int length);

    @GET("user_orders/can_final_pay")
    Observable<PagingResponse<UserOrder>> getFinalOrders(@Query("max_id") long startId, @Query("len") int length);


    @GET("user_orders/stat")
    Observable<BaseRsp<OrderStat>> getUserOrderStat();

    @GET("user_orders/{order_id}/detail")
    Observable<BaseRsp<UserOrder>> getOrder(@Path("order_id") long orderId);

    /**
     * Both ids go as query parameters of a POST, not in a request body.
     */
    @POST("orders/logistics/modify_address")
    Observable<BaseRsp<Boolean>> modifyExpressAddress(
            @Query("express_product_set_id") long setId,
            @Query("user_address_id") long addressId);

    @POST("user_orders/{order_id}/cancel")
    Observable<BaseRsp<Boolean>> cancelOrder(@Path("order_id") long orderId);
}
