/*
 * Retrofit service that fetches menu items for a quiz; create() runs the caller's base URL through
 * ApiUrls.buildUrl, so each instance can target a different host.
 */
package com.vallenix.android.module.home.api;

import com.vallenix.android.module.home.menu.MenuInfo;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

import unnamed.ApiServiceFactory;
import io.reactivex.Observable;
import unnamed.ApiUrls;

public interface KaoyanHomeApis {

    static KaoyanHomeApis create(String baseUrl) {
        return ApiServiceFactory.getInstance().createService(ApiUrls.buildUrl(baseUrl), KaoyanHomeApis.class);
    }

    /**
     * The path has no leading slash, so Retrofit resolves it under the built base URL's path
     * rather than the host root.
     */
    @GET("course/miniIcon/{quizId}")
    Observable<BaseRsp<List<MenuInfo.MenuItem>>> miniIcon(@Path("quizId") int quizId);
}
