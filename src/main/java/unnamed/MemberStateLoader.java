package unnamed;

import com.vallenix.android.business.vip.data.UserMemberState;

/**
 * Loads the user's state for one member type and hands it to a callback; a failed load hands
 * null.
 */
public class MemberStateLoader {

    public interface Callback {
        void onState(UserMemberState state);
    }

    public static void load(int memberType, Callback callback) {
        MemberRepository.getInstance().getMemberStateById(memberType)
                .subscribe(callback::onState, error -> callback.onState(null));
    }
}
