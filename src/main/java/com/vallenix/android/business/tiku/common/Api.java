/*
 * Declares Retrofit endpoints for favorite quizzes, quiz recommendations, the CDN configuration
 * and the user's global quiz. Most of them return RxJava Observables, and one variant returns a
 * Call. create builds the service for a given env, using ApiHosts.getHost() plus a trailing slash
 * as the base against which the relative paths are resolved. createDefault uses env 2.
 */
package com.vallenix.android.business.tiku.common;

import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.ApiHosts;
import io.reactivex.Observable;
import unnamed.ApiServiceFactory;

public interface Api {

    /**
     * Serialized as the request body of updateFavoriteSubjects, with one entry per course set and
     * quiz pair.
     */
    class SubjectInfo extends BaseData {
        private int courseSetId;
        private int quizId;

        public SubjectInfo(int courseSetId, int quizId) {
            this.courseSetId = courseSetId;
            this.quizId = quizId;
        }
    }

    @GET("{courseSet}/cdn/config")
    Observable<BaseRsp<CdnConfig>> cdnConfig(@Path("courseSet") String courseSet);

    @GET("xingce/favorite_quiz_list")
    Observable<List<FavoriteQuiz>> favoriteSubjects();

    /**
     * Same request as favoriteSubjects, returned as a Call for callers that execute or enqueue it
     * directly.
     */
    @GET("xingce/favorite_quiz_list")
    Call<List<FavoriteQuiz>> favoriteSubjectsCall();

    @PUT("{courseSet}/favorite_quiz_list")
    Observable<List<FavoriteQuiz>> updateFavoriteSubjects(@Path("courseSet") String courseSet,
                                                   @Query("status") int status,
                                                   @Body List<SubjectInfo> subjects);
    /**
     * Response<Void> gives the caller the HTTP status without reading a body.
     */
    @PUT("{courseSet}/users/quiz/{quizId}")
    Observable<Response<Void>> setGlobalQuiz(@Path("courseSet") String courseSet,
                                @Path("quizId") int quizId);

    @GET("xingce/recommend_favorite_quiz")
    Observable<List<FavoriteQuiz>> getRecommendQuiz();


    class CdnConfig extends BaseData {
        public String image;
        public String tiku;
    }

    static Api createDefault() {
        return create(2);
    }

    static Api create(int env) {
        return ApiServiceFactory.getInstance(env)
                .createService(ApiHosts.getHost() + "/", Api.class);
    }

}
