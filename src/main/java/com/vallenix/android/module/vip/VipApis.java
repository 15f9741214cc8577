/*
 * Retrofit interface for member article endpoints, each returning an RxJava Observable of
 * BaseRsp-wrapped data. baseUrl joins the scheme from SchemeHelper with the test host in dev
 * builds or the live host otherwise. create builds the service on that URL through
 * ApiServiceFactory.
 */
package com.vallenix.android.module.vip;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.vip.article.data.ArticleListBean;
import com.vallenix.android.module.vip.article.data.ArticleTimeLine;
import com.vallenix.android.module.vip.article.data.MemberInfoBean;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

public interface VipApis {

    /**
     * Interface fields are implicitly static final, so the dev flag is read once, when the
     * interface is initialised; later changes to it do not switch the host.
     */
    String baseUrl = SchemeHelper.getScheme() + (FbAppConfig.getInstance().isDev()
            ? "api-test.example"
            : "api.example");

    /**
     * Each call asks the factory for a service; whether it caches instances is up to
     * ApiServiceFactory.
     */
    static VipApis create(){
        return ApiServiceFactory.getInstance().createService(baseUrl, VipApis.class);
    }

    /**
     * 获取会员首页
     */
    @GET("/android/member/article/info")
    Observable<BaseRsp<MemberInfoBean>> memberInfo(@Query("memberType") String keCourseType);

    /**
     * 获取文章切换tab
     */
    @GET("/android/member/article/timeline")
    Observable<BaseRsp<List<ArticleTimeLine>>> articleTimeLine(@Query("memberType") String keCourseType);

    /**
     * 获取文章列表
     */
    @GET("/android/member/article/list")
    Observable<BaseRsp<List<ArticleListBean>>> articleList(@Query("year") int year,
                                                        @Query("month") int month, @Query("num") int num, @Query("score") long score, @Query("refreshType") int refreshType, @Query("memberType") String keCourseType);


    /**
     * 设置推送
     */
    @POST("/android/member/article/setting")
    Observable<BaseRsp<Boolean>> articleSetting(@Query("pushSetting") int pushSetting);

    /**
     * 全部已读
     */
    @GET("/android/member/article/all/read")
    Observable<BaseRsp<Boolean>> articleAllRead();

}
