package unnamed;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.retrofit.data.BaseRsp;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The user's own profile data on the user-info service (the host HeraApi uploads avatars to).
 */
public class UserInfoApis {

    interface Service {
        @GET("/android/userinfo/avatar")
        Observable<BaseRsp<String>> avatarUrl();
    }

    /** The avatar url of the logged-in user. */
    public static Observable<String> getAvatarUrl() {
        return ApiServiceFactory.getInstance()
                .createService(SchemeHelper.getScheme() + (FbAppConfig.getInstance().isDev()
                        ? "hera-webapp.staging.example" : "hera-webapp.prod.example"), Service.class)
                .avatarUrl()
                .map(BaseRsp::getData);
    }
}
