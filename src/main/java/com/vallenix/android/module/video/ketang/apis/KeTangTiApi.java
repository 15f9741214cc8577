/*
 * Posts an exercise's status through Retrofit to a base URL built from ApiHosts and a platform
 * segment. The shenlun variant adds payRule on the same path. Both calls return a bare Response,
 * so callers read only the HTTP status.
 */
package com.vallenix.android.module.video.ketang.apis;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import unnamed.ApiServiceFactory;
import io.reactivex.Observable;
import unnamed.ApiHosts;

public interface KeTangTiApi {

    static KeTangTiApi create(String platform) {
        return ApiServiceFactory.getInstance().createService(buildUrl(platform), KeTangTiApi.class);
    }

    static String buildUrl(String platform) {
        // Endpoint paths have no leading slash, so they are appended after the platform segment:
        // platform p and exercise 42 post to base/android/p/async/exercises/42/submit.
        return String.format("%s/android/%s/", ApiHosts.getBaseUrl(), platform);
    }

    @FormUrlEncoded
    @POST("async/exercises/{exerciseId}/submit")
    Observable<Response<Void>> exerciseSubmit(@Path("exerciseId") long exerciseId, @Field("status") int status);

    @FormUrlEncoded
    @POST("async/exercises/{exerciseId}/submit")
    Observable<Response<Void>> shenlunExerciseSubmit(@Path("exerciseId") long exerciseId, @Field("status") int status,
                                                  @Field("payRule") int payRule);
}
