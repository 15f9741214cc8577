package unnamed;

import com.vallenix.android.ke.home.location.Location;

import java.util.List;

public class LocationListViewModel extends ms {
    private mk<List<Location>> locations;

    /**
     * Static accessor through which the response observers reach locations.
     */
    public static mk getLocations(LocationListViewModel viewModel) {
        return viewModel.locations;
    }
}
