/*
 * Keeps app settings and small cached values in several private SharedPreferences files, split
 * into common values, per-user values, user info, settings, cookies and a persisted memory cache.
 * Each accessor reopens its file through getApp, and every write is committed before the setter
 * returns. Structured values go through IJsonable: saving writes the object's JSON string, saving
 * null deletes the key, and reading parses the string only when the key exists and returns null
 * otherwise. The version info and client-update timestamps stored here drive the runtime's update
 * checks and notification throttling.
 */
package com.vallenix.android.common.dataSource;

import android.content.Context;
import android.content.SharedPreferences;

import android.app.Application;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.JsonException;
import com.vallenix.android.theme.ThemePlugin;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.util.L;
import com.vallenix.android.network.IJsonable;
import com.vallenix.android.json.JsonMapper;

public class FbPrefStore extends FbStore {

    private static final String PREFERENCE_COMMON = "preference.common";
    private static final String PREFERENCE_USER_PRIVATE = "preference.user";
    private static final String PREFERENCE_USERINFO_PRIVATE = "preference.user.info";
    private static final String PREFERENCE_SETTING = "preference.setting";
    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private static final String MEM_CACHE_PERSISTENCE = "mem.cache.persistence";

    private static final String KEY_STAT_VENDOR_LOGIN = "flurry.vendor";
    private static final String KEY_SCREEN_WIDTH = "screen.width";
    private static final String KEY_SCREEN_HEIGHT = "screen.height";
    private static final String KEY_STATUS_BAR_HEIGHT = "status.bar.height";
    private static final String KEY_WINDOW_THEME = "window.theme";
    private static final String KEY_FONT_SIZE = "font.size";
    private static final String KEY_LAST_TIME_STAT_USER_INFO = "flurry.user.info";
    private static final String KEY_TIME_DELTA = "time.delta";
    private static final String KEY_MAC_ADDRESS = "mac.address";
    private static final String KEY_DEVICE_ID = "device.id";
    private static final String KEY_LAST_TIME_CHECK_CLIENT_VERSION = "last.time.check.client.version";
    private static final String KEY_LAST_TIME_SHOW_UPDATE_NOTIFICATION = "last.time.show.update.notification";
    private static final String KEY_LAST_TIME_SHOW_UPDATE_DIALOG = "last.time.show.update.dialog";
    private static final String KEY_LAST_TIME_HIGHLIGHT_COLOR = "last.time.highlight.color";
    private static final String KEY_VERSION_INFO = "version.info";

    /**
     * volatile lets the double-checked getInstance hand a fully constructed instance to other
     * threads.
     */
    private static volatile FbPrefStore me;

    public static FbPrefStore getInstance() {
        if (me == null) {
            synchronized (FbPrefStore.class) {
                if (me == null) {
                    me = new FbPrefStore();
                }
            }
        }
        return me;
    }

    /**
     * Asks the application for the file by name on every call; within one process the framework
     * returns the same object for the same name.
     */
    protected SharedPreferences userPreference() {
        return getApp().getSharedPreferences(PREFERENCE_USER_PRIVATE, Context.MODE_PRIVATE);
    }

    protected SharedPreferences userInfoPreference() {
        return getApp().getSharedPreferences(PREFERENCE_USERINFO_PRIVATE, Context.MODE_PRIVATE);
    }

    protected SharedPreferences commonPreference() {
        return getApp().getSharedPreferences(PREFERENCE_COMMON, Context.MODE_PRIVATE);
    }

    protected SharedPreferences settingPreference() {
        return getApp().getSharedPreferences(PREFERENCE_SETTING, Context.MODE_PRIVATE);
    }

    /**
     * Public, unlike the other file accessors, so outside code can read and write cookies and the
     * memory cache directly.
     */
    public SharedPreferences cookiePreference() {
        return getApp().getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
    }

    public SharedPreferences memCachePreference() {
        return getApp().getSharedPreferences(MEM_CACHE_PERSISTENCE, Context.MODE_PRIVATE);
    }


    public String getVendorLoginForStatistics() {
        return commonPreference().getString(KEY_STAT_VENDOR_LOGIN, null);
    }

    public void setVendorLoginForStatistics(String vendor) {
        // commit blocks the calling thread until the write finishes; every setter in this class
        // uses it.
        commonPreference().edit().putString(KEY_STAT_VENDOR_LOGIN, vendor).commit();
    }


    public int getScreenWidth() {
        // Returns 400 when no width is stored; the height and status bar getters below fall back
        // to 600 and 75 the same way.
        return commonPreference().getInt(KEY_SCREEN_WIDTH, 400);
    }

    public void setScreenWidth(int screenWidth) {
        commonPreference().edit().putInt(KEY_SCREEN_WIDTH, screenWidth).commit();
    }

    public int getScreenHeight() {
        return commonPreference().getInt(KEY_SCREEN_HEIGHT, 600);
    }

    public void setScreenHeight(int screenHeight) {
        commonPreference().edit().putInt(KEY_SCREEN_HEIGHT, screenHeight).commit();
    }

    public int getStatusBarHeight() {
        return commonPreference().getInt(KEY_STATUS_BAR_HEIGHT, 75);
    }

    public void setStatusBarHeight(int statusBarHeight) {
        commonPreference().edit().putInt(KEY_STATUS_BAR_HEIGHT, statusBarHeight).commit();
    }


    public void setTheme(ThemePlugin.THEME theme) {
        // Stores the enum constant's name, which getTheme maps back with valueOf.
        userPreference().edit().putString(KEY_WINDOW_THEME, theme.name()).commit();
    }

    public ThemePlugin.THEME getTheme() {
        // Defaults to DAY when unset; a stored name with no matching constant makes valueOf throw
        // IllegalArgumentException.
        return ThemePlugin.THEME.valueOf(userPreference().getString(KEY_WINDOW_THEME, ThemePlugin.THEME.DAY.name()));
    }


    public void setFontSize(int fontSize) {
        commonPreference().edit().putInt(KEY_FONT_SIZE, fontSize).commit();
    }

    public int getFontSize() {
        return commonPreference().getInt(KEY_FONT_SIZE, 16);
    }


    public long getLastTimeStatisticsUserInfo() {
        // Returns 0 when unset, so a time comparison against it treats the event as long past.
        return commonPreference().getLong(KEY_LAST_TIME_STAT_USER_INFO, 0);
    }

    public void setLastTimeStatisticsUserInfo(long timestamp) {
        commonPreference().edit().putLong(KEY_LAST_TIME_STAT_USER_INFO, timestamp).commit();
    }


    public long getTimeDelta() {
        return commonPreference().getLong(KEY_TIME_DELTA, 0);
    }

    public void setTimeDelta(long timeDelta) {
        commonPreference().edit().putLong(KEY_TIME_DELTA, timeDelta).commit();
    }


    public String getMacAddress() {
        // Returns null when no address is stored; getDeviceId below behaves the same.
        return commonPreference().contains(KEY_MAC_ADDRESS) ? commonPreference().getString(KEY_MAC_ADDRESS, null) : null;
    }

    public void setMacAddress(String macAddress) {
        commonPreference().edit().putString(KEY_MAC_ADDRESS, macAddress).commit();
    }


    public String getDeviceId() {
        return commonPreference().contains(KEY_DEVICE_ID) ? commonPreference().getString(KEY_DEVICE_ID, null) : null;
    }

    public void setDeviceId(String deviceId) {
        commonPreference().edit().putString(KEY_DEVICE_ID, deviceId).commit();
    }

    /**
     * Written after each decoded version response, and compared by the runtime against a one-day
     * interval.
     */
    public void setLastTimeCheckClientUpdate(long time) {
        commonPreference().edit().putLong(KEY_LAST_TIME_CHECK_CLIENT_VERSION, time).commit();
    }

    public long getLastTimeCheckClientUpdate() {
        return commonPreference().getLong(KEY_LAST_TIME_CHECK_CLIENT_VERSION, 0L);
    }

    /**
     * Read by the runtime's ten-day notification limit and written only when a notification is
     * shown.
     */
    public void setLastTimeShowUpdateNotification(long time) {
        commonPreference().edit().putLong(KEY_LAST_TIME_SHOW_UPDATE_NOTIFICATION, time).commit();
    }

    public long getLastTimeShowUpdateNotification() {
        return commonPreference().getLong(KEY_LAST_TIME_SHOW_UPDATE_NOTIFICATION, 0L);
    }

    public void setLastTimeShowUpdateDialog(long time) {
        commonPreference().edit().putLong(KEY_LAST_TIME_SHOW_UPDATE_DIALOG, time).commit();
    }

    public long getLastTimeShowUpdateDialog() {
        return commonPreference().getLong(KEY_LAST_TIME_SHOW_UPDATE_DIALOG, 0L);
    }

    public void setLastTimeHighlightColorEnumIntValue(int colorEnumIntValue) {
        commonPreference().edit().putInt(KEY_LAST_TIME_HIGHLIGHT_COLOR, colorEnumIntValue).commit();
    }

    public int getLastTimeHighlightColorEnumIntValue() {
        // Defaults to the int value of the blue highlight color when nothing is stored.
        return commonPreference().getInt(KEY_LAST_TIME_HIGHLIGHT_COLOR, UbbSelectorPair.HighlightColor.BLUE.value());
    }

    public VersionInfo getVersionInfo() {
        VersionInfo versionInfo = null;
        try {
            // A DecodeResponseException is logged and turned into null, so callers treat
            // unreadable stored data like a missing entry.
            versionInfo = getJsonValueFromCommon(KEY_VERSION_INFO, VersionInfo.class);
        } catch (DecodeResponseException e) {
            L.e(this, e);
        }
        return versionInfo;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        // Passing null deletes the key; forceUpdateClient relies on this so the next update check
        // fetches again.
        setJsonToCommon(KEY_VERSION_INFO, versionInfo);
    }
    // -------------------------------- no thread safe ----------------------------------

    protected void setJsonToCommon(String key, IJsonable jsonable) {
        // Each of these helpers binds one file to the shared save and load routines; the user,
        // user info and setting variants below follow the same pattern.
        innerSaveJson(commonPreference(), key, jsonable);
    }

    protected <T extends IJsonable> T getJsonValueFromCommon(
            String key, Class<T> clazz) throws JsonException {
        return innerGetJson(commonPreference(), key, clazz);
    }

    protected void setJsonToUser(String key, IJsonable jsonable) {
        innerSaveJson(userPreference(), key, jsonable);
    }

    protected <T extends IJsonable> T getJsonValueFromUser(
            String key, Class<T> clazz) throws JsonException {
        return innerGetJson(userPreference(), key, clazz);
    }

    protected void setJsonToUserInfo(String key, IJsonable jsonable) {
        innerSaveJson(userInfoPreference(), key, jsonable);
    }

    protected <T extends IJsonable> T getJsonValueFromUserInfo(String key, Class<T> clazz) throws JsonException {
        return innerGetJson(userInfoPreference(), key, clazz);
    }

    protected void setJsonToSetting(String key, IJsonable jsonable) {
        innerSaveJson(settingPreference(), key, jsonable);
    }

    protected <T extends IJsonable> T getJsonValueFromSetting(
            String key, Class<T> clazz) throws JsonException {
        return innerGetJson(settingPreference(), key, clazz);
    }

    private void innerSaveJson(SharedPreferences sharedPreference, String key, IJsonable jsonable) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        if (jsonable == null) {
            // A null object removes the key instead of storing a value, so contains returns false
            // on the next read.
            editor.remove(key).commit();
        } else {
            // Stores the object's own JSON serialization as a plain string.
            editor.putString(key, jsonable.writeJson()).commit();
        }
    }

    protected <T extends IJsonable> T innerGetJson(SharedPreferences sharedPreference, String key, Class<T> clazz) throws JsonException {
        IJsonable jsonable = null;
        // Only a present key is parsed; an absent key returns null without calling the JSON
        // mapper.
        if (sharedPreference.contains(key)) {
            String value = sharedPreference.getString(key, "");
            jsonable = JsonMapper.parseJsonObject(value, clazz);
        }
        // Unchecked cast: the mapper was asked for clazz, so the result is expected to be that
        // type, and null passes through as is.
        return (T) jsonable;
    }

    @Override
    protected Application getApp() {
        return FbApplication.getInstance();
    }
}
