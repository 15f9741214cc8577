/*
 * Logs a member event tagged with a way property when the returned states are non-empty and
 * MemberRepository finds neither a current nor a past membership among them.
 */
package unnamed;

import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.Collection;

public class MemberStateObserver extends ApiObserverNew<Collection<UserMemberState>> {

    @Override
    public void onData(Collection<UserMemberState> userMemberStates) {
        if (userMemberStates != null && userMemberStates.size() > 0 &&
                !MemberRepository.getInstance().hasMemberIn(userMemberStates) &&
                !MemberRepository.getInstance().hasEverBeenMember(userMemberStates)) {
            EventTracker.logEvent(10012907L, "way", "我的会员");
        }
    }
}
