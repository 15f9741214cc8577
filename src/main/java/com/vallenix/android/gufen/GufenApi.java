/*
 * Retrofit service for forecast report history, waiting reports and the enrollment list, each
 * returned as an RxJava Observable. Every instance is bound to the host of one course.
 */
package com.vallenix.android.gufen;

import com.vallenix.android.gwy.mkds.data.BriefReport;
import com.vallenix.android.gwy.mkds.data.JamEnrollInfo;
import com.vallenix.android.gwy.mkds.data.ReportHistory;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface GufenApi {

    static GufenApi create(String tiCourse) {
        // The trailing slash is added because Retrofit resolves the relative paths below against a
        // base URL that ends in "/".
        return ApiServiceFactory.getInstance().createService(ApiHosts.getCourseUrl(tiCourse) + "/", GufenApi.class);
    }

    /**
     * 获取模考总训的报告列表
     */
    @GET("forecast/VersionLabelForecasts")
    Observable<ReportHistory> reportHistory(@Query("uv") long userVersion);

    @GET("forecast/waitingReportList")
    Observable<List<BriefReport>> waitingReports();

    @GET("forecast/enrollList")
    Observable<JamEnrollInfo> enrollInfo();
}
