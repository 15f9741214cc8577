package com.vallenix.android.uni.api;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;

/**
 * The launch ads of a course set, sized for the screen; the splash shows one whose time window
 * holds the present.
 */
public interface AdLauncherApi {

    /**
     * The plain adapter (type 0): the request runs on the subscribing thread, as the splash reads
     * the cached ads with blockingSingle on the main thread and the preload picks its own scheduler.
     */
    static AdLauncherApi create() {
        return ApiServiceFactory.getInstance(0).createService(ApiHosts.getBaseUrl(), AdLauncherApi.class);
    }

    @GET("/android/{prefix}/launcher/ads")
    Observable<ApiResult> getAdLauncher(@Path("prefix") String prefix,
                                        @Query("width") int width,
                                        @Query("height") int height,
                                        @Header("Cache-Control") String cacheControl);

    class ApiResult {
        private List<DatasEntity> datas;

        public List<DatasEntity> getDatas() {
            return datas;
        }

        /**
         * One ad: its image and the time window (milliseconds) in which it may show.
         */
        public static class DatasEntity {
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
