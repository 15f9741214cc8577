/*
 * Retrofit service for fetching the interview remark product list as an RxJava Observable.
 * createApi builds an instance through ApiServiceFactory against the host from getBaseUrl.
 */
package com.vallenix.android.module.interview_qa.pay;

import com.vallenix.android.module.interview_qa.pay.remark.InterviewRemarkProductInfo;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.KeUrls;

public interface InterviewPayApis {
    static String getBaseUrl() {
        return KeUrls.getKeBaseUrl();
    }

    static InterviewPayApis createApi() {
        return ApiServiceFactory.getInstance().createService(
                InterviewPayApis.getBaseUrl(),
                InterviewPayApis.class);
    }

    /**
     * The path starts with a slash, so Retrofit resolves it against the host root and ignores any
     * path part of the base URL.
     */
    @GET("/android/v3/interview_remark/contents")
    Observable<BaseRsp<List<InterviewRemarkProductInfo>>> getInterviewProductList();
}
