/*
 * Retrofit endpoints for manual reviews: listing a user's reviews, fetching one review's detail,
 * creating its sheet and exercise, and recording a chosen question. Every response is wrapped in
 * BaseRsp. The base URL is the scheme plus a test or production host, picked from the app's dev
 * flag.
 */
package com.vallenix.android.module.prime_manual.api;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.prime_manual.history.PrimeManualHistoryItem;
import com.vallenix.android.module.prime_manual.home.PrimeManualDetail;
import com.vallenix.android.module.prime_manual.home.PrimeManualExercise;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import io.reactivex.Observable;
import unnamed.SchemeHelper;

public interface PrimeManualKeApi {

    /**
     * As an interface constant, this is computed once when the interface is initialised. Changing
     * the dev flag later does not change the host.
     */
    public static final String baseUrl = SchemeHelper.getScheme() +
            (FbAppConfig.getInstance().isDev() ? "keapi.app-test.example" : "keapi.app.example");

    static PrimeManualKeApi create() {
        return ApiServiceFactory.getInstance().createService(baseUrl, PrimeManualKeApi.class);
    }

    /**
     * The paths begin with "/", so Retrofit resolves them from the host root.
     */
    @GET("/primemanualreview/android/user_prime_manual_reviews/list")
    Observable<BaseRsp<List<PrimeManualHistoryItem>>> getUserPrimeManuals(@Query("tiku_prefix") String prefix);

    @GET("/primemanualreview/android/user_prime_manual_reviews/{lectureId}/detail")
    Observable<BaseRsp<PrimeManualDetail>> getPrimeManualDetail(@Path("lectureId") long lectureId);

    @POST("/primemanualreview/android/user_prime_manual_reviews/{lectureId}/create_tiku_sheet_and_exercise")
    Observable<BaseRsp<PrimeManualExercise>> createManualExercise(@Path("lectureId") long lectureId);

    /**
     * Both the question id and its type are sent as query parameters on the POST; the request has
     * no body.
     */
    @POST("/primemanualreview/android/user_prime_manual_reviews/{lectureId}/chose_question")
    Observable<BaseRsp<Boolean>> selectManualQuestion(@Path("lectureId") long lectureId,
                                                      @Query("question_id") long questionId,
                                                      @Query("type") int questionType);
}
