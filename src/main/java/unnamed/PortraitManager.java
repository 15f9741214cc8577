package unnamed;

import com.vallenix.android.moment.post.PostApis;
import com.vallenix.android.moment.post.homepage.UserMainPageInfo;
import com.vallenix.android.retrofit.data.BaseRsp;

/**
 * The current user's portrait URL, read from the user's main page info and kept after the first
 * read. Calls block, so they belong off the main thread.
 */
public class PortraitManager {

    private static final PortraitManager INSTANCE = new PortraitManager();

    private volatile String portraitUrl;

    public static PortraitManager getInstance() {
        return INSTANCE;
    }

    /** With refresh false a kept URL is returned without a request. */
    public String getPortraitUrl(boolean refresh) throws Exception {
        if (!refresh && portraitUrl != null) {
            return portraitUrl;
        }
        BaseRsp<UserMainPageInfo> rsp = PostApis.create()
                .getUserMainPageInfo(UserSession.getInstance().getUserId())
                .blockingFirst();
        UserMainPageInfo info = rsp.getDataWhenSuccess();
        portraitUrl = info == null || info.getUserInfo() == null ? null : info.getUserInfo().getPortraitUrl();
        return portraitUrl;
    }
}
