/*
 * Retrofit service that lists the products offered on the pay screen. createApis builds it against
 * the course base URL. getContents puts keCourse into the path, so "gwy" requests
 * /android/gwy/v3/shenlun/contents.
 */
package com.vallenix.android.module.shenlun.correct_count.pay;

import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

import unnamed.KeUrls;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface ShenlunPayApis {
    static String getApiBaseUrl() {
        return KeUrls.getKeBaseUrl();
    }

    @GET("/android/{keCourse}/v3/shenlun/contents")
    Observable<BaseRsp<List<Product>>> getContents(@Path("keCourse") String keCourse);

    static ShenlunPayApis createApis() {
        return ApiServiceFactory.getInstance().createService(getApiBaseUrl(), ShenlunPayApis.class);
    }
}
