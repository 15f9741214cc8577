/*
 * Loads the prime entrance for a source and exposes it as LiveData. loadPrimeEntrance requests on
 * the io scheduler, handles the reply on the main thread, and posts the data on success. A null
 * response, an unsuccessful response or an error posts null, so observers must treat null as no
 * entrance.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.uni.feature.prime_entrance.api.PrimeEntranceKeApis;
import com.vallenix.android.uni.feature.prime_entrance.data.PrimeEntrance;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PrimeEntranceViewModel extends ViewModel {

    /**
     * Each load replaces the value; it stays unset until the first load completes.
     */
    private MutableLiveData<PrimeEntrance> primeEntrance = new MutableLiveData<>();

    public MutableLiveData<PrimeEntrance> getPrimeEntrance2() {
        return primeEntrance;
    }

    public void loadPrimeEntrance(String source) {
        PrimeEntranceKeApis.create()
                .getPrimeEntrance(source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver2<BaseRsp<PrimeEntrance>>() {
                    @Override
                    public void onNext(BaseRsp<PrimeEntrance> primeEntranceBaseRsp) {
                        super.onNext(primeEntranceBaseRsp);
                        if (primeEntranceBaseRsp == null || !primeEntranceBaseRsp.isSuccess()) {
                            primeEntrance.postValue(null);
                        } else {
                            primeEntrance.postValue(primeEntranceBaseRsp.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        primeEntrance.postValue(null);
                    }
                });
    }

    /**
     * Builds the view model without arguments and casts it to the requested class; the cast is
     * unchecked, so asking for another ViewModel class only fails where the result is used as that
     * class.
     */
    public static class Factory implements ViewModelProvider.Factory {

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new PrimeEntranceViewModel();
        }
    }
}
