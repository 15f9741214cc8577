/*
 * Declares the Retrofit endpoints of the mock-interview module; getInstance gets an implementation
 * from ApiServiceFactory for the ke base URL. Each call returns a cold RxJava Observable, so no
 * request is sent until it is subscribed, and each body arrives wrapped in BaseRsp.
 */
package com.vallenix.android.module.msfd;

import com.vallenix.android.module.msfd.enroll.data.UserDailyInterviewGroup;
import com.vallenix.android.module.msfd.enroll.data.WeeklyInterviewHome;
import com.vallenix.android.module.msfd.home.InterviewInfo;
import com.vallenix.android.module.msfd.home.WeeklyInterviewSummary;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import unnamed.ApiServiceFactory;
import unnamed.KeUrls;

/** Mock-interview coaching (msfd) endpoints: weekly enrolment, daily groups, interview info and replays. */
public interface MsfdApis {

    static MsfdApis getInstance() {
        return ApiServiceFactory.getInstance().createService(KeUrls.getKeBaseUrl(), MsfdApis.class);
    }

    /**
     * Paths that start with a slash resolve from the host root, dropping any path part of the base
     * URL. This call returns the tags, days and counts for the given tag.
     */
    @GET("/android/v3/msfd/weekly/choose")
    Observable<BaseRsp<WeeklyInterviewHome>> weeklyChoose(@Query("ticket") String ticket, @Query("tag_id") int tagId);

    /**
     * EnrollActivity passes the chosen day's start time as the timestamp.
     */
    @GET("/android/v3/msfd/daily/group")
    Observable<BaseRsp<UserDailyInterviewGroup>> dailyInterviewGroup(@Query("token") String token,
                                                                     @Query("tag_id") int tagId,
                                                                     @Query("timestamp") long timestamp);

    /**
     * Sent form-encoded. EnrollActivity sends type 1 or 2 and treats data TRUE as a successful
     * enrolment.
     */
    @FormUrlEncoded
    @POST("/android/v3/msfd/interviews/enroll")
    Observable<BaseRsp<Boolean>> enrollInterview(@Field("token") String token,
                                                 @Field("interview_id") long interviewId,
                                                 @Field("type") int type);

    @GET("/android/v3/msfd/info")
    Observable<BaseRsp<InterviewInfo>> getInterviewInfo(@Query("tag_id") String tagId,
                                                        @Query("ticket") String ticket,
                                                        @Query("with_ticket") boolean withTicket);

    /**
     * keCourse fills the path segment; start and len page the list, e.g. start 20 with len 10 asks
     * for the third page of ten.
     */
    @GET("/android/{keCourse}/v3/msfd/replays")
    Observable<BaseRsp<List<WeeklyInterviewSummary>>> getReplays(@Path("keCourse") String keCourse,
                                                                 @Query("start") int start,
                                                                 @Query("len") int len);
}
