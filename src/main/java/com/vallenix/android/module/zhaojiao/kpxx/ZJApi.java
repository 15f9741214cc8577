/*
 * Declares the Retrofit endpoints for recite books and their cards: listing books and cards,
 * switching books, recording study, listen, pass and quit events, collecting cards, and reading
 * collected items. getApi builds the service against baseUrl, and callers subscribe to the
 * returned Observables themselves and choose the threads, as ZJCardCollectFragment does. Every
 * parameter is a @Query, so even the POST calls send their values in the URL query string rather
 * than in a body.
 */
package com.vallenix.android.module.zhaojiao.kpxx;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.zhaojiao.kpxx.collect.bean.ZJCollectBooksBean;
import com.vallenix.android.module.zhaojiao.kpxx.collect.bean.ZJCollectCardsBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.AudioBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardBookDetailBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardPassBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.ReciteBookConfigListBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.UserBookData;
import com.vallenix.android.module.zhaojiao.kpxx.data.UserBookStudyBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.google.gson.JsonElement;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;

/**
 * Retrofit service for the recite-book endpoints. Every call returns an Observable of BaseRsp, so the
 * response code arrives with the data for the caller to check.
 */
public interface ZJApi {

    /**
     * Interface fields are implicitly static final, so the scheme and host are fixed once, when
     * ZJApi is first initialized: a dev build uses plain http to the staging host, and any other
     * build uses https to the production host.
     */
    String baseUrl = (FbAppConfig.getInstance().isDev() ? "http://" : "https://") + (FbAppConfig.getInstance().isDev() ?
            "staging.service.example" : "service.example");

    /**
     * Lists books for one exam direction, school section and subject; the same three values also
     * go to sortCardsList and collectedBookList.
     */
    @GET("/android/reciteBook/v3/list")
    Observable<BaseRsp<ReciteBookConfigListBean>> getReciteBooksData(@Query("examDirect") long examDirect, @Query("schoolSection") long schoolSection,
                                                                  @Query("subject") long subjectId);

    @GET("/android/reciteBook/v3/card/list")
    Observable<BaseRsp<CardBookDetailBean>> getCardBookDetail(@Query("reciteBookId") long reciteBookId);

    /**
     * Posts a book change for reciteBookId and returns the user's UserBookData record for the
     * book.
     */
    @POST("/android/reciteBook/change")
    Observable<BaseRsp<UserBookData>> changeReciteBook(@Query("reciteBookId") long reciteBookId);

    @GET("/android/reciteBook/v3/startStudy")
    Observable<BaseRsp<UserBookStudyBean>> startCardStudy(@Query("cardId") long cardId,
                                                       @Query("reciteBookId") long reciteBookId);

    /**
     * The user-entered recite and blank text travel as query parameters, which Retrofit
     * URL-encodes; bookId and userId are int here, while the other calls take long ids.
     */
    @GET("/android/reciteBook/card/log")
    Observable<BaseRsp<JsonElement>> reportCardErrorInfo(@Query("bookId") int bookId,
                                                      @Query("cardId") long cardId,
                                                      @Query("reciteContent") String reciteContent,
                                                      @Query("blankContent") String blankContent,
                                                      @Query("userId") int userId);

    @POST("android/reciteBook/card/lastListen/report")
    Observable<BaseRsp<JsonElement>> reportCardAudioListen(@Query("cardId") long cardId,
                                                        @Query("reciteBookId") long reciteBookId);

    /**
     * Collect and uncollect take the same pair of ids and return only an untyped JsonElement body.
     */
    @POST("/android/reciteBook/card/collect")
    Observable<BaseRsp<JsonElement>> cardCollect(@Query("cardId") long cardId,
                                              @Query("reciteBookId") long reciteBookId);

    @POST("/android/reciteBook/card/uncollect")
    Observable<BaseRsp<JsonElement>> cardUnCollect(@Query("cardId") long cardId,
                                                @Query("reciteBookId") long reciteBookId);

    /**
     * ids is sent as one string, and the caller builds its format.
     */
    @GET("/android/reciteBook/v3/sort/change")
    Observable<BaseRsp<JsonElement>> sortCardsList(@Query("ids") String ids,
                                                @Query("examDirect") long examDirect,
                                                @Query("schoolSection") long schoolSection,
                                                @Query("subject") long subjectId);

    @POST("/android/reciteBook/v3/quit")
    Observable<BaseRsp<JsonElement>> quitCard(@Query("currentCardId") long currentCardId,
                                           @Query("reciteBookId") long reciteBookId);

    @GET("/android/user/collect/recitebook/card")
    Observable<BaseRsp<ZJCollectCardsBean>> collectedCardList(@Query("reciteBookId") long reciteBookId);

    @GET("/android/user/collect/recitebook")
    Observable<BaseRsp<ZJCollectBooksBean>> collectedBookList(@Query("examDirect") long examDirect, @Query("schoolSection") long schoolSection,
                                                           @Query("subject") long subjectId);

    /**
     * cardIds is one string, and the response is a list with one AudioBean per returned entry.
     */
    @GET("/android/reciteBook/audio/get/list")
    Observable<BaseRsp<List<AudioBean>>> getAudioUrlsByCardId(@Query("cardIds") String cardIds);

    /**
     * The Java parameter mark is sent under the query name sort.
     */
    @GET("/android/reciteBook/v3/card/single/pass")
    Observable<BaseRsp<CardPassBean>> cardPass(@Query("cardId") long cardId, @Query("reciteBookId") long reciteBookId,
                                      @Query("sort") int mark);

    /**
     * The Java parameter dailyCount is sent under the query name examCount.
     */
    @POST("/android/reciteBook/v3/examCount/set")
    Observable<BaseRsp<JsonElement>> commitDailyTarget(@Query("examCount") int dailyCount,
                                                    @Query("reciteBookId") long reciteBookId);


    /**
     * Asks ApiServiceFactory.getInstance(0) for a ZJApi implementation bound to baseUrl; whether
     * that service is cached is up to the factory.
     */
    static ZJApi getApi() {
        return ApiServiceFactory.getInstance(0).createService(baseUrl, ZJApi.class);
    }
}
