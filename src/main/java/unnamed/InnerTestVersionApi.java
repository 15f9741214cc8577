package unnamed;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.common.network.api.AbsGetJsonApi;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.InnerTestVersion;

import org.json.JSONObject;

/**
 * The newest inner-test release of the app on the test distribution site (pgyer, where the home's
 * update dialog sends the download), by the app's id there. Guess: the site's app-view address.
 */
public class InnerTestVersionApi extends AbsGetJsonApi<FbEmptyConst.EMPTY_FORM, InnerTestVersion> {

    public InnerTestVersionApi(String appId) {
        super("http://www.pgyer.com/apiv1/app/view?aId=" + appId, FbEmptyConst.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected InnerTestVersion decodeJson(JSONObject json) throws DecodeResponseException {
        return GsonProvider.getGson().fromJson(json.toString(), InnerTestVersion.class);
    }

    @Override
    protected String apiName() {
        return InnerTestVersionApi.class.getSimpleName();
    }
}
