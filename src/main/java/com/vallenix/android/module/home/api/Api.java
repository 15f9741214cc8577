/*
 * Declares a Retrofit service for episode reminders and notification settings, built through
 * ApiServiceFactory against the base URL held in the interface constant. Callers get an instance
 * from create() and subscribe to the returned Observables. Reading and updating notify_setting use
 * the same path and differ only by HTTP method.
 */
package com.vallenix.android.module.home.api;

import com.vallenix.android.module.home.bean.EpisodeRemindBean;
import com.vallenix.android.module.home.profile.ProfileEpisodeRemindManager;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.KeUrls;

public interface Api {

    /**
     * Interface fields are implicitly static final, so this URL is read once when the interface is
     * initialized, not on each create() call.
     */
    String baseUrl = KeUrls.getKeBaseUrl();

    static Api create() {
        return ApiServiceFactory.getInstance().createService(baseUrl, Api.class);

    }

    @GET("/android/v3/remind/instant")
    Observable<BaseRsp<List<EpisodeRemindBean.RemindInstantResp>>> episodeRemind();

    @GET("/android/v3/my/settings/notify_setting")
    Observable<BaseRsp<ProfileEpisodeRemindManager.LiveRemindBean>> getNotifySetting();

    @POST("/android/v3/my/settings/notify_setting")
    Observable<BaseRsp<Boolean>> updateNotifySetting(@Body ProfileEpisodeRemindManager.UserNotifySetting settings);

}
