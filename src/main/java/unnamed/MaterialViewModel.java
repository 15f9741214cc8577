/*
 * Holds the reading material for a screen and fetches it by id. loadMaterial requests the material
 * list for one id and publishes only the first entry to the LiveData. An empty or null response
 * leaves the current value unchanged, and errors go to the base observer's handling.
 */
package unnamed;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.module.kaoyan.readtrain.ReadTrainApis;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.List;
import androidx.lifecycle.MutableLiveData;

public class MaterialViewModel extends BaseViewModel {
    private MutableLiveData<Material> materialLiveData = new MutableLiveData<>();

    public MutableLiveData<Material> getMaterialLiveData() {
        return materialLiveData;
    }

    public void loadMaterial(String apiKey, int materialId) {
        ReadTrainApis.create(apiKey).materials(String.valueOf(materialId))
                .subscribe(new ApiObserverNew<List<Material>>() {
                    @Override
                    public void onData(List<Material> data) {
                        if (CollectionUtils2.isNotEmpty(data)) {
                            // postValue works from any thread, and no scheduler switch is applied
                            // to this request.
                            materialLiveData.postValue(data.get(0));
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                    }
                });
    }
}
