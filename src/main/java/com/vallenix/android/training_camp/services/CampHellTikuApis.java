package com.vallenix.android.training_camp.services;

import com.vallenix.android.retrofit.data.BaseRsp;

import io.reactivex.Observable;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;

/**
 * The hell camp's question-bank API. It answers the same relative paths as the ordinary camp
 * ({@link CampTikuCommonApis}) under its own base.
 * Guesses (no file names them): the base is {@code /android/hell/} on the API host; a share of
 * the capacity page is reported by POSTing {@code {tiCourse}/camp/share?product_id=}.
 */
public interface CampHellTikuApis {

    static String getBaseUrl() {
        return ApiHosts.getHost() + "/android/hell/";
    }

    static CampHellTikuApis getInstance() {
        return ApiServiceFactory.getInstance().createService(getBaseUrl(), CampHellTikuApis.class);
    }

    @POST("{tiCourse}/camp/share")
    Observable<BaseRsp<Void>> reportShare(@Path("tiCourse") String tiCourse, @Query("product_id") int productId);
}
