/*
 * Retrofit endpoints on the base URL ApiUrls gives for a course prefix: fetch the selected quiz
 * list, replace it by PUT, and PUT one quiz id for the user.
 */
package com.vallenix.android.business.kaoyan.common.api;

import com.vallenix.android.business.kaoyan.common.model.KYFavoriteQuiz;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.ApiUrls;

public interface KYFavoriteQuizApi {
    static KYFavoriteQuizApi create(String coursePrefix) {
        return ApiServiceFactory.getInstance()
                .createService(ApiUrls.getUrl(coursePrefix), KYFavoriteQuizApi.class);
    }

    @GET("selected_quiz_list")
    Observable<List<KYFavoriteQuiz>> selectedQuizList();

    /**
     * The caller builds the RequestBody, including its media type; Response<Void> keeps the status
     * code with no body to parse.
     */
    @PUT("selected_quiz_list")
    Observable<Response<Void>> updateSelectedQuizList(@Body RequestBody body);

    @PUT("users/quiz/{quizId}")
    Observable<Response<Void>> setQuiz(@Path("quizId") int quizId);
}
