/*
 * Retrofit service for course banners, built by ApiServiceFactory.getInstance(0) against the
 * ApiHosts host; getBaseUrl() is evaluated again on every create().
 */
package com.vallenix.android.module.home.banner;

import com.vallenix.android.retrofit.data.TiRsp;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.ApiHosts;

public interface BannerApis {

    static String getBaseUrl() {
        return ApiHosts.getHost();
    }

    static BannerApis create() {
        return ApiServiceFactory.getInstance(0).createService(getBaseUrl(), BannerApis.class);
    }

    /**
     * The leading slash resolves the path from the host root. max-stale=3600 accepts a cached
     * reply up to an hour stale. bannerVersion is part of the URL, so a new version misses the old
     * cache entry.
     */
    @GET("/android/{tiCourse}/banners/v2")
    @Headers("Cache-Control:max-stale=3600")
    Observable<TiRsp<BannerData>> getBanners(@Path("tiCourse") String course,
                                                   @Query("quizId") int quizId,
                                                   @Query("width") int width,
                                                   @Query("height") int height,
                                                   @Query("bannerVersion") int version);
}
