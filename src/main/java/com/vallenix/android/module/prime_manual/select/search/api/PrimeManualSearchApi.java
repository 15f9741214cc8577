/*
 * Retrofit interface for the manual-review search. create builds the service through
 * ApiServiceFactory against baseUrl. The two GET endpoints return question and paper results
 * wrapped in BaseRsp as RxJava Observables. All filters are sent as a query map.
 */
package com.vallenix.android.module.prime_manual.select.search.api;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.prime_manual.select.search.paper.PaperResponse;
import com.vallenix.android.module.prime_manual.select.search.question.QuestionResponse;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

public interface PrimeManualSearchApi {
    /**
     * Interface constants are set once, so the dev or production host is fixed from the config
     * when the interface first loads.
     */
    String baseUrl = SchemeHelper.getScheme() + (FbAppConfig.getInstance().isDev() ? "dev.service.example" : "api.service.example");

    static PrimeManualSearchApi create() {
        return ApiServiceFactory.getInstance().createService(baseUrl, PrimeManualSearchApi.class);
    }

    @GET("/android/shenlun-search/manualReview")
    Observable<BaseRsp<QuestionResponse>> searchPrimeManualQuestion(
            @QueryMap Map<String, String> params);

    @GET("/android/shenlun-search/manualReviewPaper/v2")
    Observable<BaseRsp<PaperResponse>> searchPrimeManualPaper(
            @QueryMap Map<String, String> params);
}
