/*
 * A request with an empty form, sent to the address CourseSetUrl builds from the user version. The
 * shared Gson maps the whole JSON body onto a JamReportBrief, and apiName returns the class's
 * simple name.
 */
package unnamed;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.common.network.api.AbsGetJsonApi;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.mkds.data.JamReportBrief;

import org.json.JSONObject;

/**
 * The mock-exam reports (briefs) that came out after the user version the app holds.
 */
public class JamBriefApi extends AbsGetJsonApi<FbEmptyConst.EMPTY_FORM, JamReportBrief> {

    public JamBriefApi(long userVersion) {
        super(CourseSetUrl.jamBriefReportsUrl(userVersion), FbEmptyConst.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected JamReportBrief decodeJson(JSONObject json) throws DecodeResponseException {
        // Turns the parsed object back into a string so Gson can map it.
        return GsonProvider.getGson().fromJson(json.toString(), JamReportBrief.class);
    }

    @Override
    protected String apiName() {
        return JamBriefApi.class.getSimpleName();
    }
}
