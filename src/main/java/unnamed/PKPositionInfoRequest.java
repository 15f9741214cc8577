/*
 * Fetches enroll position info for a tips key with an empty form and parses the whole body into
 * PKPositionInfo with the shared Gson. decodeResponse hands off to the protected
 * decodePositionInfo, so a subclass can change the parsing.
 */
package unnamed;

import com.vallenix.android.module.pk.data.PKPositionInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

public class PKPositionInfoRequest extends SimpleApi<ParamForm.EmptyParamForm, PKPositionInfo> {

    public PKPositionInfoRequest(String tipsKey) {
        super(
                PkUrls.buildEnrollPositionUrl(tipsKey),
                ParamForm.EMPTY_FORM_INSTANCE
        );
    }

    @Override
    public PKPositionInfo decodeResponse(String rsp) throws DecodeResponseException {
        return decodePositionInfo(rsp);
    }

    protected PKPositionInfo decodePositionInfo(String rsp) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(rsp, PKPositionInfo.class);
    }
}
