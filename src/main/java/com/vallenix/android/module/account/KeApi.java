package com.vallenix.android.module.account;

import com.vallenix.android.module.account.info.data.RegisterGift;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import unnamed.ApiServiceFactory;
import unnamed.KeUrls;

/**
 * The account's calls on the ke (lecture) host: the gifts a completed study profile earns.
 */
public interface KeApi {

    static KeApi getInstance() {
        return ApiServiceFactory.getInstance().createService(KeUrls.getKeBaseUrl() + "/", KeApi.class);
    }

    /** interestIds: the chosen interests' ids joined with commas. */
    @GET("/android/v3/user_gifts/interests")
    Observable<BaseRsp<List<RegisterGift>>> getGiftLectures(@Query("interest_ids") String interestIds);
}
