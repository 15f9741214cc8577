/*
 * Declares the Retrofit endpoints of the sales views as RxJava Observables: the detail of one
 * module, a page of teachers and a page of content comments. create builds an instance through
 * ApiServiceFactory against the base URL from KeUrls, asking the factory again on every call.
 */
package com.vallenix.android.business.sales_view;

import com.vallenix.android.business.salecenter.data.ProductDescription;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.KeUrls;

public interface SalesApis {
    static String getBaseUrl() {
        return KeUrls.getKeBaseUrl();
    }

    static SalesApis create() {
        return ApiServiceFactory.getInstance().createService(getBaseUrl(), SalesApis.class);
    }

    @GET("/android/v3/product_description/module_detail")
    Observable<BaseRsp<ProductDescription.SaleElementGroup>> getDetail(
            @Query("module_id") long moduleId);

    /**
     * start and len are sent to the server as given.
     */
    @GET("/android/v3/product_description/teachers")
    Observable<BaseRsp<List<SalesElement.TeacherWithTag>>> getTeachers(
            @Query("module_id") long moduleId,
            @Query("start") int start,
            @Query("len") int len);

    /**
     * Returns SalesCommentRsp rather than a BaseRsp. next_id is a cursor taken from the previous
     * response, and SalesCommentsActivity starts it at 0.
     */
    @GET("/android/v3/content_comments")
    Observable<SalesCommentRsp> getComments(
            @Query("type") int type,
            @Query("target_id") int targetId,
            @Query("next_id") int cursor,
            @Query("len") int length);

}
