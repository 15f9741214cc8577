/*
 * Retrofit service for study-calendar data, with each call returning an RxJava Observable of a
 * BaseRsp. The data is loaded in two steps: getSaleCenterPrimeLecture turns a content type and id
 * into a lecture id, and that id is then passed to getStudySyllabus or, together with a phase id,
 * to getStudySyllabusPhase.
 */
package com.vallenix.android.business.sales_view.group.subpage.calendar;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.GET;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface CalendarApi {
    /**
     * Each call builds a service through the factory, using the test host when the app config
     * reports dev mode and the production host otherwise.
     */
    static CalendarApi create() {
        return ApiServiceFactory.getInstance().createService(
                FbAppConfig.getInstance().isDev()
                        ? "http://keapi.test.example/jamanalysis3/"
                        : "https://keapi.example/primelecture/",
                CalendarApi.class);
    }

    /**
     * The response data is the lecture id; callers treat 0 as meaning no study calendar exists.
     */
    @GET("android/prime_lectures/content_prime_lecture")
    Observable<BaseRsp<Long>> getSaleCenterPrimeLecture(
            @Query("content_type") long contentType,
            @Query("content_id") long contentId
    );

    @GET("android/prime_lectures/get_syllabus")
    Observable<BaseRsp<Syllabus>> getStudySyllabus(@Query("prime_lecture_id") long primeLectureId);

    @GET("android/prime_lectures/get_syllabus_phase")
    Observable<BaseRsp<Syllabus.Phase>> getStudySyllabusPhase(
            @Query("prime_lecture_id") long primeLectureId,
            @Query("phase_id") long phaseId
    );
}
