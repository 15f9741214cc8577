/*
 * Exposes a single Boolean LiveData flag; this class never sets it, so its value comes only from
 * callers of getFlagLiveData.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

public class PlayStateViewModel extends BaseViewModel {
    private MutableLiveData<Boolean> flagData = new MutableLiveData<>();

    public MutableLiveData<Boolean> getFlagLiveData() {
        return flagData;
    }
}
