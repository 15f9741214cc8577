package com.vallenix.android.training_camp.services;

import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.training_camp.buy.data.CampSet;
import com.vallenix.android.training_camp.buy.data.ProductSetList;
import com.vallenix.android.training_camp.home.CampItem;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import unnamed.ApiServiceFactory;
import unnamed.KeUrls;

/**
 * The training camp's course-side (ke) API: the user's camps, unlocking a camp and the camp
 * products on sale.
 * Guesses (no file names these paths): {@code /android/{prefix}/camp/userCamps},
 * {@code /android/camp/unlock} (POST), {@code /android/{prefix}/camp/productSets} (the sale
 * centres) and {@code /android/camp/contentSets?sale_center_id=} (a centre's product sets).
 */
public interface CampKeApis {

    static String getBaseUrl() {
        return KeUrls.getKeBaseUrl();
    }

    static String getHost() {
        return getBaseUrl();
    }

    static CampKeApis getService() {
        return ApiServiceFactory.getInstance().createService(getBaseUrl(), CampKeApis.class);
    }

    @GET("/android/{prefix}/camp/userCamps")
    Observable<BaseRsp<List<CampItem>>> getUserCamps(@Path("prefix") String prefix);

    @POST("/android/camp/unlock")
    Observable<BaseRsp<Boolean>> unlockCamp(@Query("camp_id") int campId,
                                            @Query("content_id") int contentId);

    @GET("/android/{prefix}/camp/productSets")
    Observable<BaseRsp<CampSet.SaleCenters>> getCampProductSets(@Path("prefix") String prefix);

    @GET("/android/camp/contentSets")
    Observable<BaseRsp<ProductSetList>> getProductSets(@Query("sale_center_id") long saleCenterId);
}
