/*
 * Retrofit service for the lead-study endpoints, each returning an RxJava Observable of a BaseRsp,
 * so nothing is sent until a caller subscribes. create builds the implementation through
 * ApiServiceFactory against the base URL that ApiUrls.getUrl derives from debugHost. Some paths
 * are shared: leadstudy/one is looked up either by camp_id or by content_id, and leadstudy/tasks
 * is queried with or without a date.
 */
package com.vallenix.android.module.kaoyan.leadstudy.api;

import com.vallenix.android.module.kaoyan.leadstudy.data.LeadStudyHistory;
import com.vallenix.android.module.kaoyan.leadstudy.detail.LeadStudyDetail;
import com.vallenix.android.module.kaoyan.leadstudy.detail.calendar.data.LeadStudyCalendar;
import com.vallenix.android.module.kaoyan.leadstudy.detail.task.data.LeadStudyTask;
import com.vallenix.android.module.kaoyan.leadstudy.detail.task.data.Task;
import com.vallenix.android.module.kaoyan.leadstudy.home.data.LeadStudyCampPage;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.ApiUrls;

public interface KaoyanLeadStudyApis {

    /**
     * The paging inputs next_id and next_cnt and the label filter all travel as query parameters.
     */
    @GET("leadstudy/home")
    Observable<BaseRsp<LeadStudyCampPage>> homeData(@Query("next_id") int nextId,
                                                 @Query("next_cnt") int nextCnt,
                                                 @Query("label_id") int labelId);

    @GET("leadstudy/calendar")
    Observable<BaseRsp<LeadStudyCalendar>> getCalendar(@Query("camp_id") int campId);

    @GET("leadstudy/one")
    Observable<BaseRsp<LeadStudyDetail>> campDetailByCampId(@Query("camp_id") int campID);

    @GET("leadstudy/one")
    Observable<BaseRsp<LeadStudyDetail>> campDetailByContentId(@Query("content_id") long contentID);

    @GET("leadstudy/tasks")
    Observable<BaseRsp<LeadStudyTask>> getTask(@Query("camp_id") int campId);

    /**
     * Same endpoint as the single-argument getTask, with date added as an int query parameter.
     */
    @GET("leadstudy/tasks")
    Observable<BaseRsp<LeadStudyTask>> getTask(@Query("camp_id") int campId,
                                            @Query("date") int date);

    /**
     * This is a POST that carries the task id in the query string and sends no body.
     */
    @POST("leadstudy/finish_task")
    Observable<BaseRsp<Boolean>> updateTask(@Query("task_id") int taskId);

    @GET("leadstudy/own")
    Observable<BaseRsp<LeadStudyHistory>> historyCamp();

    @GET("leadstudy/lead_reading_tasks")
    Observable<BaseRsp<List<Task.LeadReadingTask>>> getLeadReadingTaskList(@Query("camp_id") int campId);


    /**
     * The caller supplies the fully built RequestBody, including its content type.
     */
    @POST("leadstudy/comment")
    Observable<BaseRsp<Boolean>> confirmComment(@Body RequestBody body);


    static KaoyanLeadStudyApis create(String debugHost) {
        return ApiServiceFactory.getInstance().createService(
                ApiUrls.getUrl(debugHost),
                KaoyanLeadStudyApis.class);
    }
}
