/*
 * Declares the Retrofit endpoints for the home screen: paged exercise modules, top public lecture
 * episodes, joining a free lecture and the list of subject tab ids. createApi builds a service
 * through the shared factory against a base URL derived from the quiz prefix, and every call
 * returns an RxJava Observable wrapping a BaseRsp.
 */
package com.vallenix.android.module.kaoyan.home.tiku;

import com.vallenix.android.module.kaoyan.home.tiku.lecture.PublicLecture;
import com.vallenix.android.module.kaoyan.home.tiku.temp.ExerciseModule;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.ApiUrls;

public interface KYHomeApis {

    static KYHomeApis createApi(String quizPrefix) {
        ApiServiceFactory factory = ApiServiceFactory.getInstance();
        return factory.createService(ApiUrls.buildUrl(quizPrefix), KYHomeApis.class);
    }

    /**
     * quizId replaces the path placeholder; nextId and the page size travel as query parameters,
     * the size under the key nextCnt.
     */
    @GET("course/getCustomExerciseModule/{quizId}")
    Observable<BaseRsp<List<ExerciseModule>>> getExerciseModule(@Path("quizId") int quizId,
                                                             @Query("nextId") int nextId,
                                                             @Query("nextCnt") int pageSize);

    @GET("lecture/topPublicEpisodes")
    Observable<BaseRsp<List<PublicLecture>>> topPublicEpisodes();

    @POST("lecture/freeJoin")
    Observable<BaseRsp<Boolean>> freeJoin(@Query("lectureId") int lectureId);

    /**
     * Returns the tab ids configured for the given quizId as plain integers.
     */
    @GET("course/getCourseSubjectTab/{quizId}")
    Observable<BaseRsp<List<Integer>>> cardTab(@Path("quizId") int quizId);
}
