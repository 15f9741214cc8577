/*
 * Fetches CDN host settings from the server and applies them to ApiHosts: the request runs on the
 * IO scheduler, the result is delivered on the main thread, and there the image and tiku hosts are
 * replaced.
 */
package unnamed;

import com.vallenix.android.business.tiku.common.Api;
import com.vallenix.android.retrofit.data.BaseRsp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CdnConfigLoader {

    private static CdnConfigLoader instance;

    private CdnConfigLoader() {
    }

    public static CdnConfigLoader getInstance() {
        if (instance == null) {
            synchronized (CdnConfigLoader.class) {
                if (instance == null) {
                    instance = new CdnConfigLoader();
                }
            }
        }
        return instance;
    }

    public void loadCdnConfig() {
        // The config key is read from TikuConfigManager at call time, so it has to be set there
        // before loadCdnConfig runs.
        Api.createDefault()
                .cdnConfig(TikuConfigManager.getInstance().configKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listBaseRsp -> {
                    applyCdnConfig(listBaseRsp);
                }, throwable -> {
                    onCdnConfigError(throwable);
                });
    }

    private static void onCdnConfigError(Throwable throwable) throws Exception {
        // Failures are ignored.
    }

    private static void applyCdnConfig(BaseRsp<Api.CdnConfig> listBaseRsp) throws Exception {
        // Both hosts are taken from the same response, so they change together.
        Api.CdnConfig config = listBaseRsp.getDataWhenSuccess();
        ApiHosts.getInstance().setImageHost(config.image);
        ApiHosts.getInstance().setTikuHost(config.tiku);
    }

}
