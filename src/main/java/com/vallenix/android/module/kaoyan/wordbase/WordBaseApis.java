/*
 * Declares the Retrofit service for the word-collection and word-lookup endpoints. createService
 * builds an instance bound to a base URL. Each method then issues one HTTP call, and its result
 * arrives as an RxJava Observable of a BaseRsp wrapper. Every argument is sent as a query
 * parameter, including on the POST calls, and none goes in a request body.
 */
package com.vallenix.android.module.kaoyan.wordbase;

import com.vallenix.android.module.kaoyan.wordbase.data.CollectWords;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.WordApiUrls;

public interface WordBaseApis {
    /**
     * Relative paths below resolve against the base URL that WordApiUrls.buildUrl derives from
     * keytiQ, so services built with different keys reach different hosts or prefixes.
     */
    static WordBaseApis createService(String keytiQ) {
        return ApiServiceFactory.getInstance().createService(WordApiUrls.buildUrl(keytiQ), WordBaseApis.class);
    }

    @POST("wordcollection/collect")
    Observable<BaseRsp<Boolean>> collectWord(@Query("word_id") int wordId,
                                          @Query("collect_type") int collectType);

    @POST("wordcollection/collect_batch")
    Observable<BaseRsp<Boolean>> collectWordBatch(@Query("word_ids") String wordIds, @Query("collect_type") int collectType);

    @POST("wordcollection/cancel")
    Observable<BaseRsp<Boolean>> unCollectWord(@Query("word_id") int wordId, @Query("folder_ids") int collectType);

    @POST("wordcollection/cancel_batch")
    Observable<BaseRsp<Boolean>> unCollectWordBatch(@Query("word_ids") String wordIds, @Query("folder_ids") int collectType);

    @GET("wordcollection/get")
    Observable<BaseRsp<CollectWords>> getCollectWords(@Query("next_id") long nextId, @Query("collect_type") int collectType, @Query("sort") int sort);

    @GET("englishword/search_word")
    Observable<BaseRsp<Word>> searchWord(@Query("word") String word, @Query("collect_type") int collectType);

    /**
     * This endpoint names its id list wordIds in camel case, unlike the word_ids key of the batch
     * calls, and returns a list rather than a single Word.
     */
    @GET("reciteWord/word")
    Observable<BaseRsp<List<Word>>> words(@Query("wordIds") String wordIds, @Query("collect_type") int collectType);

}
