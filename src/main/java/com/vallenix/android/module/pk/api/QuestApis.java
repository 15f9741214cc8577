/*
 * Declares the quest camp endpoints for Retrofit. Each method fills the course prefix into the
 * path, sends its other arguments as query parameters, and returns an RxJava Observable of the
 * decoded body. With Retrofit's RxJava adapter, the request is made only when the Observable is
 * subscribed. The two reportShare overloads differ only in their parameters and reach different
 * paths.
 */
package com.vallenix.android.module.pk.api;

import com.vallenix.android.module.pk.activity.result.ExerciseReport;
import com.vallenix.android.module.pk.quest.history.Bonus;
import com.vallenix.android.module.pk.quest.history.QuestHistory;
import com.vallenix.android.module.pk.quest.home.BonusRule;
import com.vallenix.android.module.pk.quest.home.QuestState;
import com.vallenix.android.module.pk.quest.rank.QuestRank;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import unnamed.ApiServiceFactory;
import unnamed.ApiUrls;

/** Quest camp (PK trial) endpoints of a course: the user's state, ranks, prizes, histories and shares. */
public interface QuestApis {

    /**
     * Asks the factory for a service bound to the base URL from ApiUrls; getApi below returns the
     * same result.
     */
    static QuestApis getInstance() {
        return ApiServiceFactory.getInstance().createService(ApiUrls.getBaseUrl(), QuestApis.class);
    }

    static QuestApis getApi() {
        return getInstance();
    }

    /**
     * The course prefix fills {tiPrefix}, and productId goes out as a query parameter.
     */
    @GET("/android/{tiPrefix}/quest/user")
    Observable<QuestState> getUserQuest(@Path("tiPrefix") String tiPrefix, @Query("productId") int productId);

    /**
     * type is sent unchanged as the query parameter type.
     */
    @GET("/android/{tiPrefix}/quest/rank")
    Observable<QuestRank> getQuestRank(@Path("tiPrefix") String tiPrefix, @Query("type") int type);

    @GET("/android/{tiPrefix}/quest/bonus/rule")
    Observable<BonusRule> getBonusRule(@Path("tiPrefix") String tiPrefix);

    /**
     * cursor and count page through the quest history; the bonus history below pages the same way
     * but returns a bare list.
     */
    @GET("/android/{tiPrefix}/quest/histories")
    Observable<QuestHistory> getQuestHistory(@Path("tiPrefix") String tiPrefix, @Query("cursor") int cursor,
                                             @Query("count") int count);

    @GET("/android/{tiPrefix}/quest/bonus/histories")
    Observable<List<Bonus>> getBonusHistory(@Path("tiPrefix") String tiPrefix, @Query("cursor") int cursor,
                                            @Query("count") int count);

    /**
     * type and day are sent as query parameters, the same pair that reportShare takes for red
     * packets.
     */
    @GET("/android/{tiPrefix}/quest/refund/reminder")
    Observable<QuestState.QuestRefundReminder> getQuestRefundReminder(@Path("tiPrefix") String tiPrefix,
                                                                      @Query("type") int type, @Query("day") int day);

    /** A red packet shared: type and day name the packet. */
    @POST("/android/{tiPrefix}/quest/refund/share")
    Observable<Boolean> reportShare(@Path("tiPrefix") String tiPrefix, @Query("type") int type, @Query("day") int day);

    /** The camp shared, which may give one more challenge. */
    @POST("/android/{tiPrefix}/quest/share")
    Observable<Boolean> reportShare(@Path("tiPrefix") String tiPrefix, @Query("productId") int productId);

    /**
     * This path uses {course} instead of {tiPrefix}, and the exercise id and token are sent as
     * query parameters.
     */
    @GET("/android/{course}/quest/exercise/report")
    Observable<ExerciseReport> getExerciseReport(@Path("course") String course, @Query("exerciseId") int exerciseId,
                                                 @Query("token") String token);
}
