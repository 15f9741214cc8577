package com.vallenix.android.module.wallet;

import com.vallenix.android.module.wallet.coupon.data.ExchangeCoupon;
import com.vallenix.android.module.wallet.coupon.data.ExchangeData;
import com.vallenix.android.module.wallet.data.ScholarshipItemBean;
import com.vallenix.android.module.wallet.data.UserWalletBean;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import unnamed.ApiServiceFactory;
import unnamed.KeUrls;

/**
 * The user's wallet on the ke host: balance, points and redeem codes, the scholarship entries,
 * exchanging balance for coupons, and withdrawing the balance.
 */
public interface WalletApi {

    static WalletApi createApi() {
        return ApiServiceFactory.getInstance().createService(KeUrls.getKeBaseUrl() + "/", WalletApi.class);
    }

    @GET("/android/v3/wallet/user_wallet")
    Observable<BaseRsp<UserWalletBean>> userWallet();

    /**
     * count entries from offset onwards, newest first.
     */
    @GET("/android/v3/wallet/scholarships")
    Observable<BaseRsp<List<ScholarshipItemBean>>> scholarshipList(@Query("count") int count,
                                                                 @Query("offset") int offset);

    /** The balance and the coupons it can be exchanged for. */
    @GET("/android/v3/wallet/exchange/coupons")
    Observable<BaseRsp<ExchangeData>> exchangeData();

    @FormUrlEncoded
    @POST("/android/v3/wallet/exchange")
    Observable<BaseRsp<Boolean>> exchangeCoupon(@Field("coupon_id") int couponId);

    /** The coupons the user has exchanged. */
    @GET("/android/v3/wallet/exchange/history")
    Observable<BaseRsp<List<ExchangeCoupon>>> exchangeHistory();

    @FormUrlEncoded
    @POST("/android/v3/wallet/withdraw")
    Observable<BaseRsp<Boolean>> withdraw(@Field("amount") int amountCent);
}
