/*
 * Declares the Retrofit endpoints for the quiz-bank host, each keyed by a course-set string in the
 * URL path and returning an RxJava Observable. getInstance builds the service through
 * ApiServiceFactory against the host from ApiHosts. SubjectInfo objects are the items sent as the
 * body when the favorite list is updated.
 */
package com.vallenix.android.module.course;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.course.subject.RelatedQuiz;
import com.vallenix.android.module.course.subject.Subject;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.ApiHosts;
import io.reactivex.Observable;
import unnamed.ApiServiceFactory;

public interface TikuApi {

    @GET("/android/{courseSet}/quizzes")
    Observable<List<Quiz>> getQuizzes(@Path("courseSet") String courseSet);

    @GET("/android/{courseSet}/courseset/candidate")
    Observable<List<Subject>> getCandidateSubject(@Path("courseSet") String courseSet);

    @GET("/android/{courseSet}/favorite_quiz_list")
    Observable<List<FavoriteQuiz>> getFavoriteSubjects(@Path("courseSet") String courseSet);

    /**
     * The course set goes into the path and the quiz id is sent as the query parameter quizId.
     */
    @GET("/android/{courseSet}/courseset/candidate/related")
    Observable<List<RelatedQuiz>> getRelatedQuiz(
            @Path("courseSet") String courseSet,
            @Query("quizId") int quizId
    );

    /**
     * Returns a Response with no body, so a caller can read the HTTP status without parsing any
     * content.
     */
    @PUT("/android/{courseSet}/users/quiz/{quizId}")
    Observable<Response<Void>> setGlobalQuiz(
            @Path("courseSet") String courseSet,
            @Path("quizId") int quizId
    );

    /**
     * The fixed query status=1 is part of the path template, and the list of SubjectInfo items is
     * serialized as the request body.
     */
    @PUT("/android/{courseSet}/favorite_quiz_list?status=1")
    Observable<List<FavoriteQuiz>> updateFavoriteSubjects(@Path("courseSet") String courseSet, @Body List<SubjectInfo> infoList);


    /**
     * Creation is handed to ApiServiceFactory with the quiz-bank host, so whether a call returns a
     * shared instance depends on that factory.
     */
    static TikuApi getInstance() {
        return ApiServiceFactory
                .getInstance()
                .createService(ApiHosts.getTikuApiHost(), TikuApi.class);
    }
    /**
     * Pairs a course-set id with a quiz id as one item of the body list for
     * updateFavoriteSubjects.
     */
    class SubjectInfo extends BaseData {
        public int courseSetId;
        public int quizId;

        public SubjectInfo(int courseSetId, int quizId) {
            this.courseSetId = courseSetId;
            this.quizId = quizId;
        }
    }
}
