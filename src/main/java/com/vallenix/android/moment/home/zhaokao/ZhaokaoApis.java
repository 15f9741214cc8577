/*
 * Declares the Retrofit endpoints for recruitment announcements, tag following and tag filtering,
 * relative to a base URL chosen by build environment. create builds the service through the shared
 * factory. Each call returns an Observable of BaseRsp, and the request runs only when it is
 * subscribed to.
 */
package com.vallenix.android.moment.home.zhaokao;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.moment.home.feed.data.RecommendWrapper;
import com.vallenix.android.moment.home.zhaokao.data.ArticleNumInfo;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;
import com.vallenix.android.moment.home.zhaokao.filter.FilterRequest;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

public interface ZhaokaoApis {

    static String getBaseUrl() {
        // Dev builds use the test host and all others use the production host; both take the
        // runtime scheme and end in a slash, which Retrofit needs to resolve relative paths.
        return FbAppConfig.getInstance().isDev() ?
                SchemeHelper.getScheme() + "webapp.test-server.example/android/" :
                SchemeHelper.getScheme() + "webapp.server.example/android/";
    }

    static ZhaokaoApis create() {
        return ApiServiceFactory.getInstance().createService(getBaseUrl(), ZhaokaoApis.class);
    }

    /**
     * 招考帖子列表接口
     *
     * @param filterRequest 筛选项
     * @param pageId        分页参数
     */
    @POST("announcement/list/v2")
    Observable<BaseRsp<RecommendWrapper>> getArticleList(@Body FilterRequest filterRequest,
                                                      @Query("pageId") String pageId);

    /**
     * 上传标签
     */
    @POST("announcement/tag/upload")
    Observable<BaseRsp<Boolean>> uploadTags(@Body List<List<Long>> tags);

    @GET("announcement/stat")
    Observable<BaseRsp<ArticleNumInfo>> getArticleNumInfo();

    /**
     * Both values go in the query string; the result is a list of tag groups.
     */
    @GET("announcement/search/major")
    Observable<BaseRsp<List<List<ArticleTag>>>> searchMajor(@Query("degreeTagId") long degreeTagId,
                                                         @Query("query") String query);

    /**
     * 获取关注标签
     */
    @GET("announcement/tag/follow/v2")
    Observable<BaseRsp<List<List<ArticleTag>>>> getFollowTags();

    /**
     * Both values are sent as query parameters, for example parentId=5&tagType=2.
     */
    @GET("announcement/tag/filter/list/v2")
    Observable<BaseRsp<List<ArticleTag>>> getFilterTags(@Query("parentId") long parentId,
                                                     @Query("tagType") int tagType);
}
