/*
 * Declares the Retrofit endpoints for recite books and their cards. These cover listing categories
 * and books, collecting and uncollecting cards and loading card details. They also cover starting,
 * passing and quitting study, reordering, setting a daily target and linking an exercise.
 * createApi points the service at a host chosen by the app's server type, so one instance talks to
 * either the dev or the production backend.
 */
package com.vallenix.android.module.kaoyan.kpxx.api;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.kaoyan.kpxx.data.CollectBookDetail;
import com.vallenix.android.module.kaoyan.kpxx.data.HomeReciteBookBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardBookDetailBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardPassBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.ReciteBookConfigListBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.UserBookStudyBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.google.gson.JsonElement;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

public interface KYKpxxApis {

    /**
     * Only the DEV server type selects the dev host; every other type falls back to the production
     * host.
     */
    static String getServerHost() {
        return FbAppConfig.getInstance().getServerType() == FbAppConfig.ServerType.DEV ?
                "dev-schoolapi.example/schoolpractice"
                : "schoolapi.example/schoolpractice";
    }

    static KYKpxxApis createApi(String quizPrefix) {
        // Joins scheme, host, the fixed android segment and the quiz prefix; for example, prefix
        // abc on a non-DEV build yields the scheme followed by
        // schoolapi.example/schoolpractice/android/abc/. The trailing slash is needed because
        // Retrofit rejects base URLs without one and resolves the relative endpoint paths against
        // it.
        String url = String.format("%s%s/android/%s/", SchemeHelper.getScheme(), getServerHost(), quizPrefix);
        return ApiServiceFactory.getInstance().createService(url, KYKpxxApis.class);
    }

    @GET("reciteBook/category/list")
    Observable<BaseRsp<List<HomeReciteBookBean>>> getHomeReciteBookCategoryList();

    @GET("reciteBook/list")
    Observable<BaseRsp<ReciteBookConfigListBean>> getReciteBookListByCategoryId(@Query("categoryId") int categoryId);

    /**
     * Pages through collected cards with size and nextId sent as query parameters.
     */
    @GET("reciteBook/collect/cards")
    Observable<BaseRsp<CollectBookDetail>> getCollectCardBookDetail(@Query("size") int size, @Query("nextId") int nextId);

    @POST("reciteBook/card/collect")
    Observable<BaseRsp<Boolean>> collectCard(@Query("cardId") int cardId);

    @POST("reciteBook/card/uncollect")
    Observable<BaseRsp<Boolean>> uncollectCard(@Query("cardId") int cardId);

    @GET("reciteBook/card/list")
    Observable<BaseRsp<CardBookDetailBean>> getCardBookDetail(@Query("reciteBookId") long reciteBookId);

    @GET("reciteBook/startStudy")
    Observable<BaseRsp<UserBookStudyBean>> startCardStudy(
            @Query("cardId") long cardId,
            @Query("reciteBookId") long reciteBookId,
            @Query("bizId") String bizId,
            @Query("bizType") int bizType
    );

    @GET("reciteBook/sort/change")
    Observable<BaseRsp<JsonElement>> sortCardsList(@Query("categoryId") int categoryId, @Query("ids") String ids);

    /**
     * Query keys differ from the Java parameter names: lastCardId is sent as cardId, and isPass as
     * sort.
     */
    @GET("reciteBook/card/single/pass")
    Observable<BaseRsp<CardPassBean>> cardPass(@Query("cardId") long lastCardId, @Query("reciteBookId") long reciteBookId,
                                            @Query("sort") int isPass);

    /**
     * 提交每日背诵目标
     *
     * @param examCount    每日背诵数目
     * @param reciteBookId 专项ID
     */
    @POST("reciteBook/examCount/set")
    Observable<BaseRsp<JsonElement>> commitDailyTarget(@Query("examCount") int examCount, @Query("reciteBookId") long reciteBookId);

    @POST("reciteBook/quit")
    Observable<BaseRsp<JsonElement>> quitCard(@Query("currentCardId") long currentCardId, @Query("reciteBookId") long reciteBookId);

    /**
     * The Java parameter exercisId is sent under the query key exerciseId.
     */
    @POST("reciteBook/exercise")
    Observable<BaseRsp<Boolean>> postExerciseId(@Query("exerciseId")int exercisId, @Query("reciteBookId")int reciteBookId);

}
