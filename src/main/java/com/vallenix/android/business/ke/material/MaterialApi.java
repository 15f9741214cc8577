/*
 * Retrofit interface that fetches a lecture material's download path from the live-replay host.
 * create builds the root from the scheme and a dev or production host and always uses factory
 * instance 0. The response wraps a Url body.
 */
package com.vallenix.android.business.ke.material;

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
        String host = FbAppConfig.getInstance().isDev() ? "live.test-site.example" : "live.site.example";
        String root = String.format("%s%s/", SchemeHelper.getScheme(), host);
        return ApiServiceFactory.getInstance(0).createService(root, MaterialApi.class);
    }

    @GET("/android/{keCourse}/v3/livereplay/materials/{materialId}/path")
    Single<BaseRsp<Url>> getMaterialUrl(@Path("keCourse") String keCourse,
                                                @Path("materialId") String materialId,
                                                @Query("biz_type") int bizType,
                                                @Query("biz_id") long bizId);

    /**
     * Response body holding one url and a list of urls. It has no setters, so its values come only
     * from the parsed response and may be null when a field is absent.
     */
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
