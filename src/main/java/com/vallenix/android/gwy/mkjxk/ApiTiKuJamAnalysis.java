/*
 * Declares the Retrofit service on the question-bank host from ApiHosts. Unlike ApiJamAnalysis,
 * its responses are the raw data types with no BaseRsp wrapper, and the course code goes in the
 * URL path rather than in a query parameter.
 */
package com.vallenix.android.gwy.mkjxk;

import com.vallenix.android.gwy.mkjxk.data.SubjectiveManualReport;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.ApiHosts;
import io.reactivex.Observable;
import unnamed.ApiServiceFactory;

public interface ApiTiKuJamAnalysis {

    static ApiTiKuJamAnalysis create() {
        String prefix = ApiHosts.getHost() + "/android/";
        return ApiServiceFactory.getInstance().createService(prefix, ApiTiKuJamAnalysis.class);
    }

    @GET("{tiCourse}/solution/papers/{paperId}")
    Observable<PaperSolution> getPrimeManualPaper(
            @Path("tiCourse") String tiCourse,
            @Path("paperId") long paperId);

    /**
     * The course path segment comes first, and the jam and exercise IDs are passed as query
     * parameters.
     */
    @GET("{course}/classic/report")
    Observable<SubjectiveManualReport> subjectiveManualReport(
            @Path("course") String course,
            @Query("jamId") int jamId,
            @Query("exerciseId") long exerciseId);
}
