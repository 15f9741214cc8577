/*
 * Stores cache version numbers for one course as a map from short string keys to longs, and each
 * named getter or setter forwards to the generic getVersion or setVersion. A key that was never
 * set reads as 0, and null or empty keys are dropped on write. Two instances are equal when both
 * the course id and the whole version map match. The courseChanged flag plays no part in equals or
 * hashCode, and the copy constructor does not carry it over.
 */
package com.vallenix.android.kyzz.data;

import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.util.CollectionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CacheVersion extends BaseData {
    private int courseId;
    /**
     * Starts as an empty HashMap, so a fresh instance can be read and written without any setup.
     */
    private Map<String, Long> versionMap = new HashMap<String, Long>();

    public static final String KEY_GLOBAL = "global";
    public static final String KEY_HOME_MENU = "home_menu";
    public static final String KEY_LAST_COMMIT = "lc";
    public static final String KEY_LAST_ANSWER = "la";
    public static final String KEY_ERROR = "e";
    public static final String KEY_COLLECT = "c";
    public static final String KEY_NOTE = "n";

    public static final String KEY_SWITCH = "swc";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_QUIZ_SWITCH = "s";
    public static final String KEY_OPTIONAL_KEYPOINTS = "op";
    public static final String KEY_COURSE_KEYPOINT_TREE = "k";

    public CacheVersion() {

    }

    public CacheVersion(int courseId) {
        this();
        this.courseId = courseId;
    }

    /**
     * Copies the course id, then copies each entry through setVersion into this object's own map,
     * so later writes to either object do not show up in the other.
     */
    public CacheVersion(CacheVersion version) {
        this();
        courseId = version.getCourseId();
        for (String key : version.keys()) {
            setVersion(key, version.getVersion(key));
        }
    }

    public void setVersion(String key, long value) {
        // TextUtils.isEmpty is true for both null and zero-length strings, so such keys never
        // reach the map.
        if (!TextUtils.isEmpty(key)) {
            versionMap.put(key, value);
        }
    }

    public long getVersion(String key) {
        Long res = versionMap.get(key);
        // A missing key gives 0 here instead of throwing on unboxing, so a caller cannot tell a
        // key that was never set from one set to 0.
        return res == null ? 0L : res;
    }

    public long getGlobalVersion() {
        return getVersion(KEY_GLOBAL);
    }

    public long getHomeMenuVersion() {
        return getVersion(KEY_HOME_MENU);
    }

    public long getLastCommitVersion() {
        return getVersion(KEY_LAST_COMMIT);
    }

    public long getLastAnswerVersion() {
        return getVersion(KEY_LAST_ANSWER);
    }

    public long getErrorVersion() {
        return getVersion(KEY_ERROR);
    }

    public long getCollectVersion() {
        return getVersion(KEY_COLLECT);
    }

    public long getNoteVersion() {
        return getVersion(KEY_NOTE);
    }

    public long getSwitchVersion() {
        return getVersion(KEY_SWITCH);
    }

    public long getMessageVersion() {
        return getVersion(KEY_MESSAGE);
    }

    public long getQuizSwitchVersion() {
        return getVersion(KEY_QUIZ_SWITCH);
    }

    public long getOptionalKeypointVersion() {
        return getVersion(KEY_OPTIONAL_KEYPOINTS);
    }

    public long getKeypointTreeVersion() {
        return getVersion(KEY_COURSE_KEYPOINT_TREE);
    }

    public void setSwitchVersion(long version) {
        setVersion(KEY_SWITCH, version);
    }

    public void setMessageVersion(long version) {
        setVersion(KEY_MESSAGE, version);
    }
    
    public void setGlobalVersion(long version) {
        setVersion(KEY_GLOBAL, version);
    }

    public void setHomeMenuVersion(long version) {
        setVersion(KEY_HOME_MENU, version);
    }

    public void setNoteVersion(long version) {
        setVersion(KEY_NOTE, version);
    }
    
    public int getCourseId() {
        return courseId;
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(versionMap);
    }

    public Set<String> keys() {
        // Returns the HashMap's live key view, not a copy, so a removal through it also removes
        // the entry from the map.
        return versionMap == null ? null : versionMap.keySet();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof CacheVersion)) {
            return false;
        }

        CacheVersion that = (CacheVersion) o;

        if (courseId != that.courseId)
            return false;
        if (versionMap != null ? !versionMap.equals(that.versionMap)
                : that.versionMap != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields that equals compares, so equal objects get equal hashes; for
        // example, courseId 2 with an empty map gives 31*2+0 = 62.
        int result = courseId;
        result = 31 * result + (versionMap != null ? versionMap.hashCode() : 0);
        return result;
    }

    /** Set when the course's keypoints changed on the server; the older home reloads the course list then. */
    private boolean courseChanged;

    public boolean isCourseChanged() {
        return courseChanged;
    }

    public void setCourseChanged(boolean courseChanged) {
        this.courseChanged = courseChanged;
    }
}
