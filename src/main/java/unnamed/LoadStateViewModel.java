/*
 * Holds two observable flags, loading and error, for screens to observe; this class never sets
 * them, so their values come from callers.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class LoadStateViewModel extends ViewModel {

    /**
     * 加载状态
     */
    private MutableLiveData<Boolean> loadingState = new MutableLiveData<>();

    private MutableLiveData<Boolean> errorState = new MutableLiveData<>();

    public MutableLiveData<Boolean> getLoadingState(){
        return loadingState;
    }

    public MutableLiveData<Boolean> getErrorState() {
        return errorState;
    }
}
