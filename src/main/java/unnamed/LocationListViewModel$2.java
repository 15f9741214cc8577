package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;

public class LocationListViewModel$2 extends ApiObserver<BaseRsp<Boolean>> {
    MutableLiveData liveData;

    @Override
    public void onData(BaseRsp<Boolean> data) {
        // The whole BaseRsp is posted, not only its Boolean payload.
        liveData.postValue(data);
    }
}
