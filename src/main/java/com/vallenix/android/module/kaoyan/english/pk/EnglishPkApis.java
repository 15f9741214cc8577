/*
 * Declares Retrofit endpoints for English PK matches, covering fetching words and questions,
 * submitting an exercise, and reading rankings, history and reports, each returned as an RxJava
 * Observable. create builds the service on a per-course URL from ApiUrls.toApiUrl. getBaseUrl
 * separately returns the scheme plus a dev or release API host chosen by server type.
 */
package com.vallenix.android.module.kaoyan.english.pk;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.kaoyan.english.pk.history.EnglishPkHistory;
import com.vallenix.android.module.kaoyan.english.pk.home.PkHomeData;
import com.vallenix.android.module.kaoyan.english.pk.question.EnglishPkResult;
import com.vallenix.android.module.kaoyan.english.pk.question.PkQuestion;
import com.vallenix.android.module.kaoyan.english.pk.question.PkWordWrapper;
import com.vallenix.android.module.kaoyan.english.pk.rank.EnglishPkRank;
import com.vallenix.android.module.pk.activity.result.ExerciseReport;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.ApiUrls;
import unnamed.SchemeHelper;

/**
 * 英语pk接口
 */
public interface EnglishPkApis {

    static String getBaseUrl() {
        // Only the DEV server type gets the dev host. Any other type falls back to the release
        // host.
        if (FbAppConfig.getInstance().getServerType() == FbAppConfig.ServerType.DEV) {
            return SchemeHelper.getScheme() + "api-dev.example";
        }
        return SchemeHelper.getScheme() + "api.example";
    }

    static EnglishPkApis create(String tiCourse) {
        // The base URL here comes from tiCourse alone, not from getBaseUrl.
        return ApiServiceFactory.getInstance().createService(
                ApiUrls.toApiUrl(tiCourse), EnglishPkApis.class);
    }

    /**
     * 获取某次PK的单词
     *
     * @param sheetId 试卷ID
     */
    @GET("pk/words")
    Observable<BaseRsp<List<PkWordWrapper>>> pkWords(@Query("sheetId") int sheetId);


    /**
     * The rank type is sent as the type query value, and the response is decoded directly into
     * EnglishPkRank.
     */
    @GET("pk/rank")
    Observable<EnglishPkRank> getQuestRank(@Query("type") int pkRankType);

    /**
     * 获取选手pk历史
     *
     * @param nextStartTime 游标分页-下一页游标
     */
    @GET("pk/history")
    Observable<EnglishPkHistory> getHistory(@Query("cursor") int nextStartTime, @Query("limit") int limitNum);


    /**
     * 获取PK历史的题目信息
     */
    @GET("pk/questions")
    Observable<List<PkQuestion>> questionList(@Query("ids") String ids);


    /**
     * Like pkWords, this response is wrapped in BaseRsp. The other calls return their data types
     * directly, and exerciseSubmit returns the raw Response with no body.
     */
    @GET("pk/home")
    Observable<BaseRsp<PkHomeData>> pkHome(@Query("productId") int productId);


    /**
     * 获取pk结果
     */
    @GET("pk/historyDetail")
    Observable<EnglishPkResult> getHistoryDetail(@Query("sheetId") int sheetId, @Query("paramToken") String pktoken);

    /**
     * 提交exercise
     */
    @POST("async/pk/exercises/{exerciseId}/submit")
    @FormUrlEncoded
    Observable<Response<Void>> exerciseSubmit(@Path("exerciseId") long exerciseId, @Field("status") int status);


    /**
     * 获取Exercise报告
     */
    @GET("pk/exercises/{exerciseId}/report/v2")
    Observable<ExerciseReport> getExerciseReport(@Path("exerciseId") int exerciseId, @Query("paramToken") String pk);
}
