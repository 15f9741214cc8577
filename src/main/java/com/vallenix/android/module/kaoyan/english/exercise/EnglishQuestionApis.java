/*
 * Declares the Retrofit endpoints for English questions. create builds the service on a base URL
 * specific to the course, so the relative paths resolve under it.
 */
package com.vallenix.android.module.kaoyan.english.exercise;

import com.vallenix.android.module.kaoyan.english.exercise.base.data.EnglishQuestion;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import unnamed.ApiHosts;
import io.reactivex.Observable;
import unnamed.ApiServiceFactory;

public interface EnglishQuestionApis {
    @GET("question/customExerciseModuleDesc")
    Observable<HashMap<String, String>> customExerciseModuleDesc();

    @GET("questions")
    Observable<List<EnglishQuestion>> questionList(@Query("ids") String ids);

    static EnglishQuestionApis create(String tiCourse) {
        return ApiServiceFactory.getInstance().createService(buildBaseUrl(tiCourse), EnglishQuestionApis.class);
    }

    static String buildBaseUrl(String tiCourse) {
        // For course "abc" the base is the host followed by /android/abc/; the trailing slash is
        // needed because Retrofit rejects base URLs without one.
        return String.format("%s/android/%s/", ApiHosts.getHost(), tiCourse);
    }
}
