package unnamed;

import com.vallenix.android.abtest.data.StrategyConfig;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The experiments (A/B strategies) the signed-in user is in, from the same server as AbTestApi.
 * The other getters are the names the screens use for the same request.
 */
public interface StrategyApi {

    static StrategyApi getInstance() {
        return ApiServiceFactory.getInstance().createService(AlgoUrls.getBaseUrl(), StrategyApi.class);
    }

    static StrategyApi create() {
        return getInstance();
    }

    @GET("/android/ab/exps")
    Observable<StrategyConfig> getStrategyConfig();

    default Observable<StrategyConfig> getConfig() {
        return getStrategyConfig();
    }

    default Observable<StrategyConfig> getLoginGuide() {
        return getStrategyConfig();
    }

    default Observable<StrategyConfig> getLoginGuideStrategy() {
        return getStrategyConfig();
    }
}
