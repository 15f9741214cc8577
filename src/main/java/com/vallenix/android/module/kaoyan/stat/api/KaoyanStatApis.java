/*
 * Retrofit service for study statistics: daily, weekly and total detail plus a ranking. Each is a
 * GET returning an RxJava Observable that sends the request only when subscribed, and create
 * builds the service against the base URL chosen for the given tiCourse.
 */
package com.vallenix.android.module.kaoyan.stat.api;

import com.vallenix.android.module.kaoyan.stat.detail.data.StatDetail;
import com.vallenix.android.module.kaoyan.stat.rank.RankData;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.GET;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.ApiUrls;

public interface KaoyanStatApis {

    @GET("stat/day")
    Observable<BaseRsp<StatDetail>> getStatDay();

    @GET("stat/week")
    Observable<BaseRsp<StatDetail>> getStatWeek();

    @GET("stat/total")
    Observable<BaseRsp<StatDetail>> getStatTotal();

    @GET("stat/rank")
    Observable<BaseRsp<RankData>> getStatRank();

    static KaoyanStatApis create(String tiCourse) {
        return ApiServiceFactory.getInstance().createService(ApiUrls.baseUrl(tiCourse), KaoyanStatApis.class);
    }
}
