/*
 * Tracks cache version numbers that the server reports in response headers and persists them per
 * course and per course set. updateVersions parses each response's headers, merges them over the
 * currently merged versions and saves the result under one of two keys. getMergedVersion reads
 * both keys back and combines them. Reads check an in-memory map before the "version_cache"
 * preferences, and getInstance keeps one manager per prefix, name and id triple.
 */
package unnamed;

import com.vallenix.android.retrofit.cache.version.CacheVersion;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;

public class CacheVersionManager {
    private static final Map<String, CacheVersionManager> instances = new HashMap<>();

    private final Map<String, CacheVersion> versionCache = new HashMap<>();
    private final String prefix;
    private final String name;
    private final int id;

    /**
     * Synchronized so that concurrent callers asking for the same triple share one instance;
     * prefix "p", name "n" and id 7 give the key "p_n_7".
     */
    public static synchronized CacheVersionManager getInstance(String prefix, String name, int id) {
        String key = String.format("%s_%s_%s", prefix, name, id);
        CacheVersionManager manager = instances.get(key);
        if (manager == null) {
            manager = new CacheVersionManager(prefix, name, id);
            instances.put(key, manager);
        }

        return manager;
    }

    private CacheVersionManager(String prefix, String name, int id) {
        this.prefix = prefix;
        this.name = name;
        this.id = id;
    }

    public void updateVersions(Response response) {
        if (response == null) {
            return;
        }

        CacheVersion newVersion = parseVersions(response);
        if (newVersion == null) {
            return;
        }

        CacheVersion oldVersion = getMergedVersion();
        CacheVersion mergedVersion = mergeVersions(newVersion, oldVersion);

        // Which header is present decides where the result is saved. The course key wins when the
        // cache-version header is present, and the course-set key is used otherwise. A response
        // carrying only the data-version header parses fine but saves nothing.
        String token = response.header("X-Yuantiku-Cache-Version");
        if (!StringUtils.isEmpty(token)) {
            saveVersion(courseKey(name, id), mergedVersion);
        } else if (!StringUtils.isEmpty(response.header("X-Yuantiku-CourseSet-Version"))) {
            saveVersion(courseSetKey(prefix, id), mergedVersion);
        }
    }

    public CacheVersion getVersionOrEmpty() {
        CacheVersion version = getMergedVersion();
        return version == null ? new CacheVersion() : version;
    }

    public CacheVersion getMergedVersion() {
        CacheVersion courseSetVersion = loadVersion(courseSetKey(prefix, id));
        CacheVersion courseSetReportVersion = loadVersion(courseKey(name, id));

        CacheVersion mergedVersion = null;

        // When only one entry is stored it is returned as is, and with neither stored the result
        // is null. When both exist, the course entry is returned with its "s" value raised to the
        // larger of the two: course s=3 and course set s=5 give s=5.
        if (courseSetReportVersion == null && courseSetVersion != null) {
            mergedVersion = courseSetVersion;
        } else if (courseSetReportVersion != null && courseSetVersion == null) {
            mergedVersion = courseSetReportVersion;
        } else if (courseSetReportVersion != null) {
            // courseSetReportVersion != null && courseSetVersion != null
            // keep the larger of the two quiz switch versions
            long currQuizSwitchVersion = courseSetReportVersion.getQuizSwitchVersion();
            long netQuizSwitchVersion = courseSetVersion.getQuizSwitchVersion();
            long quizSwitchVersion = Math.max(currQuizSwitchVersion, netQuizSwitchVersion);

            mergedVersion = courseSetReportVersion;
            mergedVersion.setVersion("s", quizSwitchVersion);
        }
        return mergedVersion;
    }

    private void saveVersion(String key, CacheVersion version) {
        synchronized (versionCache) {
            versionCache.put(key, version);
        }

        PreferenceUtils.putValue("version_cache", key, version);
    }

    /**
     * Misses are remembered too. When preferences hold nothing, null is stored under the key, so
     * later calls return null from the map without reading preferences until saveVersion replaces
     * it.
     */
    private CacheVersion loadVersion(String key) {
        synchronized (versionCache) {
            if (versionCache.containsKey(key)) {
                return versionCache.get(key);
            }
        }

        CacheVersion version = PreferenceUtils.getJsonValue("version_cache", key, CacheVersion.class);
        synchronized (versionCache) {
            versionCache.put(key, version);
        }
        return version;
    }

    private static CacheVersion parseVersions(Response response) {
        String dataVersion = response.header("X-Yuantiku-Data-Version");
        String courseSetVersion = response.header("X-Yuantiku-CourseSet-Version");
        String courseVersion = response.header("X-Yuantiku-Cache-Version");

        // Returning null when all three headers are absent or empty makes updateVersions stop
        // before it touches any stored state.
        if (StringUtils.isEmpty(dataVersion)
                && StringUtils.isEmpty(courseSetVersion)
                && StringUtils.isEmpty(courseVersion)) {
            return null;
        }

        CacheVersion version = new CacheVersion();
        if (!StringUtils.isEmpty(dataVersion)) {
            // Long.valueOf throws NumberFormatException for a non-numeric header, and nothing here
            // catches it, so it leaves updateVersions.
            version.setVersion("global", Long.valueOf(dataVersion));
        }
        if (!StringUtils.isEmpty(courseSetVersion)) {
            parseVersionString(version, courseSetVersion);
        }
        if (!StringUtils.isEmpty(courseVersion)) {
            parseVersionString(version, courseVersion);
        }

        return version;
    }

    private CacheVersion mergeVersions(CacheVersion newVersion, CacheVersion oldVersion) {
        // New values override old ones key by key, and keys found only in the old version are
        // kept: new {a=2} over old {a=1, b=5} gives {a=2, b=5}. A null or empty side yields the
        // other side unchanged.
        if (newVersion == null || newVersion.isEmpty()) {
            return oldVersion;
        }

        if (oldVersion == null || oldVersion.isEmpty()) {
            return newVersion;
        }

        CacheVersion mergedVersion = new CacheVersion();
        Set<String> newKeys = newVersion.keys();
        // This set ends up holding the union of the new and old key sets, so every key from either
        // side is visited once.
        Set<String> oldKeys = new HashSet<>();
        oldKeys.addAll(newKeys);
        oldKeys.addAll(oldVersion.keys());
        for (String key : oldKeys) {
            if (newKeys.contains(key)) {
                mergedVersion.setVersion(key, newVersion.getVersion(key));
            } else {
                mergedVersion.setVersion(key, oldVersion.getVersion(key));
            }
        }

        return mergedVersion;
    }

    private static void parseVersionString(CacheVersion version, String string) {
        String[] pairs = string.split(";");
        for (String pair : pairs) {
            int index = pair.indexOf("=");
            // Skips pairs with no "=", with "=" first, or with nothing after it, so "a=1;=2;b=;c"
            // yields only a=1. The key is trimmed, but the value is passed on untouched.
            if (index <= 0 || index + 1 >= pair.length()) {
                continue;
            }

            String key = pair.substring(0, index).trim();
            String value = pair.substring(index + 1);
            long number = ChineseNumberFormatter.parse(value);
            version.setVersion(key, number);
        }
    }

    private static String courseSetKey(String prefix, int id) {
        return String.format("courseset_%s_%s", prefix, id);
    }

    private static String courseKey(String name, int id) {
        return String.format("course_%s_%s", name, id);
    }
}
