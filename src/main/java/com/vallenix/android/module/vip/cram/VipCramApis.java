/*
 * Declares the Retrofit service for the cram home page. create builds an instance against a host
 * chosen by the dev flag, and dailyHome fetches one subject's home data for a given paper id as an
 * RxJava Observable.
 */
package com.vallenix.android.module.vip.cram;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.vip.cram.data.CramItemBean;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

/**
 * 速成模块接口
 */
public interface VipCramApis {

    /**
     * An interface field is static and final, so the scheme and the dev flag are read once, when
     * the interface is first initialized.
     */
    String baseUrl = SchemeHelper.getScheme() + (FbAppConfig.getInstance().isDev()
            ? "api-dev.example" : "api.example");

    static VipCramApis create() {
        return ApiServiceFactory.getInstance().createService(baseUrl, VipCramApis.class);
    }

    /**
     * 获取速成首页数据
     * @param tiCourse 学科
     * @param quizId 套卷id
     */
    @GET("/android/{tiCourse}/daily/home")
    Observable<CramItemBean> dailyHome(
            @Path("tiCourse") String tiCourse, @Query("subQuizId") long quizId
    );
}
