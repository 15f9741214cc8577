package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallenix.android.training_camp.buy.data.CampSet;
import com.vallenix.android.training_camp.buy.data.ProductSet;
import com.vallenix.android.training_camp.services.CampKeApis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One sale centre of the camp buy page (CampBuyFragment): the centre shown, and its product sets,
 * loaded when the user buys. A failed load gives null, which ends the buy attempt.
 */
public class CampBuyViewModel {
    private final MutableLiveData<CampSet> campSet = new MutableLiveData<>();
    private final Map<Long, MutableLiveData<List<ProductSet>>> productSets = new HashMap<>();

    public CampBuyViewModel(CampSet set) {
        campSet.setValue(set);
    }

    public LiveData<CampSet> getCampSet() {
        return campSet;
    }

    public LiveData<List<ProductSet>> getProductSets(long saleCenterId) {
        MutableLiveData<List<ProductSet>> liveData = productSets.get(saleCenterId);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            productSets.put(saleCenterId, liveData);
            MutableLiveData<List<ProductSet>> target = liveData;
            CampKeApis.getService().getProductSets(saleCenterId)
                    .subscribe(rsp -> target.postValue(rsp.getData() == null ? null : rsp.getData().contentSets),
                            e -> target.postValue(null));
        }
        return liveData;
    }
}
