/*
 * Declares Retrofit endpoints on the course API root for privilege checks, paper episodes and
 * extra report cards. Callers build the service themselves, using getBaseUrl as the base URL.
 * Every response is wrapped in BaseRsp.
 */
package com.vallenix.android.question.common;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.question.common.extra_service.CardsRequest;
import com.vallenix.android.question.common.extra_service.QuestionCard;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.KeUrls;

public interface KeApi {
    /**
     * Adds the trailing slash that Retrofit requires on a base URL.
     */
    static String getBaseUrl() {
        return KeUrls.getApiRootUrl() + "/";
    }

    @GET("privilege_tags/is_special_tiku_user")
    Observable<BaseRsp<Boolean>> keSpecialBenefit(@Query("tiku_prefix") String tikuPrefix);

    /**
     * The response maps each question id to whether it has been bought.
     */
    @GET("question_privilege/has_bought")
    Observable<BaseRsp<Map<Long, Boolean>>> mnmsSpecialBenefit(@Query("tiku_prefix") String tikuPrefix, @Query("question_ids") String questionIds);

    @GET("episodes/paper_episodes")
    Observable<BaseRsp<HashMap<Integer, Episode>>> getPaperEpisodes(
            @Query("ape_course_id") int apeCourseId,
            @Query("paper_ids")List<Long> paperIdList
    );

    @POST("tiku_config/report_display_cards")
    Observable<BaseRsp<Map<Long, QuestionCard>>> keExtraService(@Body CardsRequest body);
}
