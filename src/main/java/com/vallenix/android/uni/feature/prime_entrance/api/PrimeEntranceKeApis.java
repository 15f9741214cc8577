/*
 * Declares a Retrofit endpoint that fetches prime entrance data for one course set, sent as the
 * tiku_prefix query. It returns an RxJava Observable of BaseRsp<PrimeEntrance>, and create()
 * builds the service.
 */
package com.vallenix.android.uni.feature.prime_entrance.api;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.uni.feature.prime_entrance.data.PrimeEntrance;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

public interface PrimeEntranceKeApis {

    @GET("/primelecture/android/prime/entrance")
    Observable<BaseRsp<PrimeEntrance>> getPrimeEntrance(
            @Query("tiku_prefix") String courseSet
    );

    static PrimeEntranceKeApis create() {
        String keHost = FbAppConfig.getInstance().isDev() ? "keapi.fenbilantian.cn" : "keapi.vallenix.com";
        // The base URL is the scheme, then a host chosen by the dev flag, then a trailing slash;
        // Retrofit resolves the endpoint path against it.
        String keUrl = String.format("%s%s/", SchemeHelper.getScheme(), keHost);
        return ApiServiceFactory.getInstance().createService(keUrl, PrimeEntranceKeApis.class);
    }
}
