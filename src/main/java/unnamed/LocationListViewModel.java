package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.ke.home.location.Location;

import java.util.List;

public class LocationListViewModel extends ViewModel {
    private MutableLiveData<List<Location>> locations = new MutableLiveData<>();

    /**
     * Static accessor through which the response observers reach locations.
     */
    public static MutableLiveData getLocations(LocationListViewModel viewModel) {
        return viewModel.locations;
    }
}
