/*
 * Retrofit service for the question-and-answer backend, returning RxJava Observables wrapped in
 * BaseRsp. create builds the service through ApiServiceFactory against the host from getHost.
 * getHost picks the test or the production web host from the dev flag and prefixes it with the
 * current scheme from SchemeHelper.
 */
package com.vallenix.android.moment.question;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.moment.question.replier.data.ReplierTag;
import com.vallenix.android.moment.user.data.UserInfo;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;
import unnamed.TextHolder;

public interface QuestionApis {
    static QuestionApis create() {
        return ApiServiceFactory.getInstance().createService(QuestionApis.getHost(), QuestionApis.class);
    }

    static String getHost() {
        if (FbAppConfig.getInstance().isDev()) {
            return SchemeHelper.getScheme() + "hera-webapp.appvendor-test.example";
        }
        return SchemeHelper.getScheme() + "hera-webapp.appvendor.example";
    }

    // 获取用户标签列表
    @GET("/android/qa/replier/tag/list")
    Observable<BaseRsp<List<ReplierTag>>> getReplierTagList();

    /**
     * All three arguments are sent as query parameters; for example tagId 3, score 4.5 and num 20
     * give ?tagId=3&score=4.5&num=20.
     */
    @GET("/android/qa/replier/list")
    Observable<BaseRsp<List<UserInfo>>> getReplierList(@Query("tagId") int tagId,
                                                          @Query("score") double score,
                                                          @Query("num") int num);

    /**
     * The question id and the reason code go in the query string, while the free-text comments
     * travel in the POST body as a TextHolder.
     */
    @POST("/android/qa/task/reject")
    Observable<BaseRsp<Boolean>> rejectAnswer(@Query("questionId") long questionId,
                                                 @Query("reason") int reason,
                                                 @Body TextHolder comments);

}
