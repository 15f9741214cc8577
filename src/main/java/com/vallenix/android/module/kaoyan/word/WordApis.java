/*
 * Retrofit service that fetches word questions through RxJava. create binds it to a base URL built
 * for one course, and questions sends the word ids as a single query string.
 */
package com.vallenix.android.module.kaoyan.word;

import com.vallenix.android.module.kaoyan.wordbase.data.WordQuestion;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.WordApiUrls;

public interface WordApis {
    static WordApis create(String tiCourse) {
        return ApiServiceFactory.getInstance().createService(WordApiUrls.buildUrl(tiCourse), WordApis.class);
    }

    @GET("reciteWord/question")
    Observable<BaseRsp<List<WordQuestion>>> questions(
            @Query("wordIds") String wordIds
    );
}
