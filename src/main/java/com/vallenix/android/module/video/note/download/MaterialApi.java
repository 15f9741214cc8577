/*
 * Builds a Retrofit service that asks the live host for a material's download path, answered as
 * BaseRsp wrapping a Url with a single url and a url list. create picks the dev or release host
 * from FbAppConfig, prefixes the scheme from SchemeHelper and takes the factory instance for
 * argument 0.
 */
package com.vallenix.android.module.video.note.download;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import io.reactivex.Single;
import unnamed.SchemeHelper;

public interface MaterialApi {
    static MaterialApi create() {
        String prefix = FbAppConfig.getInstance().isDev() ? "live.test.example" : "live.example";
        String baseUrl = SchemeHelper.getScheme() + prefix + "/";
        ApiServiceFactory apiClient = ApiServiceFactory.getInstance(0);
        return apiClient.createService(baseUrl, MaterialApi.class);
    }

    /**
     * The leading slash makes this path absolute, so Retrofit resolves it from the host root
     * rather than appending it to the base path; kePrefix and ezTableId fill the two path
     * segments.
     */
    @GET("/android/{keCourse}/v3/livereplay/materials/{materialId}/path")
    Single<BaseRsp<Url>> getMaterialUrl(
            @Path("keCourse") String kePrefix,
            @Path("materialId") String ezTableId,
            @Query("biz_type") int bizType,
            @Query("biz_id") long bizId
    );

    class Url extends BaseData {
        private String url;
        private List<String> urls;

        public String getUrl() {
            return url;
        }

        public List<String> getUrls() {
            return urls;
        }
    }
}
