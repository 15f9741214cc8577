package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.vallenix.android.business.vip.data.TrailMember;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared by the member centre and its pages: the user's free trials per member type (each refresh
 * makes every page reload its rights) and each page's saved scroll place.
 */
public class MemberRightsViewModel extends ViewModel {

    private final MutableLiveData<Map<Integer, TrailMember>> trialMembers = new MutableLiveData<>();
    private final MutableLiveData<Map<Integer, ScrollPosition>> positions = new MutableLiveData<>(new HashMap<>());

    public LiveData<Map<Integer, TrailMember>> getTrialMembers() {
        return trialMembers;
    }

    public MutableLiveData<Map<Integer, ScrollPosition>> getPositions() {
        return positions;
    }

    public void savePosition(int memberType, ScrollPosition position) {
        Map<Integer, ScrollPosition> map = new HashMap<>(positions.getValue());
        map.put(memberType, position);
        positions.setValue(map);
    }

    /** Without trial data the pages still load, with no trial offered. */
    public void refresh() {
        MemberRepository.getInstance().getTrialMembers()
                .subscribe(new ApiObserver2<Map<Integer, TrailMember>>() {
                    @Override
                    public void onNext(Map<Integer, TrailMember> value) {
                        super.onNext(value);
                        trialMembers.postValue(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        trialMembers.postValue(new HashMap<>());
                    }
                });
    }
}
