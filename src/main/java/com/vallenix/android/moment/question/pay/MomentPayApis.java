/*
 * Retrofit service for loading the products a user can pay for in the question flow. createApi
 * builds the service against a host picked by the app's dev flag. Each endpoint returns an RxJava
 * Observable of a BaseRsp that wraps a list of MomentProductInfo.
 */
package com.vallenix.android.moment.question.pay;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;
import io.reactivex.Observable;

public interface MomentPayApis {
    /**
     * The test host is used when FbAppConfig reports a dev build and the production host
     * otherwise. SchemeHelper supplies the scheme prefix in both cases.
     */
    static String getBaseUrl() {
        if (FbAppConfig.getInstance().isDev()) {
            return SchemeHelper.getScheme() + "service-test.example";
        }
        return SchemeHelper.getScheme() + "service.example";
    }

    static MomentPayApis createApi() {
        return ApiServiceFactory.getInstance().createService(getBaseUrl(), MomentPayApis.class);
    }

    @GET("/android/qa/product/list/focus")
    Observable<BaseRsp<List<MomentProductInfo>>> getFocusProductList();

    /**
     * replierId limits the list to the products for asking that particular user.
     */
    @GET("/android/qa/product/list/ask")
    Observable<BaseRsp<List<MomentProductInfo>>> getQuestionProductList(@Query("replierId") long uid);

}
