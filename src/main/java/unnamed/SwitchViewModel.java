/*
 * Holds one switch flag as live data; its value stays null until a caller sets it.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

public class SwitchViewModel extends BaseViewModel {
    private MutableLiveData<Boolean> switchState = new MutableLiveData<>();

    public MutableLiveData<Boolean> getSwitchState() {
        return switchState;
    }
}
