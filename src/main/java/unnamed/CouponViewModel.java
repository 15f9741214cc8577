package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.pay.data.CouponReceiveRsp;
import com.vallenix.android.business.pay.data.LectureRecCoupons;
import com.vallenix.android.retrofit.data.BaseRsp;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The coupons a lecture's detail offers, and receiving one of them. Each call answers with its
 * own LiveData, which gets the result, or null when the request failed.
 */
public class CouponViewModel extends ViewModel {

    /** Guess: the recommendation path is named nowhere; it sits beside the coupon receive path. */
    interface Apis {
        @GET("/android/v3/coupon/rec_coupons")
        Observable<BaseRsp<LectureRecCoupons>> recCoupons(@Query("type") int type,
                                                        @Query("content_id") long contentId,
                                                        @Query("cps_xid") String cpsXid);
    }

    public LiveData<LectureRecCoupons> loadCoupons(int type, long lectureId, String cpsXid) {
        Apis apis = ApiServiceFactory.getInstance().createService(KeUrls.getKeBaseUrl() + "/", Apis.class);
        return post(apis.recCoupons(type, lectureId, cpsXid));
    }

    public LiveData<CouponReceiveRsp> receiveCoupon(int activityId, int templateId, String logUrl) {
        return post(PayApis.createApi().couponsReceive(activityId, templateId));
    }

    private static <T> LiveData<T> post(Observable<BaseRsp<T>> request) {
        MutableLiveData<T> result = new MutableLiveData<>();
        request.subscribeOn(IoScheduler.io()).subscribe(new ApiObserver2<BaseRsp<T>>() {
            @Override
            public void onNext(BaseRsp<T> rsp) {
                super.onNext(rsp);
                result.postValue(rsp == null ? null : rsp.getData());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                result.postValue(null);
            }
        });
        return result;
    }
}
