package com.vallenix.android.uni.api;

import com.vallenix.android.business.question.data.Keypoint;
import com.vallenix.android.retrofit.data.TiRsp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The keypoint tree of a course, whole or filtered to the user's wrong, collected, noted, giant or
 * smart-practice questions.
 */
public interface ListCategoriesApi {

    /**
     * A filter's name is its string form: it goes into the request and into route paths.
     */
    enum Filter {
        ERROR("error"),
        COLLECT("collect"),
        NOTES("note"),
        GIANT("giant"),
        SMART("smart");

        public final String name;

        Filter(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    @GET("/android/{course}/categories")
    Observable<TiRsp<List<Keypoint>>> getKeypoints(@Path("course") String course,
                                                   @Query("filter") String filter,
                                                   @QueryMap Map<String, String> params,
                                                   @Header("Cache-Control") String cacheControl);

    /**
     * Names the quiz the tree is for.
     */
    static Map<String, String> buildQuizParam(String coursePrefix, int quizId) {
        Map<String, String> params = new HashMap<>();
        params.put("quizId", String.valueOf(quizId));
        return params;
    }

    /**
     * As buildQuizParam; a quizId of 0 names no quiz.
     */
    static Map<String, String> buildExtraParam(String courseId, int quizId) {
        return quizId == 0 ? new HashMap<>() : buildQuizParam(courseId, quizId);
    }
}
