/*
 * Fetches the avatar URL through a Retrofit service and caches it in a static field, which later
 * calls without refresh return at once.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.retrofit.data.BaseRsp;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The signed-in user's avatar URL from the account (hera) service. The URL is kept once fetched;
 * getAvatarUrl(true) fetches it again.
 */
public final class AvatarApi {

    interface Service {
        @GET("/android/userinfo/avatar")
        Observable<BaseRsp<String>> getAvatar();
    }

    /**
     * Volatile, so a URL stored by doOnNext on one thread is seen by callers on other threads.
     * Null means nothing has been fetched yet.
     */
    private static volatile String avatarUrl;

    private AvatarApi() {
    }

    public static Observable<String> getAvatarUrl() {
        return getAvatarUrl(false);
    }

    public static Observable<String> getAvatarUrl(boolean refresh) {
        if (!refresh && avatarUrl != null) {
            return Observable.just(avatarUrl);
        }
        // The host is the staging or production one, chosen by the dev flag. The cache is set only
        // when a URL is emitted, so an Observable that no one subscribes to leaves it unchanged.
        return ApiServiceFactory.getInstance().createService(SchemeHelper.getScheme()
                        + (FbAppConfig.getInstance().isDev() ? "hera-webapp.staging.example" : "hera-webapp.prod.example"),
                        Service.class).getAvatar()
                .map(BaseRsp::getData)
                .doOnNext(url -> avatarUrl = url);
    }
}
