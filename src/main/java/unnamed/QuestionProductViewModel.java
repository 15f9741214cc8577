/*
 * Loads the products on offer for one question and publishes them through the LiveData from
 * getProducts. The request runs on the IO scheduler and its result is handled on the main thread.
 * Each product gets the bizContext, and the first recommended product, or else the first product,
 * is marked selected. Any failure, empty list or error posts null. The nested factory passes
 * questionId and bizContext to the model when a ViewModelProvider creates it.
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

public class QuestionProductViewModel extends BaseViewModel {

    private MutableLiveData<List<MomentProductInfo>> productsLiveData;
    private String bizContext;
    private long questionId;

    public QuestionProductViewModel(long questionId, String bizContext) {
        this.questionId = questionId;
        productsLiveData = new MutableLiveData<>();
        this.bizContext = bizContext;
    }

    public MutableLiveData<List<MomentProductInfo>> getProducts(){
        return productsLiveData;
    }

    public void loadQuestionProducts() {
        MomentPayApis.createApi().getQuestionProductList(questionId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<BaseRsp<List<MomentProductInfo>>>() {
                    @Override
                    public void onNext(BaseRsp<List<MomentProductInfo>> o) {
                        super.onNext(o);
                        // Null responses, failed flags and empty lists all skip to posting null
                        // below.
                        if(o != null && o.isSuccess() && !CollectionUtils.isEmpty((Collection<?>) o.getData())){
                            // Only the first recommended product is selected. When recommended
                            // products sit at indexes 2 and 4, only index 2 is marked.
                            boolean hasSelect = false;
                            for(MomentProductInfo momentProductInfo : o.getData()){
                                momentProductInfo.setBizContext(bizContext);
                                if(momentProductInfo.isRecommend() && !hasSelect){
                                    momentProductInfo.setSelected(true);
                                    hasSelect = true;
                                }
                            }

                            // Default selection when nothing is recommended, so a posted list is
                            // never left without a selected product.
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
                        // Errors also post null, so observers see the same value for a failed
                        // request and for an empty result.
                        productsLiveData.postValue(null);
                    }
                });
    }

    public static class QuestionProductViewModelFactory implements ViewModelProvider.Factory{

        private long questionId;
        private final String bizContext;

        public QuestionProductViewModelFactory(long questionId, String bizContext) {
            this.questionId = questionId;
            this.bizContext = bizContext;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> aClass) {
            // The requested class is ignored; a QuestionProductViewModel is always built and cast
            // to T.
            return (T) new QuestionProductViewModel(questionId, bizContext);
        }
    }

}
