/*
 * Retrofit service for a course's paper data: banners, labels, paper pages, single papers, a
 * second paper page format and exercise PDF info. create() builds an implementation through
 * ApiServiceFactory against the ApiHosts base URL. Each method returns an RxJava Observable of the
 * parsed body. Every path begins with a slash, so Retrofit resolves it from the host root and
 * ignores any path in the base URL.
 */
package com.vallenix.android.uni.activity.papers.api;

import com.vallenix.android.business.tiku.common.paper.data.Label;
import com.vallenix.android.business.tiku.common.paper.data.Paper;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.uni.activity.papers.data.PapersBanner;
import com.vallenix.android.uni.activity.papers.data.PapersPage;
import com.vallenix.android.uni.data.paper.ExerciseInfo;
import com.vallenix.android.uni.data.paper.KYPapersPage;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import io.reactivex.Observable;
import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;

public interface PapersApis {

    /**
     * Read on each create() call, so services created later use whatever ApiHosts returns at that
     * time.
     */
    static String baseUrl() {
        return ApiHosts.getBaseUrl();
    }

    static PapersApis create() {
        return ApiServiceFactory.getInstance().createService(baseUrl(), PapersApis.class);
    }

    /**
     * Only this call wraps its list in BaseRsp; the others return the body type directly.
     */
    @GET("/android/{tiCourse}/banner/byType")
    Observable<BaseRsp<List<PapersBanner>>> getBannersByType(@Path("tiCourse") String tiCourse,
                                                          @Query("type") int type,
                                                          @Query("width") int width,
                                                          @Query("height") int height);

    /**
     * The map entries become query parameters; getPapers and getKYPapers take their filters the
     * same way.
     */
    @GET("/android/{tiCourse}/subLabels/v2")
    Observable<List<Label>> getLabels(@Path("tiCourse") String tiCourse,
                                   @QueryMap Map<String, String> params);

    @GET("/android/{tiCourse}/papers/v2")
    Observable<PapersPage> getPapers(@Path("tiCourse") String tiCourse,
                                  @QueryMap Map<String, String> params);

    @GET("/android/{tiCourse}/papers/{paperId}")
    Observable<Paper> getPaper(@Path("tiCourse") String tiCourse,
                            @Path("paperId") long paperId);

    @GET("/android/{tiCourse}/papers")
    Observable<KYPapersPage> getKYPapers(@Path("tiCourse") String tiCourse,
                                      @QueryMap Map<String, String> params);

    /**
     * Form-encoded POST: paperId travels in the request body, not in the URL.
     */
    @FormUrlEncoded
    @POST("/android/{tiCourse}/exercises/pdf")
    Observable<ExerciseInfo> getPaperExerciseInfo(@Path("tiCourse") String tiCourse,
                                               @Field("paperId") long paperId);
}
