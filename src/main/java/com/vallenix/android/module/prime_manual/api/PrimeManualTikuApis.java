/*
 * Retrofit endpoints on the main API host for manual review. Three return paged paper lists, paged
 * question lists and a category tree; two fetch the solution of a whole paper or a single
 * question. Each path is absolute and takes the course as its first segment. `create` builds a
 * fresh service from `getBaseUrl` on every call.
 */
package com.vallenix.android.module.prime_manual.api;

import com.vallenix.android.module.prime_manual.select.paper.list.PaperPage;
import com.vallenix.android.module.prime_manual.select.question.list.QuestionPage;
import com.vallenix.android.module.shenlun.questions.ShenlunCategory;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface PrimeManualTikuApis {

    public static String getBaseUrl() {
        return ApiHosts.getApiHost();
    }

    static PrimeManualTikuApis create() {
        return ApiServiceFactory.getInstance().createService(getBaseUrl(), PrimeManualTikuApis.class);
    }

    /**
     * Paging is explicit: toPage picks the page and pageSize sets how many papers it holds. The
     * questionType value filters the list.
     */
    @GET("/android/{tiCourse}/manual-rule/paper-list")
    public Observable<PaperPage> getPaperList(@Path("tiCourse") String tiCourse,
                                              @Query("questionType") int questionType,
                                              @Query("toPage") int toPage,
                                              @Query("pageSize") int pageSize);

    /**
     * Every map entry becomes one query parameter, so callers choose the filters and paging keys
     * themselves.
     */
    @GET("/android/{tiCourse}/manual-rule/question-list")
    public Observable<QuestionPage> getQuestionList(@Path("tiCourse") String tiCourse,
                                                    @QueryMap Map<String, Integer> map);

    /**
     * Like the question list, the category tree takes its query parameters from a caller-supplied
     * map of integers.
     */
    @GET("/android/{tiCourse}/manual-rule/categories/v2")
    public Observable<List<ShenlunCategory>> getPrimeKeyPointTree(@Path("tiCourse") String tiCourse,
            @QueryMap Map<String, Integer> map);

    @GET("/android/{tiCourse}/solution/papers/{paperId}")
    public Observable<PaperSolution> getPaper(@Path("tiCourse") String tiCourse,
                                              @Path("paperId") long paperId);

    /**
     * A single question is returned in the same PaperSolution shape as a whole paper, so one
     * solution view can handle both.
     */
    @GET("/android/{tiCourse}/solution/questions/{questionId}")
    public Observable<PaperSolution> getQuestion(@Path("tiCourse") String tiCourse,
                                                 @Path("questionId") long questionId);
}
