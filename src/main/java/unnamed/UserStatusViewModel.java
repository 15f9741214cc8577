package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.vallenix.android.training_camp.checkin.CheckInStatus;
import com.vallenix.android.training_camp.services.CampTikuApis;

/**
 * The user's status in a training camp shown on the camp home: today's check-in. One per screen
 * (ViewModelProviders), loaded once the camp's product is known.
 */
public class UserStatusViewModel extends ViewModel {

    private final MutableLiveData<CheckInStatus> checkInStatus = new MutableLiveData<>();

    public LiveData<CheckInStatus> getCheckInStatus() {
        return checkInStatus;
    }

    public void loadCheckInStatus(String tiCourse, int productId) {
        CampTikuApis.getInstance().getCheckInStatus(tiCourse, productId)
                .subscribe(status -> {
                    status.setInfo(productId, tiCourse);
                    checkInStatus.postValue(status);
                }, e -> { /* no check-in status: the home shows no check-in prompt */ });
    }
}
