package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Per member type, whether the user chose to see all of its benefits.
 */
public class MemberViewModel extends ViewModel {

    private final MutableLiveData<Map<Integer, Boolean>> liveData = new MutableLiveData<>(new HashMap<>());

    public MutableLiveData<Map<Integer, Boolean>> getLiveData() {
        return liveData;
    }

    public void putSelection(int memberType, boolean shown) {
        Map<Integer, Boolean> map = new HashMap<>(liveData.getValue());
        map.put(memberType, shown);
        liveData.setValue(map);
    }
}
