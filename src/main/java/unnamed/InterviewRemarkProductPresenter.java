/*
 * Loads the remark products from the server and publishes them through LiveData, with one item
 * marked selected. Observers get null after an error or an empty or unsuccessful response.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.module.interview_qa.pay.InterviewPayApis;
import com.vallenix.android.module.interview_qa.pay.remark.InterviewRemarkProductInfo;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

/**
 * 批改商品
 */

public class InterviewRemarkProductPresenter extends BaseViewModel {

    /**
     * Holds null after a failed or empty load, so observers must handle null as well as a list.
     */
    private MutableLiveData<List<InterviewRemarkProductInfo>> productList =
            new MutableLiveData<>();

    public MutableLiveData<List<InterviewRemarkProductInfo>> getProductList() {
        return productList;
    }

    public void loadProductList() {
        // Results arrive on the main scheduler, which setValue requires.
        InterviewPayApis.createApi()
                .getInterviewProductList()
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver2<BaseRsp<List<InterviewRemarkProductInfo>>>() {
                    @Override
                    public void onNext(BaseRsp<List<InterviewRemarkProductInfo>> rsp) {
                        super.onNext(rsp);
                        if (rsp != null && rsp.isSuccess() && !CollectionUtils
                                .isEmpty(rsp.getData())) {
                            boolean selected = false;
                            for (InterviewRemarkProductInfo info : rsp.getData()) {
                                info.setContentType(10);
                                // Only the first recommended item is selected: if items B and C
                                // are both recommended, only B is.
                                if (info.isRecommend() && !selected) {
                                    info.setSelected(true);
                                    selected = true;
                                }
                            }
                            if (!selected) {
                                // With no recommended item the first one is selected; the list is
                                // non-empty here, so index 0 exists.
                                rsp.getData().get(0).setSelected(true);
                            }
                            productList.setValue(rsp.getData());
                        } else {
                            productList.setValue(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An error publishes null, the same as an unsuccessful response.
                        productList.setValue(null);
                    }
                });
    }
}
