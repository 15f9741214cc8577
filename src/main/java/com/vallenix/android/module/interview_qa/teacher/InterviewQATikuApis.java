/*
 * Retrofit endpoint for fetching question lists by course segment and an ids query string, with a
 * host picked by the dev flag.
 */
package com.vallenix.android.module.interview_qa.teacher;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.common.FbAppConfig;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.SchemeHelper;

public interface InterviewQATikuApis {
    /**
     * Evaluated once at interface initialization, so a later change of the dev flag does not
     * change this host.
     */
    String tikuBaseUrl = SchemeHelper.getScheme() + (FbAppConfig.getInstance().isDev() ?
            "tiku.dev.example" : "tiku.prod.example");

    @GET("{tiCourse}/questions")
    Observable<List<Question>> questions(@Path("tiCourse") String tiCourse, @Query("ids") String ids);

}
