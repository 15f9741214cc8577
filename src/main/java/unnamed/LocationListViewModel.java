/*
 * Holds a list of locations in LiveData. LocationsObserver posts a response's data into the view
 * model it points to, and ResponseObserver posts whole Boolean responses into its liveData. Both
 * fields must be assigned before a response arrives.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.ke.home.location.Location;

import java.util.List;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;

public class LocationListViewModel extends ViewModel {
    private MutableLiveData<List<Location>> locations = new MutableLiveData<>();

    /**
     * The accessor is static and returns a raw MutableLiveData.
     */
    public static MutableLiveData getLocations(LocationListViewModel viewModel) {
        return viewModel.locations;
    }

    public static class LocationsObserver extends ApiObserver<BaseRsp<List<Location>>> {
        LocationListViewModel viewModel;

        @Override
        public void onData(BaseRsp<List<Location>> data) {
            // postValue lets the list be delivered from a background thread.
            LocationListViewModel.getLocations(viewModel).postValue(data.getData());
        }
    }

    public static class ResponseObserver extends ApiObserver<BaseRsp<Boolean>> {
        MutableLiveData liveData;

        @Override
        public void onData(BaseRsp<Boolean> data) {
            // The whole BaseRsp is posted, not data.getData().
            liveData.postValue(data);
        }
    }
}
