/*
 * Loads a week report, first from a per-user preference cache keyed by week and version, then from
 * the network with a blocking GET. A fetched report is stored as JSON for the next call. The
 * single instance holds no state of its own; the preference store is shared.
 */
package unnamed;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.common.network.api.AbsGetJsonApi;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.feature.weekreport.data.WeekReport;

import org.json.JSONObject;

/**
 * The user's week reports: kept per week and version once loaded. Blocks on a miss: call it off
 * the main thread.
 */
public class WeekReportLogic {
    private static final String NAME = "uni.week.report";
    private static final WeekReportLogic INSTANCE = new WeekReportLogic();

    public static WeekReportLogic getInstance() {
        return INSTANCE;
    }

    public WeekReport loadWeekReport(Object week, String version) throws ApiException, RequestAbortedException {
        // The key joins week and version with an underscore, e.g. week 3 and version "v2" give
        // "3_v2", scoped to the current user by buildUserKey.
        String key = UserPrefStore.buildUserKey(week + "_" + version);
        String cached = PreferenceUtils.getValue(NAME, key, "");
        // The empty-string default marks a cache miss, so only a stored JSON report is returned
        // without a fetch.
        if (!cached.isEmpty()) {
            return GsonProvider.getGson().fromJson(cached, WeekReport.class);
        }
        // syncCall blocks until the response is decoded; ApiException and RequestAbortedException
        // pass straight to the caller, and nothing is cached then.
        WeekReport report = new AbsGetJsonApi<FbEmptyConst.EMPTY_FORM, WeekReport>(
                CourseSetUrl.weekReportUrl(String.valueOf(week), version), FbEmptyConst.EMPTY_FORM_INSTANCE) {
            @Override
            protected WeekReport decodeJson(JSONObject json) throws DecodeResponseException {
                return GsonProvider.getGson().fromJson(json.toString(), WeekReport.class);
            }

            @Override
            protected String apiName() {
                return "WeekReportApi";
            }
        }.syncCall(null);
        // A null report is not stored, so the next call for the same key tries the network again.
        if (report != null) {
            PreferenceUtils.putValue(NAME, key, GsonProvider.getGson().toJson(report));
        }
        return report;
    }
}
