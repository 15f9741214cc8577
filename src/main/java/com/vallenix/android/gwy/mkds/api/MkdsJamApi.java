/*
 * Declares a Retrofit endpoint that loads one jam's definition by course, jam id and jam version,
 * plus a factory that chooses the dev or the static host.
 */
package com.vallenix.android.gwy.mkds.api;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.gwy.mkds.data.Jam;
import com.vallenix.android.retrofit.data.TiRsp;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

public interface MkdsJamApi {
    /**
     * Because jamVersion is part of the path, a new version gives a new URL and so skips any
     * cached copy of the older one.
     */
    @Headers("Cache-Control:max-stale=86400")
    @GET("/api/{tiCourse}/jams/cdn/{jamId}/v3/{jamVersion}")
    Observable<TiRsp<Jam>> getJam(@Path("tiCourse") String tiCourse, @Path("jamId") long jamId, @Path("jamVersion") long jamVersion);

    static MkdsJamApi createJamApi() {
        // The dev flag alone picks the host; the scheme from SchemeHelper is prefixed to form the
        // base URL.
        String host = FbAppConfig.getInstance().isDev() ? "questions-dev.example" : "questions-static.example";
        return ApiServiceFactory.getInstance(0).createService(SchemeHelper.getScheme() + host, MkdsJamApi.class);
    }
}
