/*
 * Retrofit interface for user-info requests such as avatar upload, nickname check and subject
 * cities; create picks the staging or production host from the dev flag.
 */
package com.vallenix.android.module.account;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.account.subject.City;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;
import io.reactivex.Observable;

public interface HeraApi {

    static HeraApi create() {
        return ApiServiceFactory.getInstance().createService(SchemeHelper.getScheme() +
                (FbAppConfig.getInstance().isDev() ? "hera-webapp.staging.example" : "hera-webapp.prod.example"), HeraApi.class);
    }

    /**
     * Multipart upload of one file part; the response data carries no fields beyond BaseData.
     */
    @Multipart
    @POST("/android/userinfo/images/upload")
    Observable<BaseRsp<BaseData>> uploadAvatar(
            @Part MultipartBody.Part file);

    /**
     * Despite its name, this only sends a GET to the check endpoint and returns a Boolean result
     * for the nickname.
     */
    @GET("/android/userinfo/nickname/check")
    Observable<BaseRsp<Boolean>> updateNick(
            @Query("nickName") String nickName);

    /**
     * Lists the cities under the given parentId.
     */
    @GET("/android/announcement/tag/list")
    Observable<BaseRsp<ArrayList<City>>> getSubjectCities(
            @Query("parentId") long parentId
    );

}
