package unnamed;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.gwy.mkds.data.BriefReport;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's mock-exam reports (briefs) as last loaded, with the user and label versions they came
 * with; newer ones are asked for only when the running jams carry another user version.
 */
public class JamCache {
    private static final String NAME = "uni.jam.cache";
    private static final JamCache INSTANCE = new JamCache();

    public static JamCache getInstance() {
        return INSTANCE;
    }

    /** 0 until briefs were saved. */
    public long getUserVersion() {
        return PreferenceUtils.getValue(NAME, UserPrefStore.buildUserKey("user.version"), 0L);
    }

    public List<BriefReport> getCachedJams() {
        String json = PreferenceUtils.getValue(NAME, UserPrefStore.buildUserKey("briefs"), "");
        List<BriefReport> briefs = json.isEmpty() ? null
                : GsonProvider.getGson().<List<BriefReport>>fromJson(json, new TypeToken<List<BriefReport>>() {}.getType());
        return briefs == null ? new ArrayList<BriefReport>() : briefs;
    }

    public void saveBriefs(List<BriefReport> briefs, long userVersion, long labelVersion) {
        PreferenceUtils.putValue(NAME, UserPrefStore.buildUserKey("briefs"), GsonProvider.getGson().toJson(briefs));
        PreferenceUtils.putValue(NAME, UserPrefStore.buildUserKey("user.version"), userVersion);
        PreferenceUtils.putValue(NAME, UserPrefStore.buildUserKey("label.version"), labelVersion);
    }
}
