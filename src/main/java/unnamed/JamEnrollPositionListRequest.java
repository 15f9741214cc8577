/*
 * Fetches the v3 enroll position list for a jam and an auth type. It decodes the JSON body with
 * Gson into Result2, whose metas field holds the positions, and returns 60 from getTimeout.
 */
package unnamed;

import com.vallenix.android.gwy.mkds.data.JamEnrollPositionMeta;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

public class JamEnrollPositionListRequest extends SimpleApi<ParamForm.EmptyParamForm, JamEnrollPositionListRequest.Result2> {

    public JamEnrollPositionListRequest(int jamId, String authType) {
        super(JamEnrollUrls.getEnrollPositionV3Url(jamId, authType), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Result2 decodeResponse(String body) throws DecodeResponseException {
        return JsonUtils.getGson().fromJson(body, Result2.class);
    }

    @Override
    public int getTimeout() {
        return 60;
    }

    /**
     * Gson fills this inner class through its metas field; metas stays null when the body lacks
     * it, which MkdsEnrollPositionRepository checks for.
     */
    public class Result2 {
        List<JamEnrollPositionMeta> metas;

        public List<JamEnrollPositionMeta> getMetas() {
            return metas;
        }
    }
}
