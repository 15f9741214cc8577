/*
 * Declares the app's HTTP endpoints for topics, search, feeds, follows, blacklists, reports,
 * articles and sub-communities as Retrofit service methods. create() asks the shared service
 * factory to build an implementation bound to getBaseUrl(). Most methods return an RxJava
 * Observable of BaseRsp, which runs when subscribed. The two sync-prefixed methods return a Call
 * that callers execute themselves. List endpoints page either by num with a score cursor or by num
 * with an offset. Retrofit leaves out a null @Query argument, so passing a null Long score sends
 * no cursor at all.
 */
package com.vallenix.android.moment;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.community.camp.CampCommunityInfo;
import com.vallenix.android.moment.complain.ComplainTypeInfo;
import com.vallenix.android.moment.home.collects.data.BatchFollowReqData;
import com.vallenix.android.moment.home.collects.data.DefaultFollowItemData;
import com.vallenix.android.moment.home.collects.data.DefaultFollowResp;
import com.vallenix.android.moment.home.feed.data.HotSearchBanner;
import com.vallenix.android.moment.home.feed.data.RecommendInfo;
import com.vallenix.android.moment.home.feed.data.RecommendWrapper;
import com.vallenix.android.moment.home.feed.data.ReportContent;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.search.SearchAssociation;
import com.vallenix.android.moment.search.SearchInitConst;
import com.vallenix.android.moment.topic.Topic;
import com.vallenix.android.moment.topic.TopicDetail;
import com.vallenix.android.moment.user.data.BlackInfo;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

/**
 * Every path starts with a slash, so Retrofit resolves it from the host root and drops any path
 * segment added to the base URL. getDefaultFollowList is the only method wrapped in
 * DefaultFollowResp instead of BaseRsp. communityPosts takes a primitive score, so that cursor is
 * always sent. The no-argument getHotTopics hits the same toplist path without num or offset.
 * getSearchAssociations takes a CharSequence, which Retrofit sends as its string form. Removing a
 * user from the blacklist uses DELETE, while adding one uses GET.
 */
public interface HeraApis {

    /**
     * The dev flag from the app config selects the staging host name; otherwise the other host is
     * used. Both get their scheme prefix from SchemeHelper at call time.
     */
    static String getBaseUrl() {
        // This is checked on every call rather than cached, so the result follows the flag's
        // current value.
        if (FbAppConfig.getInstance().isDev()) {
            return SchemeHelper.getScheme() + "webapp.staging.example";
        }
        return SchemeHelper.getScheme() + "webapp.example";
    }

    /**
     * getBaseUrl() is evaluated here on each call, so a service built by this method targets the
     * host chosen by the dev flag at that moment.
     */
    static HeraApis create() {
        return ApiServiceFactory.getInstance().createService(getBaseUrl(), HeraApis.class);
    }

    /**
     * 批量关注
     */
    @POST("/android/user/batch/follow")
    Observable<BaseRsp<Boolean>> batchFollow(@Body BatchFollowReqData batchFollowReqData);

    /**
     * 根据 id 获取话题信息
     */
    @GET("/android/topic/info")
    Observable<BaseRsp<Topic>> getTopic(@Query("id") long id);

    /**
     * 根据 id 获取话题下对象列表
     */
    @GET("/android/topic/object/list")
    Observable<BaseRsp<TopicDetail>> getTopicDetail(@Query("id") long id, @Query("num") int num,
            @Query("score") Long score);

    /**
     * 获取搜索相关的初始化配置
     */
    @GET("/android/explore/consts")
    Observable<BaseRsp<SearchInitConst>> getSearchInitConst();

    /**
     * 获取搜索的联想热词
     */
    @GET("/android/explore/search/association")
    Observable<BaseRsp<List<SearchAssociation>>> getSearchAssociations(@Query("searchKey") CharSequence searchKey);

    /**
     * 获取话题热搜列表
     */
    @GET("/android/topic/hotquery/list")
    Observable<BaseRsp<List<Topic>>> getHotSearchList(@Query("num") int num);

    /**
     * 获取热门话题
     */
    @GET("/android/topic/toplist")
    Observable<BaseRsp<List<Topic>>> getHotTopics(@Query("num") int num, @Query("offset") long offset);

    /**
     * 获取热门话题
     */
    @GET("/android/topic/toplist")
    Observable<BaseRsp<List<Topic>>> getHotTopics();

    /**
     * 最近使用的话题
     */
    @GET("/android/topic/recent/used")
    Observable<BaseRsp<List<Topic>>> getRecentTopics();

    /**
     * 获取备考历程
     */
    @GET("/android/experience/info")
    Observable<BaseRsp<Topic>> getExamExperienceInfo();

    /**
     * 获取备考历程
     */
    @GET("/android/experience/list")
    Observable<BaseRsp<List<RecommendInfo>>> getExamExperienceList(@Query("num") int num,
            @Query("score") Long score);

    /**
     * 获取推荐给用户的新贴子
     */
    @GET("/android/recommend/info")
    Observable<BaseRsp<RecommendWrapper>> getRecommendInfo(@Query("startup") boolean isStartup,
            @Query("tabId") int tabId,
            @Query("num") int num,
            @Query("refreshType") int refreshType,
            @Query("pageIndex") int pageIndex,
            @Query("timestamp") long timestamp,
            @Query("pageId") String pageId);

    /**
     * 搜索结果页、帖子列表
     */
    @GET("/android/explore/search/list/v2")
    Observable<BaseRsp<List<RecommendInfo>>> getRecommendInfos(@Query("searchKey") String searchKey,
            @Query("searchType") int searchType, @Query("offset") int offset, @Query("num") int num,
            @Query("pageId") String pageId);

    /**
     * 获取热搜横幅数据
     */
    @GET("/android/recommend/explore/banner")
    Call<BaseRsp<List<HotSearchBanner>>> syncRecommendHotSearchBanner();

    /**
     * 获取关注列表的数据
     */
    @GET("/android/recommend/follow/list")
    Observable<BaseRsp<List<RecommendInfo>>> getCollectionList(@Query("num") int num, @Query("score") Long score);

    /**
     * 获取需要默认关注的用户
     */
    @GET("/android/recommend/default/follow/users")
    Observable<DefaultFollowResp<List<DefaultFollowItemData>>> getDefaultFollowList();

    /**
     * 获取用户的任务状况
     */
    @GET("/android/qa/task/mainpage")
    Call<BaseRsp<Integer>> syncQaTaskMainPage();

    /**
     * 获取评论的举报类型
     */
    @GET("/android/report/type_list/comment")
    Observable<BaseRsp<List<ComplainTypeInfo>>> complainTypeList();

    /**
     * 文章摘要请求
     */
    @GET("/android/article/summary")
    Observable<BaseRsp<Article>> articleSummary(@Query("id") long articleId);

    /**
     * @param unblockedUserId 需要移除黑名单的人的id
     */
    @DELETE("/android/block/unblock")
    Observable<BaseRsp<Boolean>> removeBlackList(@Query("blockedUserId") long unblockedUserId);

    /**
     * @param blockedUserId 需要加入黑名单的人的id
     */
    @GET("/android/block")
    Observable<BaseRsp<Boolean>> addBlackList(@Query("blockedUserId") long blockedUserId);

    /**
     * @param number 拉取数量
     */
    @GET("/android/block/list")
    Observable<BaseRsp<List<BlackInfo>>> blackList(@Query("num") int number, @Query("score") Long score);

    /**
     * 举报评论
     * @param commentId   评论id
     */
    @POST("/android/comment/report")
    Observable<BaseRsp<Boolean>> complainComment(@Query("commentId") String commentId, @Query("reason") int reportReason);

    /**
     * 社区的帖子列表
     */
    @GET("/android/subcommunity/post/list")
    Observable<BaseRsp<List<Post>>> communityPosts(@Query("id") long id, @Query("score") long score,
            @Query("num") int num, @Query("flow") int flow);

    /**
     * 社区信息
     */
    @GET("/android/subcommunity/info")
    Observable<BaseRsp<CampCommunityInfo>> communityInfo(@Query("id") long id);

    /**
     * 社区的热门话题
     */
    @GET("/android/topic/toplist/subcommunity")
    Observable<BaseRsp<List<Topic>>> getCampHotTopics(@Query("subCommunityId") long subCommunityId);

    /**
     * Pins a post to the top by id. The response is a raw BaseRsp with no declared payload type,
     * so callers get no typed data back.
     */
    @POST("/android/post/set/stick/top")
    Observable<BaseRsp> postTop(@Query("postId") long postId);

    /**
     * Undoes postTop for the same post id and returns the same raw BaseRsp.
     */
    @POST("/android/post/cancel/stick/top")
    Observable<BaseRsp> postCancelTop(@Query("postId") long postId);

    /**
     * 获取帖子的举报类型
     */
    @GET("/android/report/type_list")
    Observable<BaseRsp<List<ReportContent>>> getReportContentList();

    /**
     * 举报帖子
     *
     * @return 是否成功
     */
    @POST("/android/post/report")
    Observable<BaseRsp<Boolean>> postReport(@Query("postId") long postId, @Query("reason") int reason,
            @Query("reasonSpecific") int reasonSpecific);
}
