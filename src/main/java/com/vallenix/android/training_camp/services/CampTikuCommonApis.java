package com.vallenix.android.training_camp.services;

import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.training_camp.home.CampHomeStatus;
import com.vallenix.android.training_camp.summary.CampSummary;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import unnamed.ApiServiceFactory;

/**
 * Camp paths that the ordinary camp ({@link CampTikuApis#getBaseUrl()}) and the hell camp
 * ({@link CampHellTikuApis#getBaseUrl()}) both answer, relative to the base a service is made on.
 * Guesses (no file names them), in kaoyan CampApis' form: {@code {tiCourse}/camp/home} and
 * {@code {tiCourse}/camp/hellStatus} (POST), and a level's summary {@code {tiCourse}/camp/summary}
 * (product_id, exercise_id). The sub camp's base ({@code /android/sub/}) is a guess in the hell
 * camp's form, as its routes are ({@code /trainingCamp/hell/...}, {@code /trainingCamp/sub/...}).
 */
public interface CampTikuCommonApis {

    static CampTikuCommonApis create(String baseUrl) {
        return ApiServiceFactory.getInstance().createService(baseUrl, CampTikuCommonApis.class);
    }

    /** The hell camp's paths, under its own base. */
    static CampTikuCommonApis fromHellApis(CampHellTikuApis hellApis) {
        return create(CampHellTikuApis.getBaseUrl());
    }

    /** The ordinary camp's (type 0) or the sub camp's (type 2) paths. */
    static CampTikuCommonApis fromCampApis(CampTikuApis campApis, int campType) {
        return create(campType == 2 ? CampTikuApis.getBaseUrl() + "sub/" : CampTikuApis.getBaseUrl());
    }

    @GET("{tiCourse}/camp/summary")
    Observable<BaseRsp<CampSummary>> getSummary(@Path("tiCourse") String tiCourse,
                                                @Query("product_id") int productId,
                                                @Query("exercise_id") long exerciseId);

    @GET("{tiCourse}/camp/home")
    Observable<BaseRsp<CampHomeStatus>> getCampHome(@Path("tiCourse") String tiCourse,
                                                    @Query("product_id") int productId,
                                                    @Query("camp_id") int campId);

    @POST("{tiCourse}/camp/hellStatus")
    Observable<BaseRsp<Boolean>> updateHellStatus(@Path("tiCourse") String tiCourse,
                                                  @Query("product_id") int productId,
                                                  @Query("status") int status);
}
