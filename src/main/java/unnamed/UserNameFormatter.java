package unnamed;

import com.vallenix.android.module.vip.punchclock.data.UserPunchRanking;

/**
 * The name shown for a ranked user: the nickname, or "" when there is none.
 */
public class UserNameFormatter {

    public static String getDisplayName(UserPunchRanking.UserInfo userInfo) {
        return userInfo == null || userInfo.nickName == null ? "" : userInfo.nickName;
    }
}
