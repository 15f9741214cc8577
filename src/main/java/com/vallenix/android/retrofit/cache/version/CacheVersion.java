/*
 * Holds a map from resource keys (global, last commit, last answer, errors, collections, notes,
 * quiz switch) to long version stamps that mark changes between local cached resources. Absent
 * keys read as 0 and empty keys are dropped on write. Equality and hash follow the map contents,
 * so two instances with the same entries compare equal.
 */
package com.vallenix.android.retrofit.cache.version;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import unnamed.CollectionUtils;

/**
 * 获取本地缓存版本
 */
public class CacheVersion implements Serializable {

    // 全局Key
    public static final String KEY_GLOBAL = "global";
    // Key上次的commit
    public static final String KEY_LAST_COMMIT = "lc";
    // Key上次的answer
    public static final String KEY_LAST_ANSWER = "la";
    // Key错题
    public static final String KEY_ERROR = "e";
    // Key收藏
    public static final String KEY_COLLECT = "c";
    // Key笔记
    public static final String KEY_NOTE = "n";
    // Key开关
    public static final String KEY_QUIZ_SWITCH = "s";

    /*
     * 版本map，
     * key -> 不同资源的key
     * value -> 不同资源之间变化的标识
     */
    private Map<String, Long> versionMap = new HashMap<>();

    public CacheVersion() {
    }

    /**
     * Copies the entries one by one through setVersion into this instance's own map, so later
     * writes to either object do not affect the other.
     */
    public CacheVersion(CacheVersion cacheVersion) {
        this();
        for (String key : cacheVersion.keys()) {
            setVersion(key, cacheVersion.getVersion(key));
        }
    }

    public void setVersion(String key, long version) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        versionMap.put(key, version);
    }

    /**
     * A missing key and a key stored as 0 both return 0, yet equals still tells {"n":0} apart from
     * an empty map.
     */
    public long getVersion(String key) {
        Long version = versionMap.get(key);
        return version == null ? 0 : version;
    }

    public long getGlobalVersion() {
        return getVersion(KEY_GLOBAL);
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

    public long getQuizSwitchVersion() {
        return getVersion(KEY_QUIZ_SWITCH);
    }

    public void setGlobalVersion(long global) {
        setVersion(KEY_GLOBAL, global);
    }

    public void setNoteVersion(long noteVersion) {
        setVersion(KEY_NOTE, noteVersion);
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(versionMap);
    }

    public Set<String> keys() {
        // A live view of the map's keys, not a copy.
        return versionMap == null ? null : versionMap.keySet();
    }

    /**
     * Returns the backing map itself, so writes through it change this object and its equality.
     */
    public Map<String, Long> getVersions() {
        return versionMap;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof CacheVersion)) {
            return false;
        }

        CacheVersion anotherVersion = (CacheVersion) obj;
        // Objects.equals compares the two maps entry by entry, which matches hashCode below.
        if (!Objects.equals(versionMap, anotherVersion.versionMap)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(versionMap);
    }
}
