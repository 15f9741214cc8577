/*
 * Retrofit interface for the sentence-study endpoints. Each method returns an RxJava Observable
 * wrapping BaseRsp, and no request is sent until a caller subscribes. create builds a service
 * whose relative paths resolve against the base URL for a course, so every call site passes
 * tiCourse. Most parameters travel as query strings; answer alone is form-encoded and splits its
 * data between the body and the URL.
 */
package com.vallenix.android.module.kaoyan.sentence.api;

import com.vallenix.android.module.kaoyan.sentence.basedata.Sentence;
import com.vallenix.android.module.kaoyan.sentence.home.HomeData;
import com.vallenix.android.module.kaoyan.sentence.home.RecommendSentence;
import com.vallenix.android.module.kaoyan.sentence.list.SentenceListData;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDStep;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDStepTree;
import com.vallenix.android.module.kaoyan.sentence.summary.SummaryData;
import com.vallenix.android.module.kaoyan.sentence.welfare.WelfareData;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.ApiUrls;

public interface KaoyanSentenceApis {

    /**
     * Asks the shared factory for a proxy on each call. tiCourse picks the base URL that every
     * path below is appended to.
     */
    static KaoyanSentenceApis create(String tiCourse) {
        final ApiServiceFactory factory = ApiServiceFactory.getInstance();
        return factory.createService(ApiUrls.getBaseUrl(tiCourse), KaoyanSentenceApis.class);
    }

    @GET("ldsentence/homePage")
    Observable<BaseRsp<HomeData>> getHomeData();

    @GET("ldsentence/welfares")
    Observable<BaseRsp<WelfareData>> getWelfareData();

    // pattern = 1简单句 2并列句 3复合句
    @GET("ldsentence/sentences")
    Observable<BaseRsp<SentenceListData>> getSentenceList(@Query("pattern") int pattern,
            @Query("nextId") int nextId, @Query("nextCnt") int nextCnt);

    @POST("ldsentence/confirmWelfare")
    Observable<BaseRsp<Boolean>> confirmWelfare(@Query("welfareId") int welfareId);


    @GET("ldsentence/solution")
    Observable<BaseRsp<SummaryData>> getSummary(@Query("sentenceId") int sentenceId,
            @Query("bizId") String bizId, @Query("bizType") int bizType);

    @GET("ldsentence/recommend")
    Observable<BaseRsp<List<RecommendSentence>>> getRecommendList();

    @POST("ldsentence/clear")
    Observable<BaseRsp<Sentence>> clear(@Query("sentenceId") int sentenceId);

    @GET("ldsentence/actionDirectory")
    Observable<BaseRsp<List<LDStepTree>>> actionDirectory(@Query("sentenceId") int sentenceId);

    @GET("ldsentence/actions")
    Observable<BaseRsp<LDStep>> actions(@Query("sentenceId") int sentenceId,
            @Query("actionId") int actionId, @Query("bizId") String bizId, @Query("bizType") int bizType);

    @FormUrlEncoded
    @POST("ldsentence/answer")
    Observable<BaseRsp<Boolean>> answer(@Field("sentenceId") int sentenceId,
            @Field("actionId") int actionId, @Field("answer") String answer, @Query("bizId") String bizId,
            @Query("bizType") int bizType);

}
