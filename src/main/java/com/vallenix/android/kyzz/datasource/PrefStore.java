package com.vallenix.android.kyzz.datasource;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.common.dataSource.FbPrefStore;
import com.vallenix.android.common.util.L;
import com.vallenix.android.kyzz.data.OfflineData;
import com.vallenix.android.kyzz.data.QuizRange;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.network.exception.JsonException;

/**
 * The older app's preferences over the shared FbPrefStore files: the config file of the learning
 * phase, the current course, the quiz range, the offline data and the app's counters and times.
 * Values of the signed-in user go to the user file, the rest to the common file.
 */
public class PrefStore extends FbPrefStore {

    private static final String KEY_CONFIG_FILE_NAME = "config.file.name";
    private static final String KEY_VERSION_FOR_DB = "version.for.db";
    private static final String KEY_CURRENT_COURSE_ID = "current.course.id";
    private static final String KEY_COURSE_CATEGORY_ID = "course.category.id.";
    private static final String KEY_QUIZ_RANGE = "quiz.range";
    private static final String KEY_COMMIT_EXERCISE_COUNT = "commit.exercise.count";
    private static final String KEY_REGISTER_START_TIMESTAMP = "register.start.timestamp";
    private static final String KEY_LAST_TIME_HOME_SYNC = "last.time.home.sync";
    private static final String KEY_LATEST_OFFLINE_DATA = "latest.offline.data";
    private static final String KEY_CURRENT_OFFLINE_DATA = "current.offline.data";
    private static final String KEY_OFFLINE_LAST_CHECK_TIME = "offline.last.check.time";
    private static final String KEY_PHASE_ACTIVE = "phase.active.";
    private static final String KEY_REMINDED = "reminded";
    private static final String KEY_BD_PUSH_KEY = "bd.push.key";
    private static final String KEY_FORMULA_DENSITY = "formula.density";
    private static final String KEY_LOGIN_USER = "login.user";
    private static final String KEY_USER_ACCOUNT = "user.account";
    private static final String KEY_USER_PASSWORD = "user.password";
    private static final String KEY_SSO_ACCOUNT = "sso.account";
    private static final String KEY_VENDOR_ACTIVE_REPORTED = "vendor.active.reported";
    private static final String KEY_FRIEND_CONTACT_ENABLE = "friend.contact.enable";

    private static final String PREFERENCE_LOGIC = "preference.logic";

    /** The config file read when no learning phase was chosen yet. */
    private static final String DEFAULT_CONFIG_FILE_NAME = "config.json";

    private static volatile PrefStore me;

    protected PrefStore() {
    }

    public static PrefStore getInstance() {
        if (me == null) {
            synchronized (PrefStore.class) {
                if (me == null) {
                    me = new PrefStore();
                }
            }
        }
        return me;
    }

    /** The file of the app logic's flags: tips shown, guides seen, screens visited, counts viewed. */
    public SharedPreferences logicPreference() {
        return getApp().getSharedPreferences(PREFERENCE_LOGIC, Context.MODE_PRIVATE);
    }

    /** The vendor (channel) whose activation was last reported; null when none was. */
    public String getVendorActiveForStatistics() {
        return commonPreference().getString(KEY_VENDOR_ACTIVE_REPORTED, null);
    }

    public void setVendorActiveForStatistics(String vendor) {
        commonPreference().edit().putString(KEY_VENDOR_ACTIVE_REPORTED, vendor).commit();
    }

    /** The older screens' name for getVendorActiveForStatistics. */
    public String getVendorActiveReportedToFlurry() {
        return getVendorActiveForStatistics();
    }

    public void setVendorActiveReportedToFlurry(String vendor) {
        setVendorActiveForStatistics(vendor);
    }

    /** Whether the user let friends be matched with the phone's contacts; off until they do. */
    public boolean isFriendContactEnable() {
        return userPreference().getBoolean(KEY_FRIEND_CONTACT_ENABLE, false);
    }

    public void setFriendContactEnable(boolean enable) {
        userPreference().edit().putBoolean(KEY_FRIEND_CONTACT_ENABLE, enable).commit();
    }

    /** Forgets everything kept for the signed-in user. */
    public void clearUserPreferences() {
        userPreference().edit().clear().commit();
        userInfoPreference().edit().clear().commit();
    }

    public String getConfigFileName() {
        return commonPreference().getString(KEY_CONFIG_FILE_NAME, DEFAULT_CONFIG_FILE_NAME);
    }

    public void setConfigFileName(String fileName) {
        commonPreference().edit().putString(KEY_CONFIG_FILE_NAME, fileName).commit();
    }

    /** The version code the database was last kept for; 0 before the first start. */
    public int getVersionForDb() {
        return commonPreference().getInt(KEY_VERSION_FOR_DB, 0);
    }

    public void setVersionForDb(int versionCode) {
        commonPreference().edit().putInt(KEY_VERSION_FOR_DB, versionCode).commit();
    }

    /** The course last shown on the home screen; 0 when none was. */
    public int getCurrentCourseId() {
        return userPreference().getInt(KEY_CURRENT_COURSE_ID, 0);
    }

    public void saveCurrentCourseId(int courseId) {
        userPreference().edit().putInt(KEY_CURRENT_COURSE_ID, courseId).commit();
    }

    /** The course the user last chose in the course set of the prefix; 0 when none was. */
    public int getSavedCourseId(int userId, String prefix) {
        return userPreference().getInt(KEY_CURRENT_COURSE_ID + "." + userId + "." + prefix, 0);
    }

    public void setSavedCourseId(int userId, String prefix, int courseId) {
        userPreference().edit().putInt(KEY_CURRENT_COURSE_ID + "." + userId + "." + prefix, courseId).commit();
    }

    /** The category last chosen in the course; 0 when none was. */
    public int getCourseCategoryId(int courseId) {
        return userPreference().getInt(KEY_COURSE_CATEGORY_ID + courseId, 0);
    }

    public void setCourseCategoryId(int courseId, int categoryId) {
        userPreference().edit().putInt(KEY_COURSE_CATEGORY_ID + courseId, categoryId).commit();
    }

    /** The stored quiz range; null when none is stored or it no longer decodes. */
    public QuizRange getQuizRange() {
        try {
            return getJsonValueFromUser(KEY_QUIZ_RANGE, QuizRange.class);
        } catch (JsonException e) {
            L.e(this, e);
            return null;
        }
    }

    public void setQuizRange(QuizRange quizRange) {
        setJsonToUser(KEY_QUIZ_RANGE, quizRange);
    }

    public void saveQuizRange(QuizRange quizRange) {
        setQuizRange(quizRange);
    }

    public void saveVersionInfo(VersionInfo versionInfo) {
        setVersionInfo(versionInfo);
    }

    /** How many exercises the user has submitted on this device. */
    public int getCommitExerciseCount() {
        return userPreference().getInt(KEY_COMMIT_EXERCISE_COUNT, 0);
    }

    public synchronized void increaseCommitExerciseCount() {
        userPreference().edit().putInt(KEY_COMMIT_EXERCISE_COUNT, getCommitExerciseCount() + 1).commit();
    }

    public long getRegisterStartTimestamp() {
        return commonPreference().getLong(KEY_REGISTER_START_TIMESTAMP, 0L);
    }

    public void setRegisterStartTimestamp(long timestamp) {
        commonPreference().edit().putLong(KEY_REGISTER_START_TIMESTAMP, timestamp).commit();
    }

    public long getLastTimeHomeSync() {
        return userPreference().getLong(KEY_LAST_TIME_HOME_SYNC, 0L);
    }

    public void setLastTimeHomeSync(long time) {
        userPreference().edit().putLong(KEY_LAST_TIME_HOME_SYNC, time).commit();
    }

    /** The newest offline data the server offered; null when none is stored. */
    public OfflineData getLatestOfflineData() {
        return getOfflineData(KEY_LATEST_OFFLINE_DATA);
    }

    public void setLatestOfflineData(OfflineData data) {
        setJsonToCommon(KEY_LATEST_OFFLINE_DATA, data);
    }

    /** The offline data installed on the device; null when none is. */
    public OfflineData getCurrentOfflineData() {
        return getOfflineData(KEY_CURRENT_OFFLINE_DATA);
    }

    public void setCurrentOfflineData(OfflineData data) {
        setJsonToCommon(KEY_CURRENT_OFFLINE_DATA, data);
    }

    public long getOfflineLastCheckTime() {
        return commonPreference().getLong(KEY_OFFLINE_LAST_CHECK_TIME, 0L);
    }

    public void setOfflineLastCheckTime(long time) {
        commonPreference().edit().putLong(KEY_OFFLINE_LAST_CHECK_TIME, time).commit();
    }

    private OfflineData getOfflineData(String key) {
        try {
            return getJsonValueFromCommon(key, OfflineData.class);
        } catch (JsonException e) {
            L.e(this, e);
            return null;
        }
    }

    /** Whether the user's learning phase of the course set is active. */
    public boolean isPhaseActive(int courseSetId) {
        return userPreference().getBoolean(KEY_PHASE_ACTIVE + courseSetId, false);
    }

    public void setPhaseToActive(int courseSetId, boolean active) {
        userPreference().edit().putBoolean(KEY_PHASE_ACTIVE + courseSetId, active).commit();
    }

    public void setIsReminded(boolean reminded) {
        userPreference().edit().putBoolean(KEY_REMINDED, reminded).commit();
    }

    /**
     * The user is asked to complete their info once, when the phase of the course set is not
     * active yet.
     */
    public boolean isNeedRemind(int courseSetId) {
        return !userPreference().getBoolean(KEY_REMINDED, false) && !isPhaseActive(courseSetId);
    }

    public String getBdPushKey() {
        return commonPreference().getString(KEY_BD_PUSH_KEY, null);
    }

    public void setBdPushKey(String pushKey) {
        commonPreference().edit().putString(KEY_BD_PUSH_KEY, pushKey).commit();
    }

    /** The scale of the formula fonts; 0 until one is stored. */
    public float getFormulaDensity() {
        return settingPreference().getFloat(KEY_FORMULA_DENSITY, 0f);
    }

    public void setFormulaDensity(float density) {
        settingPreference().edit().putFloat(KEY_FORMULA_DENSITY, density).commit();
    }

    /** The signed-in user; null when no one is signed in or the stored user no longer decodes. */
    public User getLoginUser() {
        try {
            return getJsonValueFromUserInfo(KEY_LOGIN_USER, User.class);
        } catch (JsonException e) {
            L.e(this, e);
            return null;
        }
    }

    /** Null signs the user out. */
    public void setLoginUser(User user) {
        setJsonToUserInfo(KEY_LOGIN_USER, user);
    }

    /** The account last signed in with; kept after logout to fill the login form. */
    public String getUserAccount() {
        return commonPreference().getString(KEY_USER_ACCOUNT, null);
    }

    public void setUserAccount(String account) {
        commonPreference().edit().putString(KEY_USER_ACCOUNT, account).commit();
    }

    /** The encrypted password of the account; null when none is kept. */
    public String getUserPassword() {
        return userInfoPreference().getString(KEY_USER_PASSWORD, null);
    }

    public void setUserPassword(String encryptedPassword) {
        userInfoPreference().edit().putString(KEY_USER_PASSWORD, encryptedPassword).commit();
    }

    public void removeUserPassword() {
        userInfoPreference().edit().remove(KEY_USER_PASSWORD).commit();
    }

    /** Whether the account signed in through single sign-on rather than with a password. */
    public boolean isSsoAccount() {
        return userInfoPreference().getBoolean(KEY_SSO_ACCOUNT, false);
    }

    public void setSsoAccount(boolean sso) {
        userInfoPreference().edit().putBoolean(KEY_SSO_ACCOUNT, sso).commit();
    }

    /** The course set's current promotion (the older home's sliding menu row); null when none. */
    public com.vallenix.android.kyzz.data.Promotion getLatestPromotionInfo() {
        try {
            return getJsonValueFromCommon("latest.promotion", com.vallenix.android.kyzz.data.Promotion.class);
        } catch (JsonException e) {
            return null;
        }
    }

    public void setLatestPromotionInfo(com.vallenix.android.kyzz.data.Promotion promotion) {
        setJsonToCommon("latest.promotion", promotion);
    }

    public void delLatestPromotionInfo() {
        commonPreference().edit().remove("latest.promotion").commit();
    }

    public long getPromotionLastCheckTime() {
        return commonPreference().getLong("promotion.last.check.time", 0L);
    }

    public void setPromotionLastCheckTime(long time) {
        commonPreference().edit().putLong("promotion.last.check.time", time).commit();
    }

    /** Whether the rank was open at the last check; null before any. */
    public Boolean getLastRankInfo() {
        return userPreference().contains("last.rank.open") ? userPreference().getBoolean("last.rank.open", false) : null;
    }

    public void setLastRankInfo(Boolean open) {
        userPreference().edit().putBoolean("last.rank.open", Boolean.TRUE.equals(open)).commit();
    }

    public long getRankLastCheckTime() {
        return userPreference().getLong("rank.last.check.time", 0L);
    }

    public void setRankLastCheckTime(long time) {
        userPreference().edit().putLong("rank.last.check.time", time).commit();
    }

    /** The ids of the user's friends not yet seen. */
    public java.util.Set<Integer> getFriendNewIds() {
        java.util.Set<Integer> ids = new java.util.HashSet<Integer>();
        for (String id : userPreference().getStringSet("friend.new.ids", new java.util.HashSet<String>())) {
            ids.add(Integer.valueOf(id));
        }
        return ids;
    }

    public void setFriendNewIds(java.util.Set<Integer> ids) {
        java.util.Set<String> kept = new java.util.HashSet<String>();
        for (Integer id : ids) {
            kept.add(String.valueOf(id));
        }
        userPreference().edit().putStringSet("friend.new.ids", kept).commit();
    }

    public long getFriendNewIdsLastCheckTime() {
        return userPreference().getLong("friend.new.ids.last.check.time", 0L);
    }

    public void setFriendNewIdsLastCheckTime(long time) {
        userPreference().edit().putLong("friend.new.ids.last.check.time", time).commit();
    }
}
