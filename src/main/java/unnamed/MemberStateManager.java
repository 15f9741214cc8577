package unnamed;

import com.vallenix.android.business.vip.data.UserMemberState;

import java.util.Collection;

import io.reactivex.Observable;

/**
 * The user's member states, fetched once and shared by the member centre's pages until cleared
 * (the centre clears them when it closes or a member state changes).
 */
public class MemberStateManager {

    private static final MemberStateManager instance = new MemberStateManager();

    private volatile Collection<UserMemberState> states;

    public static MemberStateManager getInstance() {
        return instance;
    }

    public Observable<Collection<UserMemberState>> getStates() {
        Collection<UserMemberState> cached = states;
        if (cached != null) {
            return Observable.just(cached);
        }
        return MemberRepository.getInstance().getAllMemberStates().doOnNext(result -> states = result);
    }

    public void clear() {
        states = null;
    }
}
