/*
 * Retrofit description of the banner endpoint; getInstance builds the service against the lecture
 * base URL.
 */
package com.vallenix.android.ke.api;

import com.vallenix.android.module.home.banner.BannerData;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import unnamed.ApiServiceFactory;
import unnamed.KeUrls;

/**
 * Banners of the lecture home, sized for the screen.
 */
public interface KaoyanBannerApi {

    static KaoyanBannerApi getInstance() {
        return ApiServiceFactory.getInstance().createService(KeUrls.getKeBaseUrl(), KaoyanBannerApi.class);
    }

    /**
     * Width, height and type all go out as query values, so getBanner(1080, 400, t) requests
     * ?width=1080&height=400&type=t.
     */
    @GET("/android/v3/banners")
    Observable<BaseRsp<List<BannerData.Banner>>> getBanner(@Query("width") int width,
                                                          @Query("height") int height,
                                                          @Query("type") int type);
}
