/*
 * Declares the Retrofit endpoints for sale center data, each returning an RxJava Observable of a
 * BaseRsp wrapper. They cover the content details of a sale center, a guide center looked up by id
 * or by business name, and POST calls that send an SPU choice or a customer-service choice. create
 * builds the service against the KeUrls base URL through ApiServiceFactory.
 */
package com.vallenix.android.business.salecenter;

import com.vallenix.android.business.salecenter.data.ContentSPUDetail;
import com.vallenix.android.business.salecenter.data.Customer;
import com.vallenix.android.business.salecenter.data.CustomerRequest;
import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.business.salecenter.data.LabelRequest;
import com.vallenix.android.business.salecenter.data.SaleContent;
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

public interface SaleCenterApi {

    /**
     * Loads the content list for the given sale center id, sent as the sale_center_id query.
     */
    @GET("/android/v3/sale_center/content_details")
    Observable<BaseRsp<List<SaleContent>>> getSaleContents(@Query("sale_center_id") long saleCenterId);

    /**
     * @param guideCenterId {@code GuideCenter.id} not {@code GuideCenter.SaleGuide.id}
     * @param courseLabelId selected_guide_id
     */
    @GET("/android/v3/guide_center/{guideCenterId}")
    Observable<BaseRsp<GuideCenter>> getGuideCenter(
            @Path("guideCenterId") long guideCenterId,
            @Query("selected_guide_id") int courseLabelId,
            @Query("tiku_prefix") String kePrefix);

    /**
     * Posts the label choice in the body for the SPU in the path and returns the resulting detail.
     */
    @POST("/android/v3/content_spu/{id}/choose")
    Observable<BaseRsp<ContentSPUDetail>> chooseSPU(@Path("id") long spuId, @Body LabelRequest chooseInfo);

    @POST("/android/v3/customer_service/choose")
    Observable<BaseRsp<Customer>> chooseService(@Body CustomerRequest chooseInfo);

    /**
     * Returns the same type as getGuideCenter, but the center is found by biz_name instead of a
     * path id.
     */
    @GET("/android/v3/guide_center/by_biz")
    Observable<BaseRsp<GuideCenter>> getGuideCenterByBizName(
            @Query("biz_name") String bizName,
            @Query("selected_guide_id") int courseLabelId,
            @Query("tiku_prefix") String kePrefix);

    static SaleCenterApi create() {
        return ApiServiceFactory.getInstance().createService(KeUrls.getKeBaseUrl(), SaleCenterApi.class);
    }

    /** The service under the names its callers use. */
    static SaleCenterApi getInstance() {
        // Both accessor names return whatever create() returns, so neither keeps an instance of
        // its own.
        return create();
    }

    static SaleCenterApi createApi() {
        return create();
    }
}
