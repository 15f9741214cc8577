package unnamed;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.gwy.mkds.data.BriefReport;

import java.util.ArrayList;
import java.util.List;

/**
 * The forecast reports the user was told of, with the user and label versions they came with; the
 * home asks for newer ones only when the running jams carry another user version.
 */
public class ForecastLogic {
    private static final String NAME = "uni.forecast";
    private static final ForecastLogic INSTANCE = new ForecastLogic();

    public static ForecastLogic getInstance() {
        return INSTANCE;
    }

    /** 0 until reports were saved. */
    public long getUserVersion() {
        return PreferenceUtils.getValue(NAME, UserPrefStore.buildUserKey("user.version"), 0L);
    }

    public long getLabelVersion() {
        return PreferenceUtils.getValue(NAME, UserPrefStore.buildUserKey("label.version"), 0L);
    }

    public List<BriefReport> getReports() {
        String json = PreferenceUtils.getValue(NAME, UserPrefStore.buildUserKey("reports"), "");
        List<BriefReport> reports = json.isEmpty() ? null
                : GsonProvider.getGson().<List<BriefReport>>fromJson(json, new TypeToken<List<BriefReport>>() {}.getType());
        return reports == null ? new ArrayList<BriefReport>() : reports;
    }

    public void saveReports(List<BriefReport> reports, long userVersion, long labelVersion) {
        PreferenceUtils.putValue(NAME, UserPrefStore.buildUserKey("reports"), GsonProvider.getGson().toJson(reports));
        PreferenceUtils.putValue(NAME, UserPrefStore.buildUserKey("user.version"), userVersion);
        PreferenceUtils.putValue(NAME, UserPrefStore.buildUserKey("label.version"), labelVersion);
    }
}
