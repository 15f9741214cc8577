/*
 * Declares the Retrofit endpoints for prime shuati data: plans, live exercises, rank lists, study
 * report, the paged item list and the detail. createApi builds the service for either the dev or
 * the production host. Each call returns an RxJava Observable of a BaseRsp wrapper whose data
 * holds the typed payload. Most endpoints are keyed by user_prime_shuati_id; only the list
 * endpoint is keyed by tiku_prefix with paging.
 */
package com.vallenix.android.module.shuatiban.apis;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.shuatiban.common.Exercise;
import com.vallenix.android.module.shuatiban.common.ExerciseRank;
import com.vallenix.android.module.shuatiban.common.ShuatiDetail;
import com.vallenix.android.module.shuatiban.common.ShuatiItem;
import com.vallenix.android.module.shuatiban.common.Task;
import com.vallenix.android.module.shuatiban.common.UserStudyReport;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import io.reactivex.Observable;
import unnamed.SchemeHelper;

public interface STBKeApi {

    public static STBKeApi createApi() {
        // The host follows the app config's dev flag and the scheme comes from SchemeHelper. The
        // trailing slash is needed because Retrofit requires base URLs to end with one.
        String host = FbAppConfig.getInstance().isDev() ? "keapi.dev.example" : "keapi.example";
        String url = String.format("%s%s/", SchemeHelper.getScheme(), host);
        return ApiServiceFactory.getInstance().createService(url, STBKeApi.class);
    }

    @GET("/primeshuati/android/user_prime_shuatis/plan")
    Observable<BaseRsp<List<Task>>> getLivePlans(@Query("user_prime_shuati_id") long userPrimeShuatiId);

    @GET("/primeshuati/android/user_prime_shuatis/live_exercise")
    Observable<BaseRsp<List<Exercise>>> getExercises(@Query("user_prime_shuati_id") long userPrimeShuatiId,
                                              @Query("task_id") long taskId);

    @GET("/primeshuati/android/user_prime_shuatis/stat/rank_list")
    Observable<BaseRsp<ExerciseRank.RankInfo>> getRankInfo(@Query("user_prime_shuati_id") long userPrimeShuatiId,
                                                    @Query("episode_id") long episodeId);

    @GET("/primeshuati/android/user_prime_shuatis/stat/study_report")
    Observable<BaseRsp<UserStudyReport>> getUserStudyReport(@Query("user_prime_shuati_id") long userPrimeShuatiId);

    /**
     * start is an item offset and len a page size. STBSaleCentersActivity passes page index times
     * 10 with len 10, so its third page sends start=20.
     */
    @GET("/primeshuati/android/user_prime_shuatis")
    Observable<BaseRsp<List<ShuatiItem>>> getPrimeShuatis(@Query("tiku_prefix") String tiCourse, @Query("start") int start, @Query("len") int len);

    @GET("/primeshuati/android/user_prime_shuatis/detail")
    Observable<BaseRsp<ShuatiDetail>> getShuatiDetail(@Query("user_prime_shuati_id") long id);

}
