/*
 * Declares a Retrofit service for teacher summaries: getApi builds it through ApiServiceFactory
 * against the base URL from KeUrls, and getTeacher emits the Teacher wrapped in BaseRsp.
 */
package com.vallenix.android.essay;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.GET;
import retrofit2.http.Path;

import unnamed.KeUrls;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface EssayKeApis {

    static String getBaseUrl() {
        return KeUrls.getKeBaseUrl();
    }

    static EssayKeApis getApi() {
        return ApiServiceFactory.getInstance().createService(getBaseUrl(), EssayKeApis.class);
    }

    @GET("/android/v3/teachers/{teacherId}/summary")
    Observable<BaseRsp<Teacher>> getTeacher(@Path("teacherId") int teacherId);

}
