/*
 * Retrofit description of one endpoint; create builds it against the lecture base URL.
 */
package com.vallenix.android.ke.api;

import com.vallenix.android.ke.home.LectureCategory;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import unnamed.ApiServiceFactory;
import unnamed.KeUrls;

/**
 * The lecture categories of one course prefix.
 */
public interface KaoyanLectureCategoryApi {

    static KaoyanLectureCategoryApi create() {
        return ApiServiceFactory.getInstance().createService(KeUrls.getKeBaseUrl(), KaoyanLectureCategoryApi.class);
    }

    /**
     * The prefix fills the path segment with no query values, so prefix p requests
     * /android/p/v3/lecture_categories.
     */
    @GET("/android/{kePrefix}/v3/lecture_categories")
    Observable<BaseRsp<List<LectureCategory>>> getLectureCatsByCourseId(@Path("kePrefix") String kePrefix);
}
