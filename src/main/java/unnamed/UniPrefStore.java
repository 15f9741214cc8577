package unnamed;

/**
 * The older home's app preferences: which week report was last announced and whether it was read.
 */
public class UniPrefStore {
    private static final String NAME = "uni.pref";
    private static final UniPrefStore INSTANCE = new UniPrefStore();

    public static UniPrefStore getInstance() {
        return INSTANCE;
    }

    /** The week and version of the last announced report joined ("" before any). */
    public String getWeekReportKey() {
        return PreferenceUtils.getValue(NAME, UserPrefStore.buildUserKey("week.report.key"), "");
    }

    public void setWeekReportKey(Object week, String version) {
        PreferenceUtils.putValue(NAME, UserPrefStore.buildUserKey("week.report.key"), String.valueOf(week) + version);
    }

    public boolean isWeekReportViewed() {
        return PreferenceUtils.getValue(NAME, UserPrefStore.buildUserKey("week.report.viewed"), false);
    }

    public void setWeekReportViewed(boolean viewed) {
        PreferenceUtils.putValue(NAME, UserPrefStore.buildUserKey("week.report.viewed"), viewed);
    }
}
