/*
 * Retrofit interface for lecture sale endpoints. createApi builds it through ApiServiceFactory
 * against the ke base URL, and each call returns an RxJava Observable of a BaseRsp wrapper.
 */
package com.vallenix.android.ke.pay;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.GET;
import retrofit2.http.Path;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.KeUrls;

public interface LecturePayApis {

    static String getApiPrefix() {
        return KeUrls.getKeBaseUrl();
    }

    static LecturePayApis createApi () {
        return ApiServiceFactory.getInstance().createService(getApiPrefix(), LecturePayApis.class);
    }
    /**
     * The leading slash makes Retrofit resolve these paths from the host root, dropping any path
     * part of the base URL.
     */
    @GET("/android/{keCourse}/v3/lectures/{lectureId}/detail_for_sale")
    Observable<BaseRsp<Lecture>> getLectureDetailForSale(@Path("keCourse") String keCourse, @Path("lectureId") long lectureId);


    @GET("/android/{keCourse}/v3/agreements/{productId}/url")
    Observable<BaseRsp<String>> getAgreementUrl(@Path("keCourse") String keCourse, @Path("productId") long productId);
}
