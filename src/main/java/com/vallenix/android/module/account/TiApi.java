/*
 * Retrofit interface for per-course study-profile options, interests, the quiz subject tree,
 * tourist entry and subject submission. Course-specific paths take the course prefix as their
 * first argument. Results come back either as bare lists and objects or wrapped in BaseRsp,
 * depending on the call.
 */
package com.vallenix.android.module.account;

import com.vallenix.android.module.account.info.data.InfoItem;
import com.vallenix.android.module.account.info.data.InterestGroup;
import com.vallenix.android.module.account.login.tourist.TouristInfo;
import com.vallenix.android.module.account.subject.RecommendQuizList;
import com.vallenix.android.module.account.subject.Subject;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface TiApi {
    /**
     * The host comes from ApiHosts.getTiHost, not from a dev flag chosen in this interface.
     */
    static TiApi create() {
        return ApiServiceFactory.getInstance().createService(ApiHosts.getTiHost(), TiApi.class);
    }

    /** The same as {@link #create()}. */
    static TiApi getInstance() {
        return create();
    }

    /**
     * The options of one study-profile step of the course: type 1 grades, 2 majors, 3 locations
     * (the types the info pages send).
     */
    @GET("/android/{prefix}/userinfo/options")
    Observable<List<InfoItem>> getInfoOptionList(@Path("prefix") String prefix, @Query("type") int type);

    /** Saves the option chosen for one study-profile step. */
    @POST("/android/{prefix}/userinfo/options")
    Observable<Response<Void>> updateUserInfo(@Path("prefix") String prefix, @Query("type") int type,
                                              @Query("id") int optionId);

    /**
     * Returns every interest in groups, for the given course prefix.
     */
    @GET("/android/{prefix}/userinfo/interests")
    Observable<List<InterestGroup>> getAllInterests(@Path("prefix") String prefix);

    /** ids: the chosen interests' ids joined with commas. */
    @POST("/android/{prefix}/userinfo/interests")
    Observable<Response<Void>> setInterests(@Path("prefix") String prefix, @Query("ids") String ids);

    /**
     * The quiz subject tree comes from an activity path with no course prefix.
     */
    @GET("/activity/recommendQuiz/quizTree")
    Observable<BaseRsp<Subject.QuizList>> getSubjectTree();

    /**
     * Unlike the BaseRsp calls, the tourist entry is decoded straight into TouristInfo.
     */
    @POST("/android/tourist/enter")
    Observable<TouristInfo> touristLogin(
            @Query("touristToken") String touristToken
    );

    /**
     * The course set, quiz and speciality ids are sent as typeId1, typeId2 and typeId3, and the
     * province is sent as its adCode.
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
