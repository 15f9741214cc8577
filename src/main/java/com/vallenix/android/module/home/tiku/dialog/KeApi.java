/*
 * Retrofit service for home popup adverts: fetching a popup, hitting its callback URL and
 * reporting a rule. create chooses the dev or production host from FbAppConfig and builds the
 * service.
 */
package com.vallenix.android.module.home.tiku.dialog;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.retrofit.data.BaseRsp;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;
import io.reactivex.Observable;

public interface KeApi {

    // 广告弹窗接口
    @GET("/app/android/{tiCourse}/popup?rv=1")
    Observable<BaseRsp<AdvertDialogInfo>> advertDialogInfo(@Path("tiCourse") String tiCourse,
                                                     @Query("quiz") int quiz,
                                                     @Query("requestType") HomePopupRequestType type);

    @GET
    Observable<ResponseBody> callback(@Url String url);

    /**
     * Sends ruleId and quiz as form fields.
     */
    @FormUrlEncoded
    @POST("/app/android/report")
    Observable<BaseRsp<AdvertDialogInfo>> statistics(@Field("ruleId") long ruleId,
                                               @Field("quiz") int quiz);

    static KeApi create() {

        String keapi;
        if (FbAppConfig.getInstance().isDev()) {
            keapi = "keapi.devhost.example";
        } else {
            keapi = "keapi.apphost.example";
        }
        // Scheme plus host plus "/", since Retrofit requires a base URL ending in a slash.
        String url = String.format("%s%s/", SchemeHelper.getScheme(), keapi);
        return ApiServiceFactory.getInstance().createService(url,
                KeApi.class);
    }

    /**
     * Values for the popup requestType query. Retrofit renders them through toString, so
     * HOME_SWITCH_PAGE is sent as "switch_page".
     */
    enum HomePopupRequestType {
        OPEN_APP_FIRST("enter_app"),
        HOME_SWITCH_PAGE("switch_page"),
        DISCOVERY_PAGE("discovery_page");

        HomePopupRequestType(String type) {
            this.type = type;
        }

        private String type;

        /**
         * Returns the wire value, not the constant name.
         */
        @Override
        public String toString() {
            return type;
        }
    }
}
