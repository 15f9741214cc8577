/*
 * Retrofit service for the agreement url: createApi builds it on the Ke base url through
 * ApiServiceFactory, and getAgreementUrl puts the course key and id into the path, returning the
 * url as a BaseRsp<String> Observable.
 */
package com.vallenix.android.module.vip_lecture.pay;

import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.GET;
import retrofit2.http.Path;

import unnamed.KeUrls;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface VIPLecturePayApis {

    static String getBaseUrl() {
        return KeUrls.getKeBaseUrl();
    }

    static VIPLecturePayApis createApi() {
        return ApiServiceFactory.getInstance().createService(getBaseUrl(), VIPLecturePayApis.class);
    }

    @GET("/android/{keCourse}/v3/agreements/{productId}/url")
    Observable<BaseRsp<String>> getAgreementUrl(@Path("keCourse") String keCourse, @Path("productId") long productId);
}
