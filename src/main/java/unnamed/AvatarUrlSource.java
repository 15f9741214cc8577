package unnamed;

import com.tencent.imsdk.TIMUserProfile;

import io.reactivex.Observable;

/**
 * The signed-in user's avatar URL, as the IM profile has it.
 */
public class AvatarUrlSource {

    public static Observable<String> getAvatarUrl() {
        return FriendProfileLoader.loadSelfProfile().map(TIMUserProfile::getFaceUrl);
    }
}
