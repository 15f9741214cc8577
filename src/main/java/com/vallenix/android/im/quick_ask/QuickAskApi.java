/*
 * Retrofit service that posts a quick question to a teacher. create() builds the client against
 * baseUrl, whose host is chosen from the app config's dev flag and prefixed with the current
 * scheme.
 */
package com.vallenix.android.im.quick_ask;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.google.gson.JsonElement;

import retrofit2.http.Body;
import retrofit2.http.POST;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

public interface QuickAskApi {

    /**
     * Interface constants are computed once, when the interface is initialized, so a later change
     * to the dev flag does not change this URL.
     */
    String baseUrl = SchemeHelper.getScheme() +
            (FbAppConfig.getInstance().isDev() ? "keapi.test-app.example" : "keapi.app.example");


    static QuickAskApi create() {
        return ApiServiceFactory.getInstance().createService(baseUrl, QuickAskApi.class);
    }

    @POST("/primelecture/android/user_quick_questions/ask")
    Observable<BaseRsp<JsonElement>> sendQuestionToTeacher(@Body QuickAskModel model);

}
