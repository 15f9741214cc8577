/*
 * Declares the Retrofit service for the mock exam ("jam") backend. The static create method builds
 * a per-subject base URL from the API host and has ApiServiceFactory build the implementation.
 * Every endpoint path is relative to that base, and every call returns an RxJava Observable. The
 * endpoints cover reports, user answers, enrollment and positions, data versions, waiting reports,
 * submission and an exercise lock.
 */
package com.vallenix.android.gwy.mkds;

import com.vallenix.android.business.question.data.QuestionMeta;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gwy.mkds.data.BriefReport;
import com.vallenix.android.gwy.mkds.data.GlobalVersion;
import com.vallenix.android.gwy.mkds.data.JamEnrollInfo;
import com.vallenix.android.gwy.mkds.data.JamEnrollPositionMeta;
import com.vallenix.android.gwy.mkds.data.PositionReport;
import com.vallenix.android.gwy.mkds.data.ReportHistory;
import com.vallenix.android.gwy.mkds.data.RunningStatus;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;

public interface Api {

    static Api create(String subject) {
        String baseUrl = buildBaseUrl(subject);
        return ApiServiceFactory.getInstance().createService(baseUrl, Api.class);
    }

    /**
     * For subject "xingce" this yields "<apiHost>/xingce/"; the trailing slash lets Retrofit
     * append relative endpoint paths instead of replacing the last segment.
     */
    static String buildBaseUrl(String subject) {
        return String.format("%s/%s/", ApiHosts.apiHost(), subject);
    }

    /**
     * Share links use the app host resolved for the given app name rather than the API host.
     */
    static String buildShareUrl(String apiServerAppName, String sharingId) {
        return String.format("%s/shares/%s", ApiHosts.appHost(apiServerAppName), sharingId);
    }

    /**
     * All question IDs travel in one string query parameter rather than as repeated parameters.
     */
    @GET("question/jam/meta")
    Observable<List<QuestionMeta>> solutionStatistics(@Query("jamId") long jamId, @Query("ids") String ids);

    @GET("jams/{jamId}/report")
    Observable<ExerciseReport> report(@Path("jamId") long jamId);

    /**
     * This overload adds a paramToken query parameter; the other overload hits the same path
     * without it.
     */
    @GET("jams/{jamId}/userAnswers")
    Observable<List<UserAnswer>> userAnswers(@Path("jamId") long jamId, @Query("paramToken") String paramToken);
    @GET("jams/{jamId}/userAnswers")
    Observable<List<UserAnswer>> userAnswers(@Path("jamId") long jamId);

    /**
     * These two overloads post to the same path: one lets the converter serialize a list of
     * answers, the other sends a prebuilt body unchanged.
     */
    @POST("async/jams/{jamId}/exercise/update")
    Observable<Response<Void>> updateQuestion(@Path("jamId") long jamId, @Body List<UserAnswer> answers);
    @POST("async/jams/{jamId}/exercise/update")
    Observable<Response<Void>> updateQuestion(@Path("jamId") long jamId, @Body RequestBody body);

    //获取全局数据版本号
    @GET("jams/v3/dataVersionOnly")
    Observable<GlobalVersion> globalDataVersion();

    /**
     * Several jam IDs are packed into one string query parameter.
     */
    @GET("jams/v3/jamList")
    Observable<RunningStatus> mkdsStatusInfo(@Query("jamIds") String jamIds);

    //获取报名信息
    @GET("jams/enrollList")
    Observable<JamEnrollInfo> enrollInfo();

    //获取我的职位信息
    @GET("jams/{jamId}/position/v3")
    Observable<JamEnrollPositionMeta> minePosition(@Path("jamId") long jamId);

    //获取职位成绩报告
    @GET("jams/{jamId}/positionReport/v3")
    Observable<PositionReport> positionReport(@Path("jamId") long jamId);

    //获取职位信息树
    @GET("jams/enrollPosition/{jamId}/tree")
    Observable<List<JamEnrollPositionMeta>> positionTree(@Path("jamId") long jamId, @Query("positionId") int positionId);

    //修改报名岗位
    @POST("jams/{jamId}/updatePosition")
    Observable<Response<Void>> updatePosition(@Path("jamId") long jamId, @Query("positionId") int positionId);

    //获取报名人数
    @GET("jams/{jamId}/enrollnumber")
    Observable<Integer> enrollNumber(@Path("jamId") long jamId);

    //报名
    @POST("jams/{jamId}/enroll")
    Observable<Response<Void>> enroll(@Path("jamId") long jamId);

    /**
     * Response model for the v2 waiting list; SerializedName binds the JSON key "jamBreifReports"
     * to waitingReportList.
     */
    class WaitingReportV2 extends BaseData{
        public List<Integer> combineJamIds;

        @SerializedName("jamBreifReports")
        public List<BriefReport> waitingReportList;
    }

    /**
     * The user version is sent as the "uv" query parameter.
     */
    @GET("jams/VersionLabelJams")
    Observable<ReportHistory> reportHistory(@Query("uv") long userVersion);

    //返回的版本不同 和结构不同
    @GET("jams/waitingReportList")
    Observable<List<BriefReport>> waitingReports();

    /**
     * Unlike the v1 endpoint above, which returns a bare list, v2 returns the WaitingReportV2
     * wrapper.
     */
    @GET("jams/waitingReportList/v2")
    Observable<WaitingReportV2> waitingReportsV2();

    /**
     * Returning Response<Void> lets callers check the HTTP status without parsing a body.
     */
    @POST("jams/{jamId}/exercise/submit")
    Observable<Response<Void>> submit(@Path("jamId") long jamId);

    /**
     * The mkdsId path placeholder is filled from the jamId argument, and the already-built
     * encrypted body is sent as is.
     */
    @POST("jam/action/lock/{mkdsId}")
    Observable<Response<Boolean>> requireExerciseLock(@Path("mkdsId") long jamId, @Body RequestBody encryptedBody);
}
