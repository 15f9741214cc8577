/*
 * Retrofit interface against the tiku host from ApiHosts. Its one GET puts userId into the path
 * and returns the UniUser body directly, not wrapped in BaseRsp.
 */
package com.vallenix.android.business.vip;

import com.vallenix.android.business.vip.data.UniUser;

import retrofit2.http.GET;
import retrofit2.http.Path;

import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface ApiTiku {
    static String getBaseUrl() {
        return ApiHosts.getTikuHost() + "/";
    }

    static ApiTiku createService() {
        return ApiServiceFactory.getInstance().createService(getBaseUrl(), ApiTiku.class);
    }

    @GET("shenlun/users/{userId}")
    Observable<UniUser> essayLeftCount(@Path("userId") String userId);


}
