/*
 * Declares the Retrofit endpoints for member lectures: the lecture sets of a course, a paged and
 * filterable episode list, and the filter labels under one member lecture id. getInstance asks
 * ApiServiceFactory for a service bound to baseUrl. Every endpoint returns an RxJava Observable of
 * BaseRsp.
 */
package com.vallenix.android.module.vip.course.api;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.vip.course.data.MemberEpisode;
import com.vallenix.android.module.vip.course.data.MemberLecture;
import com.vallenix.android.module.vip.course.data.MemberLectureFilterLabel;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.KeUrls;
import unnamed.SchemeHelper;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface ApiMember {
    /**
     * Computed once, when the interface is initialised: the scheme, then a test or production host
     * chosen by the dev flag, then /android/, the API version and a trailing slash. The trailing
     * slash lets the relative paths below resolve under it.
     */
    String baseUrl = SchemeHelper.getScheme()
            + (FbAppConfig.getInstance().isDev() ? "api-test.example" : "api.example") +
            "/android/" + KeUrls.getApiVersion() + "/";

    static ApiMember getInstance() {
        return ApiServiceFactory.getInstance().createService(baseUrl, ApiMember.class);
    }

    @GET("member_lectures")
    Observable<BaseRsp<MemberLecture>> memberLectures(
            @Query("course_id") int courseId);

    @GET("member_lectures/{id}/episodes")
    Observable<BaseRsp<List<MemberEpisode>>> memberEpisodeList(@Path("id") int id,@Query("filtrate_values") String filtrateValues,
                                                               @Query("start") int start, @Query("len") int len);

    @GET("member_lectures/{id}/filtrate_labels")
    Observable<BaseRsp<List<MemberLectureFilterLabel>>> memberLectureFilterLabels(@Path("id") int id);
}
