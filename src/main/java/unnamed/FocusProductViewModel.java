/*
 * Loads the focus product list off the main thread and publishes it through the LiveData that
 * observers get from getProducts. Each product is stamped with the bizContext given at
 * construction, and one product is marked selected before the list is posted. A failed, empty or
 * erroring request posts null, so observers must treat null as "no products". The nested factory
 * lets a ViewModelProvider build the model with that bizContext.
 */
package unnamed;

import com.vallenix.android.moment.question.pay.MomentPayApis;
import com.vallenix.android.moment.question.pay.MomentProductInfo;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.Collection;
import java.util.List;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class FocusProductViewModel extends BaseViewModel {

    private MutableLiveData<List<MomentProductInfo>> productsLiveData;
    private String bizContext;

    public FocusProductViewModel(String bizContext) {
        productsLiveData = new MutableLiveData<>();
        this.bizContext = bizContext;
    }

    public MutableLiveData<List<MomentProductInfo>> getProducts(){
        return productsLiveData;
    }

    public void loadFocusProducts(){
        MomentPayApis.createApi().getFocusProductList()
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<BaseRsp<List<MomentProductInfo>>>() {
                    @Override
                    public void onNext(BaseRsp<List<MomentProductInfo>> o) {
                        super.onNext(o);
                        // Only a successful response with a non-empty list is used; a null
                        // response, a failed flag or an empty list all post null instead.
                        if(o != null && o.isSuccess() && !CollectionUtils.isEmpty((Collection<?>) o.getData())){
                            // Only the first recommended product is selected; for [A,
                            // B(recommended), C(recommended)] only B ends up selected.
                            boolean hasSelect = false;
                            for(MomentProductInfo momentProductInfo : o.getData()){
                                momentProductInfo.setBizContext(bizContext);
                                if(momentProductInfo.isRecommend() && !hasSelect){
                                    momentProductInfo.setSelected(true);
                                    hasSelect = true;
                                }
                            }

                            // With no recommended product the first item becomes the default, so
                            // any posted non-empty list has exactly one selected item.
                            if(!hasSelect){
                                o.getData().get(0).setSelected(true);
                            }

                            productsLiveData.postValue(o.getData());
                        }else{
                            productsLiveData.postValue(null);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        productsLiveData.postValue(null);
                    }
                });
    }

    public static class FocusProductViewModelFactory implements ViewModelProvider.Factory{

        private final String bizContext;

        public FocusProductViewModelFactory(String bizContext) {
            this.bizContext = bizContext;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> aClass) {
            // aClass is never checked; the result is always a FocusProductViewModel cast to T.
            return (T) new FocusProductViewModel(bizContext);
        }
    }

}
