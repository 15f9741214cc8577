/*
 * Declares the one exercise-sheet endpoint. getInstance builds a Retrofit service whose base URL
 * is the category host for catePath plus a trailing slash. exercisePageAreaInfo lists a sheet's
 * page area info as an Observable.
 */
package com.vallenix.android.smartpen;

import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.smartpen.data.PageAreaInfo;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import unnamed.ApiHosts;
import io.reactivex.Observable;
import unnamed.ApiServiceFactory;

public interface SmartpenExerciseApi {

    static SmartpenExerciseApi getInstance(String catePath) {
        return ApiServiceFactory.getInstance().createService(
                ApiHosts.getCategoryHost(catePath) + "/",
                SmartpenExerciseApi.class);
    }

    @GET("manual-rule/manualPageInfoMeta")
    Observable<BaseRsp<List<PageAreaInfo>>> exercisePageAreaInfo(
            @Query("sheetId") long sheetId);

}
