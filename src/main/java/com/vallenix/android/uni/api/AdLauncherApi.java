package com.vallenix.android.uni.api;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;

/**
 * The launch ads of a course set, sized for the screen. The caller's Cache-Control header decides
 * whether the answer may come from the HTTP cache only (welcome screen) or be fetched (preload).
 */
public interface AdLauncherApi {

    @GET("/android/{prefix}/launcher/ads")
    Observable<ApiResult> getAdLauncher(@Path("prefix") String prefix,
                                        @Query("width") int width,
                                        @Query("height") int height,
                                        @Header("Cache-Control") String cacheControl);

    static AdLauncherApi create() {
        return ApiServiceFactory.getInstance().createService(ApiHosts.getBaseUrl(), AdLauncherApi.class);
    }

    class ApiResult extends BaseData {
        private List<DatasEntity> datas;

        public List<DatasEntity> getDatas() {
            return datas;
        }

        /**
         * One ad, shown only between its start and end time (milliseconds).
         */
        public static class DatasEntity extends BaseData {
            private String imageUrl;
            private long startTime;
            private long endTime;

            public String getImageUrl() {
                return imageUrl;
            }

            public long getStartTime() {
                return startTime;
            }

            public long getEndTime() {
                return endTime;
            }
        }
    }
}
