/*
 * Retrofit service for the exam contest endpoints. getApi builds it on a base URL chosen from the
 * dev flag, and both calls return RxJava Observables that wrap BaseRsp.
 */
package com.vallenix.android.module.yiliao.mkds;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.yiliao.mkds.enroll.EntranceConfig;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.GET;
import retrofit2.http.Query;

import unnamed.SchemeHelper;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface YiliaoApi {
    /**
     * Interface fields are static final, so the host is fixed when the interface is initialised
     * and later dev-flag changes do not affect it.
     */
    String baseUrl = SchemeHelper.getScheme() + (FbAppConfig.getInstance().isDev() ?
            "test-api.example" : "api.example");

    static YiliaoApi getApi() {
        return ApiServiceFactory.getInstance().createService(YiliaoApi.baseUrl, YiliaoApi.class);
    }

    // 查看免费模考大赛报名入口是否开放
    @GET("/android/jam/enroll_code/validate_entrance")
    Observable<BaseRsp<EntranceConfig>> canEnterJam();

    // 验证考试码
    @GET("/android/jam/enroll_code/validate")
    Observable<BaseRsp<Boolean>> verifyExamCode(
            @Query("enroll_code") String code,
            @Query("jam_id") int jamId
    );
}
