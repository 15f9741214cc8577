/*
 * Requests one result detail by posting a sheet id, plus the token when present, to the history
 * detail URL, and parses the body into PKResult with the shared Gson.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.module.pk.data.PKResult;
import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * 结果详情
 */
public class PKResultRequest extends SimpleApi<ParamForm, PKResult> {

    public PKResultRequest(String tipsKey, int sheetId, String paramToken) {
        super(
                PkUrls.buildHistoryDetailUrl(tipsKey),
                buildForm(sheetId, paramToken)
        );
    }

    @Override
    public PKResult decodeResponse(String rsp) throws DecodeResponseException {
        return decodeResult(rsp);
    }

    protected PKResult decodeResult(String rsp) throws DecodeResponseException {

        return GsonHelper.getGson().fromJson(rsp, PKResult.class);
    }

    private static ParamForm buildForm(int sheetId, String paramToken) {
        ParamForm form = new ParamForm();
        form.addParam("sheetId", sheetId);
        // A null or empty token leaves paramToken out, so the form then holds only sheetId.
        if (!TextUtils.isEmpty(paramToken)) {
            form.addParam("paramToken", paramToken);
        }

        return form;
    }
}
