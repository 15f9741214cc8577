/*
 * Loads user portal data from the pk index URL for a tips key with an empty form and parses the
 * whole body into PKUserPortal, through the overridable decodeUserPortal hook.
 */
package unnamed;

import com.vallenix.android.module.pk.data.PKUserPortal;
import com.vallenix.android.network.exception.DecodeResponseException;

public class PKUserPortalRequest extends SimpleApi<ParamForm.EmptyParamForm, PKUserPortal> {

    public PKUserPortalRequest(String tipsKey) {
        super(
                PkUrls.buildIndexUrl(tipsKey),
                ParamForm.EMPTY_FORM_INSTANCE
        );
    }

    @Override
    public PKUserPortal decodeResponse(String rsp) throws DecodeResponseException {
        return decodeUserPortal(rsp);
    }

    protected PKUserPortal decodeUserPortal(String rsp) throws DecodeResponseException {

        return GsonHelper.getGson().fromJson(rsp, PKUserPortal.class);
    }

}
