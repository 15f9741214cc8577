/*
 * Retrofit service that fetches one exercise's report from the qualityJam endpoint as an RxJava
 * Observable.
 */
package com.vallenix.android.gwy.mkjxk.resit.report;

import retrofit2.http.GET;
import retrofit2.http.Path;

import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

interface Api {

	/**
	 * The base URL is the course's API prefix plus a trailing slash, which Retrofit needs to
	 * resolve relative paths.
	 */
	static Api create(String tiCourse) {
		return ApiServiceFactory.getInstance().createService(
				ApiHosts.getApiPrefix(tiCourse) + "/", Api.class);
	}

	@GET("qualityJam/{exerciseId}/report")
	Observable<MkjxResitReport> reportInfo(@Path("exerciseId") long id);
}
