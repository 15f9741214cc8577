/*
 * Requests the brief jam report list for a given user version and maps the JSON response to
 * JamBriefReports.
 */
package unnamed;

import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.essay.feature.jam.data.JamBriefReports;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

public class JamBriefReportsRequest extends JsonObjectApi<JamBriefReports> {
    /**
     * Shared fallback that JamBriefReportCache returns when no version is stored.
     */
    public static int defaultVersion;

    public JamBriefReportsRequest(long uv) {
        super(JamUrls.getVersionLabelUrl(uv), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected JamBriefReports decodeObject(JSONObject obj) throws DecodeResponseException {
        return parseBriefReports(obj);
    }

    /**
     * Overriding this changes how the response is mapped without touching decodeObject.
     */
    protected JamBriefReports parseBriefReports(JSONObject obj) throws DecodeResponseException {
        return JsonMapper.fromJsonObject(obj, JamBriefReports.class);
    }
}
