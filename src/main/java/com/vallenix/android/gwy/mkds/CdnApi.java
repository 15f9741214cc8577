/*
 * Declares the Retrofit service for static jam content served from the CDN host under
 * "/api/<subject>/". Jams, answer sheets, questions and solutions are fetched by jam ID, usually a
 * province ID, and a version number placed in the path. Because the version is part of the path,
 * each data version has its own URL.
 */
package com.vallenix.android.gwy.mkds;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.gwy.mkds.data.Jam;
import com.vallenix.android.question.common.data.MixQuestionWrapper;
import com.vallenix.android.question.common.data.MixSolutionWrapper;
import com.vallenix.android.question.common.data.PureSolution;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

import io.reactivex.Observable;
import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;

public interface CdnApi {

    static CdnApi create(String subject) {
        String baseUrl = buildBaseUrl(subject);
        return ApiServiceFactory.getInstance().createService(baseUrl, CdnApi.class);
    }

    static String buildBaseUrl(String subject) {
        return String.format("%s/api/%s/", ApiHosts.cdnHost(), subject);
    }

    /**
     * These two overloads fetch a jam, one without and one with a province segment in the path.
     */
    @GET("jams/cdn/{jamId}/v3/{jamVersion}")
    Observable<Jam> jam(@Path("jamId") long jamId, @Path("jamVersion") long jamVersion);

    @GET("jams/cdn/{jamId}/{provinceId}/v3/{jamVersion}")
    Observable<Jam> jam(@Path("jamId") long jamId, @Path("provinceId")long provinceId, @Path("jamVersion") long jamVersion);

    /**
     * The jamVersion argument fills the dataVersion placeholder.
     */
    @GET("jams/cdn/sheets/{jamId}/{provinceId}/{dataVersion}")
    Observable<Sheet> sheet(@Path("jamId") long jamId, @Path("provinceId")long provinceId, @Path("dataVersion") long jamVersion);

    /**
     * The fixed format=ubb query is part of the annotation. Jam 5, province 11, version 3 gives
     * "jams/cdn/questions/5/11/3?format=ubb".
     */
    @GET("jams/cdn/questions/{jamId}/{provinceId}/{dataVersion}?format=ubb")
    Observable<List<Question>> questions(@Path("jamId") long jamId, @Path("provinceId")long provinceId, @Path("dataVersion") long jamVersion);

    @GET("jams/cdn/solutions/{jamId}/{provinceId}/{dataVersion}?format=ubb")
    Observable<List<PureSolution>> solutionPure(@Path("jamId") long jamId, @Path("provinceId")long provinceId, @Path("dataVersion") long jamVersion);

    /**
     * The "uni" variants return wrapper objects instead of plain lists.
     */
    @GET("jams/cdn/uni/questions/{jamId}/{provinceId}/{dataVersion}?format=ubb")
    Observable<MixQuestionWrapper> uniQuestions(@Path("jamId") long jamId, @Path("provinceId")long provinceId, @Path("dataVersion") long jamVersion);

    @GET("jams/cdn/uni/solutions/{jamId}/{provinceId}/{dataVersion}?format=ubb")
    Observable<MixSolutionWrapper> uniSolutions(@Path("jamId") long jamId, @Path("provinceId")long provinceId, @Path("dataVersion") long jamVersion);
}
