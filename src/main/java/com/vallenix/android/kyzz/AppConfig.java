/*
 * Holds the program's app-wide settings, read once from a JSON asset into a UniConfig and exposed
 * through FbAppConfig's overrides and plain getters. init must run before getInstance or any
 * getter is used. It takes the asset's file name from DataSource's preference store, parses the
 * file with Gson, and only then publishes the instance. Most getters read through the parsed
 * config or its course set, so the course-set prefix serves as the identity, the secret key and
 * the default course prefix. reloadConfig re-reads the same asset in place on the existing
 * instance.
 */
package com.vallenix.android.kyzz;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.activity.FbActivity;
import unnamed.ApiHosts;
import unnamed.IoUtils;
import com.vallenix.android.kyzz.activity.addon.ImageActivity;
import com.vallenix.android.kyzz.activity.portal.LoginActivity;
import com.vallenix.android.kyzz.config.UniConfig;
import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AppConfig extends FbAppConfig {
    /** Its own, beside the program's FbAppConfig.instance (KaoyanAppConfig), in the one process. */
    private static volatile FbAppConfig instance;

    /**
     * The parsed asset. init sets it once and reloadConfig replaces it; the getters that delegate
     * to it read it on every call.
     */
    private UniConfig config;

    private AppConfig() {}

    public String getAppIndentity() {
        return getCourseSet().getPrefix();
    }

    @Override
    public Class<? extends FbActivity> getHomeActivityClass() {
        return ActivityUtils.getHomeActivityClass();
    }

    @Override
    public Class<? extends FbActivity> getLoginActivityClass() {
        return LoginActivity.class;
    }

    public Class<? extends FbActivity> getImageActivityClass() {
        return ImageActivity.class;
    }

    /**
     * Only the first call creates the instance and parses the config. Later calls see `instance` set and
     * do nothing.
     */
    public static void init() {
        // Double-checked locking on FbAppConfig.class; the volatile field lets threads that skip
        // the lock see the object once it is published.
        if (instance == null) {
            synchronized (FbAppConfig.class) {
                if (instance == null) {
                    AppConfig appConfig = new AppConfig();

                    // load config
                    InputStream input = null;
                    try {
                        input = UniApplication.getInstance().getAssets()
                                .open(DataSource.getInstance().getPrefStore().getConfigFileName());
                        String json = IoUtils.readString(input);
                        Gson GSON = new Gson();
                        appConfig.config = GSON.fromJson(json, UniConfig.class);
                        // Assigned only after the parse succeeds, so a failed read leaves instance
                        // null and a later init call tries again. The failure itself is rethrown
                        // wrapped in a RuntimeException, after the finally block closes the
                        // stream.
                        instance = appConfig;
                    } catch (Throwable e) {
                        throw new RuntimeException(e);
                    } finally {
                        if (input != null) {
                            IoUtils.closeQuietly(input);
                        }
                    }
                }
            }
        }
    }

    @Override
    public ServerType getServerType() {
        // A config flagged not-online selects the TEST server; otherwise ONLINE is used.
        return config.isNotOnline() ? ServerType.TEST : ServerType.ONLINE;
    }

    @Override
    public String getApiHost() {
        return ApiHosts.getApiHost();
    }

    @Override
    public String getH5Host() {
        return ApiHosts.getWebUrl();
    }

    @Override
    public String getAppKey() {
        // The app key comes from the app_name string resource, not from the parsed config.
        return UniApplication.getInstance().getString(R.string.app_name);
    }

    @Override
    public String getSecretKey() {
        return getCourseSet().getPrefix();
    }

    /** The older app opens its screens by class, so it gives the router none. */
    @Override
    public List<Class> getRouteClasses() {
        return new ArrayList<>();
    }

    public static AppConfig getInstance() {
        // Returns null until init has succeeded. The cast holds because init is the only place
        // that assigns this field, and it always assigns an AppConfig.
        return (AppConfig) instance;
    }

    public UniConfig getConfig() {
        return config;
    }

    public UniConfig.PackageMode getMode() {
        return config.getMode();
    }

    public boolean isDebug() {
        return config.isDebug();
    }

    @Override
    public boolean isNotOnline() {
        return config.isNotOnline();
    }

    /** The prefix of the package's course set, used where no course is chosen. */
    public String getDefaultCoursePrefix() {
        return getCourseSet().getPrefix();
    }

    public CourseSet getCourseSet() {
        return config.getCourseSet();
    }

    public int getCourseSetId() {
        return getCourseSet().getId();
    }

    /**
     * Single unless the program holds more than one course set (the list the course-set picker loaded,
     * {@code CourseManager.courseSets}); the home offers the switch only when there are more.
     */
    public static boolean isSingleCourseSet() {
        java.util.List<?> courseSets = unnamed.CourseManager.getInstance().courseSets;
        // Example: a null list or a single course set gives true; two or more give false.
        return courseSets == null || courseSets.size() <= 1;
    }

    public boolean isMultiQuiz() {
        return config.isMultiQuiz();
    }

    public boolean isShuffleOption() {
        return config.isShuffleOption();
    }

    public boolean isVallenix() {
        return config.isVallenix();
    }

    public boolean isGaokao() {
        return config.isGaokao();
    }

    public boolean isGaozhong() {
        return config.isGaozhong();
    }

    public boolean isChuzhong() {
        return config.isChuzhong();
    }

    public void reloadConfig() {
        InputStream input = null;
        try {
            input = UniApplication.getInstance().getAssets()
                    .open(DataSource.getInstance().getPrefStore().getConfigFileName());
            String json = IoUtils.readString(input);
            Gson GSON = new Gson();
            // Same read as in init, but on the live instance. A failure rethrows and leaves the
            // previous config in place, because the field is assigned only after the parse.
            config = GSON.fromJson(json, UniConfig.class);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        } finally {
            if (input != null) {
                IoUtils.closeQuietly(input);
            }
        }
    }
}
