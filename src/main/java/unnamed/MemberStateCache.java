/*
 * ViewModel that caches member states by key and gives each key one LiveData for observers.
 * requestMemberState allows at most one request per key at a time and marks the key while it is in
 * flight. A result is cached and pushed to that key's LiveData; success or error then clears the
 * mark, so a later call can fetch again. onData reads the LiveData made by getOrCreateSubject, so
 * that must be called for the key first.
 */
package unnamed;

import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import androidx.lifecycle.MutableLiveData;

public class MemberStateCache extends BaseViewModel {

    private Map<String, UserMemberState> memberStates = new HashMap<>();
    private Map<String, MutableLiveData<UserMemberState>> pendingSubjects = new HashMap<>();
    private Map<String, Boolean> requestingIds = new ConcurrentHashMap<>();

    public MutableLiveData<UserMemberState> getOrCreateSubject(String memberId) {
        // Repeat calls return the same LiveData, so every observer of a key shares its updates.
        if (!pendingSubjects.containsKey(memberId)) {
            pendingSubjects.put(memberId, new MutableLiveData<>());
        }

        return pendingSubjects.get(memberId);
    }

    public UserMemberState getCachedMemberState(String memberId) {
        return memberStates.get(memberId);
    }

    public synchronized void requestMemberState(String memberId) {
        // A key already in flight is ignored; synchronized together with the mark stops two
        // threads from both starting a request.
        if (requestingIds.containsKey(memberId)) {
            return;
        }
        requestingIds.put(memberId, true);

        MemberRepository.getInstance()
                .getMemberState(memberId)
                .subscribe(new ApiObserverNew<UserMemberState>() {
                    @Override
                    public void onData(UserMemberState data) {
                        memberStates.put(memberId, data);
                        // LiveData.setValue may only be called on the main thread.
                        pendingSubjects.get(memberId).setValue(data);
                        requestingIds.remove(memberId);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        // On error, neither the cache nor the LiveData changes.
                        requestingIds.remove(memberId);
                    }
                });
    }
}
