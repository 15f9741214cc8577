/*
 * Requests the enroll position tree of a jam as a JSON array. Each array element becomes a
 * JamEnrollPositionMeta: it is turned back into text with toString and then parsed again by Gson.
 */
package unnamed;

import com.vallenix.android.gwy.mkds.data.JamEnrollPositionMeta;
import com.vallenix.android.network.exception.DecodeResponseException;

public class JamEnrollPositionRequest extends JsonArrayApi<ParamForm.EmptyParamForm, JamEnrollPositionMeta> {

    /**
     * Without a position id, the tree URL is built with positionId=0.
     */
    public JamEnrollPositionRequest(int jamId) {
        super(JamEnrollUrls.getEnrollPositionTreeUrl(jamId, 0L), ParamForm.EMPTY_FORM_INSTANCE);
    }

    public JamEnrollPositionRequest(int jamId, long positionId) {
        super(JamEnrollUrls.getEnrollPositionTreeUrl(jamId, positionId), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected JamEnrollPositionMeta decodeItem(Object body) throws DecodeResponseException {
        return parseMeta(body);
    }

    protected JamEnrollPositionMeta parseMeta(Object jsonObject) throws DecodeResponseException {
        return JsonUtils.getGson().fromJson(jsonObject.toString(), JamEnrollPositionMeta.class);
    }

}
