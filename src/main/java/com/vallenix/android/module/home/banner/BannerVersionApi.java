/*
 * Retrofit service for the course-versions endpoint. It is built from a derived RetrofitHolder
 * builder whose cache mode is scoped to the current course prefix, the given tiCourse and the
 * session user id.
 */
package com.vallenix.android.module.home.banner;

import com.vallenix.android.retrofit.data.TiRsp;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

import io.reactivex.Observable;
import unnamed.ApiHosts;
import unnamed.CacheVersionManager;
import unnamed.CourseSetManager;
import unnamed.RetrofitHolder;
import unnamed.UserSession;

public interface BannerVersionApi {

    /**
     * Prefix and user id are read at call time, so an instance made before a course or account
     * switch keeps the old cache scope. Call create again after either one changes.
     */
    static BannerVersionApi create(String tiCourse) {
        String prefix = CourseSetManager.getInstance().getCurrentPrefix();
        int userId = UserSession.getInstance().getUserId();
        // The RxJava2 call adapter lets getBannerVersion return an Observable.
        return RetrofitHolder.getInstance()
                .newBuilder()
                .setCacheMode(CacheVersionManager.getInstance(prefix, tiCourse, userId))
                .build2()
                .createRetrofitBuilder()
                .baseUrl(ApiHosts.getHost())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(BannerVersionApi.class);
    }

    /**
     * max-stale=10 accepts a cached reply at most ten seconds stale, much shorter than the banner
     * list's hour.
     */
    @GET("/android/{tiCourse}/course-versions")
    @Headers("Cache-Control:max-stale=10")
    Observable<TiRsp<BannerVersion>> getBannerVersion(@Path("tiCourse") String tiCourse);

}
