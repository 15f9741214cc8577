/*
 * Looks up a user profile. If the uid equals the current chat target's id, the profile held by
 * ChatTargetInfo is used; otherwise UserProfileCache is asked. The avatar falls back to an empty
 * string, and the display name falls back to the uid when there is no profile or the nickname is
 * empty.
 */
package unnamed;

import com.tencent.imsdk.TIMUserProfile;

public class UserProfileUtils {
    public static TIMUserProfile getProfile(String uid){
        if (uid.equals(ChatTargetInfo.getInstance().getChatId())){
            return ChatTargetInfo.getInstance().getUserProfile();
        }else {
            return UserProfileCache.getInstance().getUserProfile(uid);
        }
    }

    public static String getAvatarUrl(String uid){
        TIMUserProfile profile = getProfile(uid);
        return profile == null ? "" : profile.getFaceUrl();
    }

    public static String getDisplayName(String uid){
        TIMUserProfile profile = getProfile(uid);
        if (profile == null){
            return uid;
        }
        return StringUtils.isEmpty(profile.getNickName()) ? uid : profile.getNickName();
    }
}
