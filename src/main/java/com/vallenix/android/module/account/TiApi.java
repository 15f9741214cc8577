package com.vallenix.android.module.account;

import com.vallenix.android.module.account.login.tourist.TouristInfo;
import com.vallenix.android.module.account.subject.RecommendQuizList;
import com.vallenix.android.module.account.subject.Subject;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface TiApi {
    static TiApi create() {
        return ApiServiceFactory.getInstance().createService(ApiHosts.getTiHost(), TiApi.class);
    }

    @GET("/activity/recommendQuiz/quizTree")
    Observable<BaseRsp<Subject.QuizList>> getSubjectTree();

    /**
     * Returns TouristInfo directly, not wrapped in BaseRsp.
     */
    @POST("/android/tourist/enter")
    Observable<TouristInfo> touristLogin(
            @Query("touristToken") String touristToken
    );

    /**
     * The parameter names differ from the query keys: courseSetId is sent as typeId1, quizId as
     * typeId2, specialityId as typeId3, and adCode as province.
     */
    @POST("/activity/recommendQuiz/userQuiz")
    Observable<BaseRsp<RecommendQuizList>> submitSubject(
            @Query("typeId1") long courseSetId,
            @Query("typeId2") long quizId,
            @Query("typeId3") long specialityId,
            @Query("province") long adCode,
            @Query("cityId") long cityId
    );
}
