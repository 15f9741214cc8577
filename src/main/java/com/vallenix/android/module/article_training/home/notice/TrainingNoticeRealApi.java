/*
 * Declares the Retrofit endpoints for training notices: a paged list, an unread count, marking one
 * notice read and fetching one notice's detail. Each endpoint returns an RxJava Observable.
 * create() builds the implementation against a base URL whose host depends on the app's dev flag.
 */
package com.vallenix.android.module.article_training.home.notice;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.notification_center.detail.NoticeDetail;
import com.vallenix.android.module.notification_center.list.DayNotice;
import com.vallenix.android.module.notification_center.list.Notice;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import unnamed.ApiServiceFactory;
import io.reactivex.Observable;
import unnamed.SchemeHelper;

public interface TrainingNoticeRealApi {

    @GET("notices")
    Observable<DayNotice<List<Notice>>> getNoticeList(@QueryMap Map<String, Object> params);

    @GET("notices/un_read_count")
    Observable<BaseRsp<Integer>> getNoticeUnreadCount(@Query("location") int location, @Query("location_id") String locationId);

    /**
     * The noticeId is placed into the {id} path segment, for example 42 becomes notices/42/read.
     */
    @POST("notices/{id}/read")
    Observable<BaseRsp<Boolean>> readNotice(@Path("id") long noticeId);

    @GET("notices/{id}/detail")
    Observable<BaseRsp<NoticeDetail>> getNotice(@Path("id") long noticeId);

    /**
     * The base URL joins the scheme, the host and the apps-server/android/ path. Its trailing
     * slash lets Retrofit resolve relative paths such as "notices" beneath it.
     */
    static TrainingNoticeRealApi create() {
        String domain = FbAppConfig.getInstance().isDev() ? "api-test.example" : "api.example";
        String baseUrl = String.format("%s%s/apps-server/android/", SchemeHelper.getScheme(), domain);
        return ApiServiceFactory.getInstance().createService(baseUrl, TrainingNoticeRealApi.class);
    }
}
