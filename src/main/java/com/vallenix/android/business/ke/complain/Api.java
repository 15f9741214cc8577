/*
 * Retrofit service for content reports. One GET lists the report-reason tags for a business type,
 * and one POST submits the chosen tags. create() binds it to KeUrls.getKeBaseUrl() plus the
 * trailing "/" that Retrofit needs for relative paths.
 */
package com.vallenix.android.business.ke.complain;

import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.KeUrls;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface Api {

    static Api create() {
        return ApiServiceFactory
                .getInstance()
                .createService(KeUrls.getKeBaseUrl() + "/", Api.class);

    }

    @GET("api/v3/spam/tags")
    Observable<BaseRsp<List<String>>> videoReportTags(@Query("biz_type") int bizType);


    /**
     * All three values go as query parameters, not a request body. tags is one comma-joined
     * string.
     */
    @POST("android/v3/spam/report")
    Observable<BaseRsp<Boolean>> videoReport(@Query("biz_type") int biz_type,
                                             @Query("biz_id") String biz_id,
                                             @Query("tags") String tags);
}
