/*
 * Requests a module config by id and parses the response text into a MenuInfo with the compact
 * Gson instance.
 */
package unnamed;

import com.vallenix.android.module.home.menu.MenuInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

public class ModuleConfigRequest extends SimpleApi {
    private final int configId;
    private String prefix;
    private int type;

    @Override
    public int getTimeout() {
        return 600;
    }

    public ModuleConfigRequest(String prefix, int type, int configId) {
        // The URL is the API host for prefix, then /course/module/config/ and the id, so id 7 ends
        // in /course/module/config/7; the request is sent with the empty form.
        super(String.format("%s/course/module/config/%d", ApiHosts.getApiHost(prefix), configId), ParamForm.EMPTY_FORM_INSTANCE);
        this.prefix = prefix;
        this.type = type;
        this.configId = configId;
    }

    @Override
    public Object parseResponse(String rspText) throws DecodeResponseException {
        return parseMenuInfo(rspText);
    }

    /**
     * Subclasses can override this to change how the response text becomes a MenuInfo.
     */
    protected MenuInfo parseMenuInfo(String json) throws DecodeResponseException {
        return GsonProvider.getGsonCompact().fromJson(json, MenuInfo.class);
    }
}
