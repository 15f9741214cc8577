/*
 * Retrofit interface for phone, password and email login and account requests, all sent to a host
 * that getHost picks from the dev flag. Calls typed Response<Void> carry their result only in the
 * HTTP status, so callers read the response code. The others wrap their data in BaseRsp.
 */
package com.vallenix.android.module.account;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.account.user.data.EditPassword;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;
import io.reactivex.Observable;

public interface LoginApi {
    /**
     * Exposed on its own so code outside create can build URLs on the same staging or production
     * host.
     */
    static String getHost() {
        return SchemeHelper.getScheme() +
                (FbAppConfig.getInstance().isDev() ? "login.staging.example" : "login.prod.example");
    }

    static LoginApi create() {
        return ApiServiceFactory.getInstance().createService(getHost(), LoginApi.class);
    }

    /**
     * A HEAD request has no body, so whether the phone is registered can be told only from the
     * status code.
     */
    @HEAD("/android/users")
    Observable<Response<Void>> checkUser(
            @Query("phone") String phone
    );

    /**
     * The verification target goes in "info" and its purpose in "type", both as query parameters.
     */
    @POST("/android/users/phone/verification")
    Observable<Response<Void>> sendVerification(
            @Query("info") String identifyCode,
            @Query("type") String type
    );

    /**
     * Every entry of params is sent as a form field, so callers choose the login field names.
     */
    @FormUrlEncoded
    @POST("/android/users/loginV2")
    Observable<BaseRsp<User>> passwordLogin(
            @FieldMap Map<String, String> params
    );

    /**
     * Binds the tourist identified by touristToken to the phone, using the verification code and
     * token, and returns the resulting User.
     */
    @POST("/android/tourist/bindV2")
    Observable<BaseRsp<User>> touristBind(
            @Query("phone") String phone,
            @Query("verification") String verification,
            @Query("token") String token,
            @Query("touristToken") String touristToken
    );

    /**
     * persistent=true is fixed in the path, and Retrofit appends the phone, verification and token
     * query parameters after it.
     */
    @POST("/android/users/quicklogin?persistent=true")
    Observable<BaseRsp<User>> quickLogin(
            @Query("phone") String phone,
            @Query("verification") String verification,
            @Query("token") String token
    );

    /**
     * Form-encoded check of a phone and its verification code; the server's answer comes back as a
     * string in BaseRsp.
     */
    @FormUrlEncoded
    @POST("/android/users/phone/verification/token")
    Observable<BaseRsp<String>> validatePhone(
            @Field("phone") String phone,
            @Field("verification") String verification
    );

    @POST("/android/users/phone/resetV2")
    Observable<Response<Void>> resetPhone(
            @Query("phone") String phone,
            @Query("verification") String verification,
            @Query("token") String token
    );

    /**
     * Like checkUser, this returns no body, so whether the code is valid for the phone shows only
     * in the status.
     */
    @HEAD("/android/users/phone/verification")
    Observable<Response<Void>> checkVerification(
            @Query("phone") String phone,
            @Query("verification") String verification
    );

    @GET("/android/users/password/exist")
    Observable<Response<Void>> checkPasswordExists();

    @FormUrlEncoded
    @POST("/android/users/password/reset")
    Observable<Response<Void>> resetPassword(
            @Field("phone") String phone,
            @Field("password") String password,
            @Field("verification") String verification
    );

    @FormUrlEncoded
    @POST("/android/users/validate-email")
    Observable<BaseRsp<String>> validateEmail(
            @Field("email") String email,
            @Field("password") String password
    );

    /**
     * The EditPassword body is serialized by the converter that ApiServiceFactory configures.
     */
    @PUT("/android/user/password")
    Observable<Response<Void>> editPassword(
            @Body EditPassword editPassword
    );
}
