/*
 * Retrofit service for study statistics on the base URL ApiUrls gives for a course prefix: GET
 * stat/own returns the own totals as OwnStatData, and POST stat/report sends one StatData as the
 * body with its category number in the type query parameter.
 */
package com.vallenix.android.business.kaoyan.common.studystat;

import com.vallenix.android.business.kaoyan.common.studystat.data.OwnStatData;
import com.vallenix.android.business.kaoyan.common.studystat.data.StatData;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.ApiUrls;

public interface StatApis {
    static StatApis create(String coursePrefix) {
        return ApiServiceFactory.getInstance()
                .createService(ApiUrls.getUrl(coursePrefix), StatApis.class);
    }

    @GET("stat/own")
    Observable<BaseRsp<OwnStatData>> getStatOwn();

    @POST("stat/report")
    Observable<BaseRsp<Boolean>> postStatData(@Query("type") int type, @Body StatData statData);
}
