/*
 * Retrofit interface for a practice-exercise quota lookup and for creating an exercise, plus
 * static helpers that build the base URL and a purchase page URL from the app's configured hosts.
 */
package com.vallenix.android.business.mnms.student;

import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import unnamed.ApiHosts;
import unnamed.KeUrls;
import io.reactivex.Observable;

public interface Api {

    /**
     * The trailing slash matters: the endpoint paths below have no leading slash, so Retrofit
     * resolves them under this base path.
     */
    static String getBaseUrl() {
        return KeUrls.getApiRootUrl() + "/";
    }

    static String getCommentBuyUrl() {
        return ApiHosts.getWebUrl() + "/site-comment-buy/index.html";
    }

    @GET("user_consumable_benefits/my_benefit")
    Observable<BaseRsp<MnmsExerciseLimit>> mnmsExerciseLimit();

    /**
     * Sends the four values as form fields and returns an Integer in the wrapped response.
     */
    @FormUrlEncoded
    @POST("interview_remark/create_exercise")
    Observable<BaseRsp<Integer>> createExercise(@Field("tiku_prefix") String tikuPrefix,
                                               @Field("tiku_paper_id") long tikuPaperId,
                                               @Field("tiku_question_id") long tikuQuestionId,
                                               @Field("create_mode") int createMode);
}
