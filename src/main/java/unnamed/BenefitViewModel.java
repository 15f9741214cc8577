/*
 * Fetches a yes/no benefit flag for the product set through setProductId and caches it once a
 * response with code 1 arrives; callers observe the result through the live data. The request
 * field doubles as an in-flight guard: fetchBenefit starts a call only while no value is cached
 * and no call is pending, and both callbacks clear it so a later fetch may retry.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import io.reactivex.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.question.common.KeApi;
import com.vallenix.android.retrofit.data.BaseRsp;

/**
 * Loads whether the special benefit is available and keeps the result once loaded.
 */
public class BenefitViewModel extends ViewModel {

    private String productId;
    private Boolean benefit;
    private MutableLiveData<Boolean> benefitLiveData = new MutableLiveData<>();
    private Disposable request;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public MutableLiveData<Boolean> getBenefitLiveData() {
        return benefitLiveData;
    }

    public Boolean getBenefit() {
        return benefit;
    }

    synchronized
    public void fetchBenefit(){
        // A cached value is posted again so an observer that subscribed late still receives it.
        if (benefit != null) {
            benefitLiveData.postValue(benefit);
            return;
        }
        if (request != null) {
            return;
        }
        request = ApiServiceFactory.getInstance().createService(
            KeApi.getBaseUrl(), KeApi.class
        ).keSpecialBenefit(productId).subscribe(this::onBenefitLoaded, this::onBenefitError);
    }

    private void onBenefitLoaded(BaseRsp<Boolean> rsp) throws Exception {
        request = null;
        // Any other code leaves benefit null, so the next fetchBenefit sends a new request.
        if (rsp.getCode() != 1) {
            return;
        }
        benefit = rsp.getData();
        benefitLiveData.postValue(benefit);
    }

    private void onBenefitError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        request = null;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (request != null) {
            request.dispose();
            request = null;
        }
    }
}
