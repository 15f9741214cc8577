/*
 * Declares the Retrofit endpoint that fetches the experiment configuration for a user id, built by
 * ApiServiceFactory against the base URL from AlgoUrls.
 */
package com.vallenix.android.abtest;

import com.vallenix.android.abtest.data.StrategyConfig;

import retrofit2.http.GET;
import retrofit2.http.Query;

import unnamed.AlgoUrls;
import io.reactivex.Observable;
import unnamed.ApiServiceFactory;

public interface AbTestApi {

    static AbTestApi create() {
        return ApiServiceFactory.getInstance().createService(AlgoUrls.getBaseUrl(), AbTestApi.class);
    }

    @GET("/android/ab/exps")
    Observable<StrategyConfig> strategyConfig(@Query("uid") String uid);
}
