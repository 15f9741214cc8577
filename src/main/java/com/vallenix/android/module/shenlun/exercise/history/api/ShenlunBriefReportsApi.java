/*
 * Declares the Retrofit endpoint that pages through brief exercise reports and returns each page
 * as an RxJava Observable. create builds a fresh service on every call. Its cache mode is keyed by
 * the current course prefix, the fixed module name "shenlun" and the signed-in user id. It uses
 * the host from ApiHosts and an RxJava2 call adapter.
 */
package com.vallenix.android.module.shenlun.exercise.history.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.shenlun.exercise.history.data.ShenlunBriefReport;
import com.vallenix.android.retrofit.data.TiRsp;

import java.util.List;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiHosts;
import unnamed.CacheVersionManager;
import unnamed.CourseSetManager;
import unnamed.RetrofitHolder;
import unnamed.UserSession;

public interface ShenlunBriefReportsApi {
    static ShenlunBriefReportsApi create() {
        String prefix = CourseSetManager.getInstance().getCurrentPrefix();
        int userId = UserSession.getInstance().getUserId();
        return RetrofitHolder.getInstance().newBuilder().setCacheMode(CacheVersionManager.getInstance(
                prefix,
                "shenlun",
                userId)).build2().createRetrofitBuilder()
                .baseUrl(ApiHosts.getApiHost()).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(ShenlunBriefReportsApi.class);
    }

    /**
     * The history fragment sends its stored cursor as the start point and stores the cursor from
     * the response as the start of the next request.
     */
    @GET("/android/shenlun/exercises/briefReports")
    Observable<TiRsp<ApiResult>> getBriefReport(@Query("status") int status,
                                             @Query("cursor") int cursor,
                                             @Query("count") int count,
                                             @Query("categoryId") int categoryId);

    /**
     * This is the response payload; callers check datas for null, and the history fragment treats
     * a negative cursor as the end of paging.
     */
    class ApiResult extends BaseData {
        private int cursor;
        private List<ShenlunBriefReport> datas;

        public int getCursor() {
            return cursor;
        }

        public List<ShenlunBriefReport> getDatas() {
            return datas;
        }
    }
}
