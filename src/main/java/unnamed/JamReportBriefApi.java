/*
 * Builds a GET request whose URL is made from the user version the app holds, with an empty form.
 * The JSON object in the response is turned back into text and mapped onto a JamReportBrief by the
 * shared Gson.
 */
package unnamed;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.common.network.api.AbsGetJsonApi;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.mkds.data.JamReportBrief;

import org.json.JSONObject;

/**
 * The forecast reports that came out after the user version the app holds.
 */
public class JamReportBriefApi extends AbsGetJsonApi<FbEmptyConst.EMPTY_FORM, JamReportBrief> {

    public JamReportBriefApi(long userVersion) {
        super(CourseSetUrl.forecastBriefReportsUrl(userVersion), FbEmptyConst.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected JamReportBrief decodeJson(JSONObject json) throws DecodeResponseException {
        // Gson maps from text, so the parsed JSONObject is serialized again first. Fields absent
        // from the JSON keep their defaults in the result.
        return GsonProvider.getGson().fromJson(json.toString(), JamReportBrief.class);
    }

    @Override
    protected String apiName() {
        return JamReportBriefApi.class.getSimpleName();
    }
}
