/*
 * Retrofit interface for the content-report endpoints, built by ApiServiceFactory against the base
 * URL from KeUrls. One call fetches the report reasons for a biz type, and the other posts the
 * chosen reasons with the biz id and payload, all as query parameters.
 */
package com.vallenix.android.module.share.complain;

import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.KeUrls;

public interface ComplainApi {

    static ComplainApi getInstance() {
        return ApiServiceFactory.getInstance().createService(KeUrls.getKeBaseUrl(), ComplainApi.class);
    }

    @POST("/android/v3/spam/report")
    Observable<BaseRsp<Boolean>> videoReport(@Query("biz_type")long bizType, @Query("biz_id")String bizId, @Query("tags")String tags, @Query("payload")String payload);

    @GET("/android/v3/spam/tags")
    Observable<BaseRsp<List<String>>> videoReportTags(@Query("biz_type")long bizType);

}
