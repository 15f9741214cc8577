/*
 * Declares the Retrofit service for keyword question search. Each call to getInstance asks the
 * factory for a service bound to the app's host URL.
 */
package com.vallenix.android.module.ti.net;

import com.vallenix.android.module.ti.model.QuestionPage;
import com.vallenix.android.module.ti.model.QuestionRsp;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;

/**
 * Question search by keyword within a course, a page at a time from an item offset.
 */
public interface ApiSearch {

    static ApiSearch getInstance() {
        return ApiServiceFactory.getInstance().createService(ApiHosts.getHostUrl(), ApiSearch.class);
    }

    /**
     * start is an item offset and len the page size, so start 20 with len 10 asks for the 21st to
     * 30th items. format is passed on as a query value.
     */
    @GET("/android/ti/search/questions")
    Observable<QuestionRsp<QuestionPage>> searchQuestion(@Query("coursePrefix") String coursePrefix,
                                                      @Query("q") String keyword,
                                                      @Query("start") int start,
                                                      @Query("len") int len,
                                                      @Query("format") String format);
}
