/*
 * Declares the Retrofit service for the punch-clock feature. Each method maps to one GET endpoint
 * under user_member_punch_clock, with its arguments sent as query values, or as a path segment for
 * award_records and other_activity_tasks. Most methods return RxJava Observables of BaseRsp
 * wrappers. The two Call variants must be executed or enqueued by the caller. create() builds the
 * implementation through ApiServiceFactory against the API root URL, and callers obtain instances
 * from it.
 */
package com.vallenix.android.module.vip.punchclock.common;

import com.vallenix.android.module.vip.punchclock.data.Brief;
import com.vallenix.android.module.vip.punchclock.data.PunchActive;
import com.vallenix.android.module.vip.punchclock.data.PunchAward;
import com.vallenix.android.module.vip.punchclock.data.PunchAwardRecord;
import com.vallenix.android.module.vip.punchclock.data.PunchAwardsReceive;
import com.vallenix.android.module.vip.punchclock.data.PunchCalendar;
import com.vallenix.android.module.vip.punchclock.data.PunchClockDetail;
import com.vallenix.android.module.vip.punchclock.data.PunchRankDetail;
import com.vallenix.android.module.vip.punchclock.data.PunchTask;
import com.vallenix.android.module.vip.punchclock.data.UserAward;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.KeUrls;

public interface PunchApis {

    /**
     * Records a punch for one task of an activity. The response payload is parsed as
     * PunchClockDetail.TodayTask.
     */
    @GET("user_member_punch_clock/punch_clock")
    Observable<BaseRsp<PunchClockDetail.TodayTask>> punchClock(
            @Query("activity_id") int activityId,
            @Query("task_id") int taskId);

    /**
     * BaseRsp is used raw here, so no payload type is declared for the converter and callers get
     * only the wrapper.
     */
    @GET("user_member_punch_clock/share_code")
    Observable<BaseRsp> todaySignShareCode(@Query("activity_id") int activityId,
                                        @Query("task_id") int taskId);

    /**
     * This one returns a plain Retrofit Call instead of Observable, so the caller runs or enqueues it
     * itself.
     */
    @GET("user_member_punch_clock/report_card_share_code")
    Call<BaseRsp> reportShareCodeCall(@Query("activity_id") int activityId,
                                      @Query("task_id") int taskId);

    /**
     * Both range bounds are sent as longs exactly as passed, with no conversion in this interface.
     */
    @GET("user_member_punch_clock/timetable")
    Observable<BaseRsp<List<PunchCalendar>>> punchCalendar(@Query("activity_id") int activityId,
                                                        @Query("start_time") long startTime,
                                                        @Query("end_time") long endTime);

    /**
     * Same endpoint as punchClockDetailCall below, exposed as an Observable; the two differ only
     * in how the request is run.
     */
    @GET("user_member_punch_clock/detail")
    Observable<BaseRsp<PunchClockDetail>> punchClockDetail(@Query("activity_id") int activityId);

    @GET("user_member_punch_clock/detail")
    Call<BaseRsp<PunchClockDetail>> punchClockDetailCall(@Query("activity_id") int activityId);

    @GET("user_member_punch_clock/can_receive_award")
    Observable<BaseRsp<UserAward>> rewardInfo(@Query("activity_id") int activityId);

    @GET("user_member_punch_clock/ranking_detail")
    Observable<BaseRsp<PunchRankDetail>> punchRankDetail(@Query("activity_id") int activityId,
                                                      @Query("ranking_id") int rankingId);

    /**
     * The activity id goes into the {id} path segment rather than a query parameter. type, start
     * and len are sent unchanged as query values.
     */
    @GET("user_member_punch_clock/{id}/award_records")
    Observable<BaseRsp<List<PunchAwardRecord>>> punchAwardRecords(@Path("id") int activityId,
                                                               @Query("type") int type,
                                                               @Query("start") int start,
                                                               @Query("len") int len);

    @GET("user_member_punch_clock/tasks")
    Observable<BaseRsp<List<PunchTask>>> punchTaskCurrentPeriod(
            @Query("activity_id") int activityId,
            @Query("start") int start,
            @Query("len") int len);

    /**
     * Unlike punchTaskCurrentPeriod, the activity id here is a path segment, so swapping the two
     * methods also changes the URL shape.
     */
    @GET("user_member_punch_clock/{id}/other_activity_tasks")
    Observable<BaseRsp<List<PunchTask>>> punchTaskBeforePeriod(
            @Path("id") int activityId,
            @Query("start") int start,
            @Query("len") int len);

    @GET("user_member_punch_clock/awards")
    Observable<BaseRsp<List<PunchAward>>> punchAwards(
            @Query("activity_id") int activityId,
            @Query("start") int start,
            @Query("len") int len);

    @GET("user_member_punch_clock/history_activities")
    Observable<BaseRsp<List<PunchActive>>> punchHistoryActiveList(
            @Query("start") int start,
            @Query("len") int len);

    @GET("user_member_punch_clock/receive_awards")
    Observable<BaseRsp<PunchAwardsReceive>> receiveAward(@Query("activity_id") int activityId,
                                                      @Query("record_id") int recordId);

    /**
     * Keyed by task id only; no activity id is sent.
     */
    @GET("user_member_punch_clock/get_task_news")
    Observable<BaseRsp<List<Brief>>> newsSummary(@Query("task_id") int taskId);

    static PunchApis create() {
        // The appended slash joins the root URL to the relative endpoint paths above, none of
        // which starts with one.
        return ApiServiceFactory.getInstance().createService(
                KeUrls.getApiRootUrl() + "/", PunchApis.class);
    }
}
