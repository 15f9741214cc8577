package com.vallenix.android.module.kaoyan.readtrain;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainCardDetail;
import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainStep;
import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainTask;
import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainTaskDetail;
import com.vallenix.android.module.kaoyan.readtrain.home.ReadTrainHome;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.ApiUrls;

/**
 * Retrofit endpoints for the read-train feature and its materials and exercises. create() binds
 * every relative path below to the course-specific base URL. Each method returns an RxJava
 * Observable that issues its HTTP request when subscribed. Most responses come wrapped in BaseRsp,
 * but materials and getExercise return their payload unwrapped.
 */
public interface ReadTrainApis {

    /**
     * Each call asks the shared factory for a service, so a caller with a different course gets a
     * client rooted at that course's API URL.
     */
    static ReadTrainApis create(String tiCourse) {
        return ApiServiceFactory.getInstance().createService(ApiUrls.courseApiUrl(tiCourse), ReadTrainApis.class);
    }

    @GET("readtrain/home")
    Observable<BaseRsp<ReadTrainHome>> home();

    @GET("readtrain/tasks")
    Observable<BaseRsp<List<ReadTrainTask>>> tasks(@Query("quest_id") int questId);

    @GET("readtrain/task")
    Observable<BaseRsp<ReadTrainTaskDetail>> getTask(@Query("task_id") int taskId);

    /**
     * The three getTask overloads hit the same path and differ only in the extra query parameters
     * sent.
     */
    @GET("readtrain/task")
    Observable<BaseRsp<ReadTrainTaskDetail>> getTask(@Query("task_id") int taskId, @Query("nextId") int nextId, @Query("nextCnt") int nextCnt);

    @GET("readtrain/task")
    Observable<BaseRsp<ReadTrainTaskDetail>> getTask(@Query("task_id") int taskId, @Query("year") int year);

    /**
     * A POST that carries its arguments as query parameters and sends no body.
     */
    @POST("readtrain/card")
    Observable<BaseRsp<ReadTrainCardDetail>> card(@Query("card_id") int cardId, @Query("again") boolean again);

    /**
     * The fixed "format=ubb" query is sent together with ids, which is passed through as a single
     * string.
     */
    @GET("materials?format=ubb")
    Observable<List<Material>> materials(@Query("ids") String materialIds);

    /**
     * Sent as a form-encoded body with the fields type and questionIds.
     */
    @FormUrlEncoded
    @POST("exercises")
    Observable<Exercise> getExercise(@Field("type") int type, @Field("questionIds") String questionIds);

    /**
     * The answer payload goes out as a prebuilt RequestBody, so its content type comes from the
     * caller.
     */
    @POST("readtrain/answer")
    Observable<BaseRsp<Boolean>> answer(@Query("card_id") int cardId, @Query("step_id") int stepId, @Body RequestBody questions);

    @POST("readtrain/step")
    Observable<BaseRsp<ReadTrainStep>> step(@Query("step_id") int stepId);

    @POST("readtrain/report")
    Observable<BaseRsp<Boolean>> reportExercise(@Query("task_id") int taskId, @Query("exercise_id") int exerciseId);
}
