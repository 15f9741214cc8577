/*
 * Retrofit interface for the marketing host's teaching-assistant endpoints: assistant info,
 * floating-entrance display, user status, action reports and course popups. create builds the
 * service against baseUrl through the shared factory. Each method returns an RxJava Observable
 * wrapping a BaseRsp, and under the Retrofit RxJava adapter no request goes out until that
 * Observable is subscribed.
 */
package com.vallenix.android.business.advert;

import com.vallenix.android.business.advert.assistant.AssistantEntranceInfo;
import com.vallenix.android.business.advert.assistant.AssistantInfo;
import com.vallenix.android.business.advert.assistant.ShowCoursePopup;
import com.vallenix.android.business.advert.assistant.UserAssistStatus;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import unnamed.SchemeHelper;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface MarketApi {

    /**
     * Interface fields are static and final, so the dev check runs once, when the interface is
     * first initialized; switching the dev flag later does not move an existing process to the
     * other host.
     */
    String baseUrl = SchemeHelper.getScheme() + (FbAppConfig.getInstance().isDev() ? "market-api-test.example" : "market-api.example");

    public static MarketApi create(){
        return ApiServiceFactory.getInstance().createService(baseUrl, MarketApi.class);
    }

    /**
     * Every entry in the map is sent as its own query parameter.
     */
    @GET("/android/v1/assistant/info")
    Observable<BaseRsp<AssistantInfo>> getAssistantInfo(@QueryMap Map<String, String> params);

    /**
     * 助教浮层入口
     */
    @GET("/android/v1/assistant/entrance/show")
    Observable<BaseRsp<AssistantEntranceInfo>> getEntranceInfo(@Query("entranceId") String entranceId,
                                                        @Query("tiCourseSet") String tiCourseSet,
                                                        @Query("quizId") int quizId,
                                                        @Query("tikuPrefix") String tikuPrefix);

    /**
     * 助教浮层入口
     */
    @GET("/android/v1/assistant/entrance/show")
    Observable<BaseRsp<AssistantEntranceInfo>> getEntranceInfo(@Query("entranceId") String entranceId,
                                                        @QueryMap Map<String, String> params);

    /**
     * 助教浮层入口
     */
    @GET("/android/v1/assistant/entrance/show")
    Observable<BaseRsp<AssistantEntranceInfo>> getEntranceInfo(@Query("entranceId") String entranceId,
                                                        @Query("jamId") long jamId,
                                                        @Query("tikuPrefix") String tikuPrefix);

    /**
     * Under Retrofit's rules, a null tiCourseSet or tikuPrefix is left out of the query string
     * rather than sent empty.
     */
    @GET("/android/v1/assistant/my")
    Observable<BaseRsp<UserAssistStatus>> getUserAssistStatus(@Query("tiCourseSet") String tiCourseSet,
                                                       @Query("tikuPrefix") String tikuPrefix);

    /**
     * The action code travels as a query parameter on the POST, and no request body is sent.
     */
    @POST("/android/v1/assistant/userAction")
    Observable<BaseRsp<Boolean>> reportUserAction(@Query("actionCode") int actionCode);

    /**
     * Shares its path with showCoursePopupAfterOrder; the two differ only in sending contentType
     * here and entranceId there.
     */
    @GET("/android/v1/assistant/showCoursePopup")
    Observable<BaseRsp<ShowCoursePopup>> showCoursePopup(@Query("courseId") long courseId,
                                                  @Query("contentId") long contentId,
                                                  @Query("contentType") int contentType,
                                                  @Query("provinceId") int provinceId);

    /**
     * entranceId takes the slot that contentType has in showCoursePopup; the path and the other
     * parameters are the same.
     */
    @GET("/android/v1/assistant/showCoursePopup")
    Observable<BaseRsp<ShowCoursePopup>> showCoursePopupAfterOrder(@Query("courseId") long courseId,
                                                  @Query("contentId") long contentId,
                                                  @Query("entranceId") int entranceId,
                                                  @Query("provinceId") int provinceId);
}
