/*
 * Retrofit interface for reddot items: one call fetches a course's items and another reports a
 * single item. create() builds the service against a host chosen by the app's dev flag.
 */
package com.vallenix.android.module.home.tiku.flag;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

public interface FlagApi {

    /**
     * tiCourse fills the path, so "abc" requests /app/android/abc/reddot.
     */
    @GET("/app/android/{tiCourse}/reddot")
    Observable<BaseRsp<FlagItem.FlagItemRsp>> getFlagItems(@Path("tiCourse") String tiCourse);

    /**
     * Sends itemId and quiz as form-encoded fields of a POST.
     */
    @POST("/app/android/reddot_report")
    @FormUrlEncoded
    Observable<BaseRsp<BaseData>> statistics(@Field("itemId") long itemId,
                                          @Field("quiz") int quiz);

    static FlagApi create() {
        // A non-dev build uses api.example; a dev build uses the staging host.
        String host = !FbAppConfig.getInstance().isDev()
                ? "api.example" : "api-staging.example";
        String baseUrl = String.format("%s%s/", SchemeHelper.getScheme(), host);
        return ApiServiceFactory.getInstance().createService(baseUrl, FlagApi.class);
    }
}
