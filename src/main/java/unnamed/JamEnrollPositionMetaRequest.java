/*
 * Requests the enroll position tree for a tips key, either from the root or under a given parent
 * id. Each element of the returned JSON array is parsed into JamEnrollPositionMeta with the shared
 * Gson.
 */
package unnamed;

import com.vallenix.android.gwy.mkds.data.JamEnrollPositionMeta;
import com.vallenix.android.network.exception.DecodeResponseException;

public class JamEnrollPositionMetaRequest extends JsonArrayApi<ParamForm.EmptyParamForm, JamEnrollPositionMeta> {

    public JamEnrollPositionMetaRequest(String tipsKey) {
        // "0" is not empty, so the root request still carries positionId=0 in its query.
        super(PkUrls.buildEnrollTreeUrl(tipsKey, "0"), ParamForm.EMPTY_FORM_INSTANCE);
    }

    public JamEnrollPositionMetaRequest(String tipsKey, long parentId) {
        super(PkUrls.buildEnrollTreeUrl(tipsKey, String.valueOf(parentId)), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected JamEnrollPositionMeta decodeItem(Object jsonItem) throws DecodeResponseException {
        return decodeMeta(jsonItem);
    }

    protected JamEnrollPositionMeta decodeMeta(Object rsp) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(rsp.toString(), JamEnrollPositionMeta.class);
    }
}
