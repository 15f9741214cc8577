/*
 * Declares the Retrofit endpoints for the community list, post upload and a user's main page, and
 * each one returns an RxJava Observable of a BaseRsp wrapper. create() asks ApiServiceFactory for
 * an implementation bound to the base URL from getBaseUrl().
 */
package com.vallenix.android.moment.post;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.moment.community.CommunityInfo;
import com.vallenix.android.moment.post.create.PostRequest;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.homepage.UserMainPageInfo;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

public interface PostApis {
    /**
     * The host is chosen by FbAppConfig's dev flag at call time and prefixed with SchemeHelper's
     * scheme. A service built by create() keeps the URL it was given, even if the flag changes
     * later.
     */
    static String getBaseUrl() {
        if (FbAppConfig.getInstance().isDev()) {
            return SchemeHelper.getScheme() + "service.test.example";
        } else {
            return SchemeHelper.getScheme() + "service.example";
        }
    }

    static PostApis create() {
        return ApiServiceFactory.getInstance().createService(getBaseUrl(), PostApis.class);
    }

    @GET("/android/community/list")
    Observable<BaseRsp<List<CommunityInfo>>> getUserCommunityInfoList(@Query("num") int num, @Query("timestamp") long timestamp);

    @POST("/android/post/upload")
    Observable<BaseRsp<Post>> uploadPost(@Body PostRequest request);

    @GET("/android/user/mainpage/info")
    Observable<BaseRsp<UserMainPageInfo>> getUserMainPageInfo(@Query("ownerId") long ownerId);
}
