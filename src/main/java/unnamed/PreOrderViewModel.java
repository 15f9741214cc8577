/*
 * Holds discount and selected-product state as LiveData and fetches pre-order information.
 * fetchPreOrderInfo builds a request with the inherited createRequestOrder and sends it with the
 * course key. It then unwraps the response envelope, so subscribers receive either the payload or
 * an ApiException error.
 */
package unnamed;

import io.reactivex.ObservableSource;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.data.PreOrderInfoWrapper;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import io.reactivex.Observable;

public class PreOrderViewModel extends CouponPayPresenter {
    private MutableLiveData<DiscountInfo> discountInfoLiveData = new MutableLiveData<DiscountInfo>();

    private MutableLiveData<SelectableProduct> payStatusLiveData = new MutableLiveData<SelectableProduct>();

    public PreOrderInfoWrapper preOrderInfo;
    public long lastRefreshTime;
    public boolean needRefresh;

    @Override
    public MutableLiveData<DiscountInfo> getDiscountHolder() {
        return discountInfoLiveData;
    }

    @Override
    public MutableLiveData<SelectableProduct> getProductHolder() {
        return payStatusLiveData;
    }

    /**
     * True once any non-null product has been set on the product holder.
     */
    public boolean hasPayStatus() {
        return payStatusLiveData.getValue() != null;
    }

    public Observable<PreOrderInfoWrapper> fetchPreOrderInfo(final String tiCourse) {
        // The request order and the API call are both created when this method runs, not when the
        // returned Observable is subscribed.
        final RequestOrder requestOrder = createRequestOrder();
        return PayApis.createApi().getPreOrderInfos(tiCourse, requestOrder)
                .flatMap(PreOrderViewModel::extractPreOrderInfo);
    }

    private static ObservableSource<PreOrderInfoWrapper> extractPreOrderInfo(BaseRsp<PreOrderInfoWrapper> rsp) throws Exception {
        // Throwing inside flatMap makes RxJava deliver the failure as onError; on success the
        // payload is emitted as a single item.
        if (rsp == null || !rsp.isSuccess()) {
            throw new ApiException(rsp.getMessage());
        }
        return Observable.just(rsp.getData());
    }
}
