package unnamed;

import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.VersionInfo;

import org.json.JSONObject;

/**
 * Abstract request for the app's version info, decoding the JSON object into VersionInfo with a
 * four-hour cache time.
 */
public abstract class VersionInfoRequest extends JsonObjectApi<VersionInfo> {

    public static String buildUrl() {
        // The URL is the web URL, then the app config's secret key, then "/versions", read when
        // the request is built.
        return String.format("%s/%s/versions", ApiHosts.getWebUrl(), FbAppConfig.getInstance().getSecretKey());
    }

    @Override
    protected VersionInfo decodeObject(JSONObject jsonObj) throws DecodeResponseException {
        return parseVersionInfo(jsonObj);
    }

    public VersionInfoRequest() {
        super(buildUrl(), ParamForm.EMPTY_FORM_INSTANCE);
    }

    /**
     * Subclasses can override this to change how the object is mapped.
     */
    protected VersionInfo parseVersionInfo(JSONObject jsonObj) throws DecodeResponseException {
        return JsonMapper.fromJsonObject(jsonObj, VersionInfo.class);
    }

    @Override
    public String getTag() {
        return VersionInfoRequest.class.getSimpleName();
    }

    @Override
    public int getCacheSeconds() {
        // 14400 seconds is 4 hours.
        return 14400;
    }
}
