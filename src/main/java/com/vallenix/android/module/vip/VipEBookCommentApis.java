/*
 * Retrofit interface for e-book comments: it fetches the user's own comment, pages through
 * comments with len and start, and adds a comment.
 */
package com.vallenix.android.module.vip;

import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.EBookComment;
import unnamed.KeUrls;

public interface VipEBookCommentApis {

    @GET("/android/v3/user_ebook_comment/my")
    Observable<BaseRsp<EBookComment>> myComment(@Query("ebook_content_id") int ebookContentId);

    @GET("/android/v3/user_ebook_comment/list")
    Observable<BaseRsp<List<EBookComment>>> commentList(@Query("ebook_content_id") int ebookContentId, @Query("len") int len, @Query("start") long start);

    @POST("/android/v3/user_ebook_comment/add")
    Observable<BaseRsp<Boolean>> addComment(@Query("comment") String comment, @Query("ebook_content_id") int ebookContentId, @Query("score") int score);

    /**
     * Builds the service on the KeUrls base URL current at this call.
     */
    static VipEBookCommentApis create() {
        return ApiServiceFactory.getInstance().createService(KeUrls.getKeBaseUrl(), VipEBookCommentApis.class);
    }
}
