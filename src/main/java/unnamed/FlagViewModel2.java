package unnamed;

import androidx.lifecycle.MutableLiveData;

/**
 * Only exposes one Boolean holder; nothing in this class writes to it.
 */
public class FlagViewModel2 extends BaseViewModel {
    private MutableLiveData<Boolean> flagData = new MutableLiveData<>();

    public MutableLiveData<Boolean> getFlagLiveData() {
        return flagData;
    }
}
