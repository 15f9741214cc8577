package com.vallenix.android.training_camp.services;

import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.training_camp.home.CampHomeStatus;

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
 * {@code {tiCourse}/camp/hellStatus} (POST).
 */
public interface CampTikuCommonApis {

    static CampTikuCommonApis create(String baseUrl) {
        return ApiServiceFactory.getInstance().createService(baseUrl, CampTikuCommonApis.class);
    }

    @GET("{tiCourse}/camp/home")
    Observable<BaseRsp<CampHomeStatus>> getCampHome(@Path("tiCourse") String tiCourse,
                                                    @Query("product_id") int productId,
                                                    @Query("camp_id") int campId);

    @POST("{tiCourse}/camp/hellStatus")
    Observable<BaseRsp<Boolean>> updateHellStatus(@Path("tiCourse") String tiCourse,
                                                  @Query("product_id") int productId,
                                                  @Query("status") int status);
}
