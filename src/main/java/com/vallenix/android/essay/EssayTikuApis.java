/*
 * Declares the Retrofit endpoints on the tiku host for essay practice: question solutions, answer
 * upload and submission for exercises and jams, reports, and manually graded exercises with image
 * upload. getApi creates the service through ApiServiceFactory with getTikuBaseUrl as its base,
 * and each method returns an RxJava Observable for that request. Methods typed Response<...> let
 * callers inspect the HTTP status themselves, while the others emit the parsed body directly.
 */
package com.vallenix.android.essay;

import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.gwy.mkds.data.Jam;
import com.vallenix.android.essay.feature.manual.data.ManualExerciseReport;
import com.vallenix.android.essay.feature.manual.data.ManualUploadImageResult;
import com.vallenix.android.essay.feature.manual.data.ManualUserAnswer;
import com.vallenix.android.essay.feature.manual.data.ManualUserAnswerRequest;
import com.vallenix.android.essay.prime_manual.report.PrimeManualExerciseReport;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface EssayTikuApis {

    /**
     * getApi calls this each time it builds a service, so every service uses whatever host
     * ApiHosts returns at that moment.
     */
    static String getBaseUrl() {
        return ApiHosts.getTikuBaseUrl();
    }

    static EssayTikuApis getApi() {
        return ApiServiceFactory.getInstance().createService(getBaseUrl(), EssayTikuApis.class);
    }

    /**
     * 获取习题报告中的解析
     *
     * @param tiCourse   题库名称
     * @param questionId 题目id
     * @return 面板解析
     */
    @GET("/android/{tiCourse}/solution/questions/{questionId}?format=ubb")
    Observable<PaperSolution> getQuestion(
            @Path("tiCourse") String tiCourse,
            @Path("questionId") long questionId);

    /**
     * tiCourse and exerciseId fill the path while status and payRule are sent as form fields;
     * Response<Void> gives callers the status code without any body to parse.
     */
    @FormUrlEncoded
    @POST("/android/{tiCourse}/async/exercises/{exerciseId}/submit")
    Observable<Response<Void>> submitExercise(@Path("tiCourse") String tiCourse,
                                                          @Path("exerciseId") long exerciseId,
                                                          @Field("status") int status,
                                                          @Field("payRule") int payRule);

    /**
     * The caller supplies a prebuilt RequestBody, so its content type and encoding are decided
     * there rather than by the service's converter.
     */
    @POST("/android/{tiCourse}/async/exercises/{exerciseId}/incr")
    Observable<Response<Void>> incrAnswers(@Path("tiCourse") String tiCourse,
                                                       @Path("exerciseId") long exerciseId,
                                                       @Body RequestBody incrAnswersRequest);

    @GET("/android/{tiCourse}/exercises/{exerciseId}/report/v2")
    Observable<Response<ShenlunExerciseReport>> getReport(@Path("tiCourse") String tiCourse,
                                                                  @Path("exerciseId") long exerciseId);

    /**
     * jamVersion is a path segment, so each version maps to its own URL.
     */
    @GET("/android/{tiCourse}/jams/cdn/{jamId}/v3/{jamVersion}")
    Observable<Response<Jam>> getJam(
            @Path("tiCourse") String tiCourse,
            @Path("jamId") final long jamId,
            @Path("jamVersion") long jamVersion);

    @GET("/android/{tiCourse}/jams/{jamId}/report")
    Observable<Response<ShenlunExerciseReport>> getJamReport(
            @Path("tiCourse") String tiCourse,
            @Path("jamId") long jamId);

    @GET("/android/{tiCourse}/jams/{jamId}/userAnswers")
    Observable<Response<List<UserAnswer>>> getJamAnswers(
            @Path("tiCourse") String tiCourse,
            @Path("jamId") final long jamId);

    /**
     * Unlike the tiCourse-based methods above, the jam write and solution endpoints from here on
     * have the shenlun course fixed in their paths.
     */
    @POST("/android/shenlun/async/jams/{jamId}/exercise/update")
    Observable<Response<Void>> incrJamAnswers(@Path("jamId") long jamId,
                                       @Body RequestBody incrAnswersRequest);

    /**
     * dataVersion picks the solution data by path, in the same way jamVersion does in getJam.
     */
    @GET("/android/shenlun/jams/cdn/questionSolutions/{jamId}/{dataVersion}")
    Observable<Response<PaperSolution>> getJamPaperSolution(
            @Path("jamId") long jamId,
            @Path("dataVersion") long dataVersion);

    /**
     * Sends only a status form field; unlike submitExercise, no payRule is included.
     */
    @FormUrlEncoded
    @POST("/android/shenlun/jams/{jamId}/exercise/submit")
    Observable<Response<Void>> submitJamExercise(@Path("jamId") long jamId,
                                          @Field("status") int status);

    /**
     * Every entry of params becomes a form field, so the caller decides the full set of fields
     * sent.
     */
    @FormUrlEncoded
    @POST("/android/shenlun/jams/{jamId}/entry")
    Observable<Response<Void>> entryJam(@Path("jamId") long jamId, @FieldMap Map<String, String> params);

    /**
     * Returns the body directly rather than a Response, so a non-2xx reply reaches subscribers as
     * an Observable error instead of a status to check.
     */
    @GET("/android/shenlun/exercises/{exerciseId}/manual/report")
    Observable<ManualExerciseReport> getManualReport(@Path("exerciseId") long exerciseId,
                                                             @Query("width") int width,
                                                             @Query("height") int height);

    /**
     * The request object is serialized as the body by the service's converter.
     */
    @POST("/android/shenlun/exercises/vip-coach/{exerciseId}/incr")
    Observable<ManualUserAnswer> incrManualAnswer(@Path("exerciseId") long exerciseId,
                                           @Body ManualUserAnswerRequest request);

    /**
     * Takes the same width and height query parameters as getManualReport.
     */
    @GET("/android/shenlun/exercises/vip-coach/{exerciseId}/userAnswer")
    Observable<List<ManualUserAnswer>> getManualUserAnswers(@Path("exerciseId") long exerciseId,
                                                     @Query("width") int width,
                                                     @Query("height") int height);

    /**
     * part carries the image file, and exerciseId, sheetId and questionId are sent as separate
     * named parts converted from their long values.
     */
    @Multipart
    @POST("/android/shenlun/exercises/vip-coach/image")
    Observable<ManualUploadImageResult> uploadImage(@Part MultipartBody.Part part,
                                                            @Part("exerciseId") long exerciseId,
                                                            @Part("sheetId") long sheetId,
                                                            @Part("questionId") long questionId);

    /**
     * Takes tiCourse in the path, unlike getManualReport, which is fixed to shenlun.
     */
    @GET("/android/{tiCourse}/exercises/{exerciseId}/manual-rule/report")
    Observable<PrimeManualExerciseReport> getPrimeManualReport(@Path("tiCourse") String tiCourse,
                                                                       @Path("exerciseId") long exerciseId);
}
