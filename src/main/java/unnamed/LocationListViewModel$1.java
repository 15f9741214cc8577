package unnamed;

import com.vallenix.android.ke.home.location.Location;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;

import java.util.List;

public class LocationListViewModel$1 extends ApiObserver<BaseRsp<List<Location>>> {
    LocationListViewModel viewModel;

    @Override
    public void onData(BaseRsp<List<Location>> data) {
        // Posts whatever the response's getData returns into the view model's locations holder.
        LocationListViewModel.getLocations(viewModel).postValue(data.getData());
    }
}
