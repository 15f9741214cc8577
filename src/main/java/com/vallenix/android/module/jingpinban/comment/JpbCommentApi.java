/*
 * Retrofit service for the prime lecture comment endpoints. It loads comment data from a map of
 * query ids, requests image upload signs for a given count, and saves a finished comment result.
 * Every call returns an Observable of BaseRsp.
 */
package com.vallenix.android.module.jingpinban.comment;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

public interface JpbCommentApi {

    static JpbCommentApi create() {
        // The base URL is the current scheme plus the dev host when the app config reports a dev
        // build, and the production host otherwise.
        String url = SchemeHelper.getScheme() + (FbAppConfig.getInstance().isDev() ?
                "api-dev.example/primelecture/" : "api.example/primelecture/");
        return ApiServiceFactory.getInstance().createService(url, JpbCommentApi.class);
    }

    /**
     * 获取评论数据
     */
    @GET("android/user_service_comments/get")
    Observable<BaseRsp<JpbComment>> getServiceComments(@QueryMap Map<String, Long> request);

    /**
     * upload_count sets how many signs are requested, and each sign is returned in the list.
     */
    @GET("android/user_service_comments/get_image_upload_urls")
    Observable<BaseRsp<List<JpbComment.UploadImageSign>>> getUploadImageSign(
            @Query("comment_entity_id") long commentEntityId,
            @Query("comment_entity_type") long commentEntityType,
            @Query("comment_template_id") long commentTemplateId,
            @Query("user_service_id") long userServiceId,
            @Query("upload_count") int uploadCount);

    @POST("android/user_service_comments/save")
    Observable<BaseRsp<Boolean>> saveComments(@Body JpbCommentViewModel.JpbCommentResult request);
}
