/*
 * Retrofit service for quick-ask lectures. It fetches the teachers who can answer a question and
 * the details of one asked question, and returns each as an RxJava Observable wrapped in BaseRsp.
 */
package com.vallenix.android.question.common.extra_service.quick_ask;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

public interface QuickAskApi {
    /**
     * The dev or normal host is chosen when create runs, so a later change to the dev setting
     * needs a new service.
     */
    static QuickAskApi create() {
        return ApiServiceFactory.getInstance().createService(SchemeHelper.getScheme() + (FbAppConfig.getInstance().isDev() ? "lecture-api.dev.example" : "lecture-api.example"), QuickAskApi.class);
    }

    /**
     * The question is identified by the bank prefix, the bank id and id type, and the question id.
     */
    @GET("/primelecture/android/user_quick_questions/get_qa_teachers")
    Observable<BaseRsp<List<JpbTeacher>>> getQuestionTeacher(
            @Query("tiku_prefix") String tikuPrefix,
            @Query("tiku_id") long tikuId,
            @Query("tiku_id_type") int tikuIdType,
            @Query("question_id") long questionId);

    /**
     * 获取快问详情
     */
    @GET("/primelecture/android/user_quick_questions/{askId}?format=ubb")
    Observable<BaseRsp<QuickAskQuestion>> getQuickAskQuestion(@Path("askId") long askId);
}
