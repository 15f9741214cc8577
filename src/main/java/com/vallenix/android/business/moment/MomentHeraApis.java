/*
 * Retrofit interface for article audio playlists and playback breakpoints on a separate web-app
 * host. getHeraBaseUrl picks the dev or production host after the current scheme, and create
 * builds the service on that base with the default factory instance.
 */
package com.vallenix.android.business.moment;

import com.vallenix.android.business.moment.auido.bean.ArticlePlayListBean;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import io.reactivex.Observable;
import unnamed.SchemeHelper;

public interface MomentHeraApis {

    /**
     * No trailing slash is added. The endpoint paths start with "/", so Retrofit resolves them
     * from the host root.
     */
    static String getHeraBaseUrl() {
        if (FbAppConfig.getInstance().isDev()) {
            return SchemeHelper.getScheme() + "hera-webapp.test-site.example";
        }
        return SchemeHelper.getScheme() + "hera-webapp.site.example";
    }


    static MomentHeraApis create() {
        return ApiServiceFactory.getInstance().createService(MomentHeraApis.getHeraBaseUrl(), MomentHeraApis.class);
    }

    /**
     * Pages through a column's list by year and month. num, score and refreshType are passed
     * straight through as query values.
     */
    @GET("/android/article/vod/list")
    Observable<BaseRsp<ArticlePlayListBean>> articleVodList(
            @Query("columnId") int columnId,
            @Query("year") int year,
            @Query("month") int month,
            @Query("num") int num,
            @Query("score") long score,
            @Query("refreshType") int refreshType);

    /**
     * A POST whose data all travels as query parameters, with no request body.
     */
    @POST("/android/article/vod/breakpoint")
    Observable<BaseRsp<Boolean>> articleBreakPoint(@Query("articleId") long articleId,
                                                         @Query("vodId") long vodId,
                                                         @Query("breakpoint") int breakpoint);
}
