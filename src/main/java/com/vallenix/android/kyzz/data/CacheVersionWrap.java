/*
 * Holds two version tables, one flat table of string keys and one table of string maps keyed by
 * integer. The getters return the final live maps, so callers fill and read them in place.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

import java.util.HashMap;
import java.util.Map;

public class CacheVersionWrap extends BaseData {
    private final Map<String, String> courseSetVersions = new HashMap<String, String>();
    private final Map<Integer, Map<String, String>> courseVersions = new HashMap<Integer, Map<String, String>>();

    public Map<String, String> getCourseSetVersions() {
        return courseSetVersions;
    }

    public Map<Integer, Map<String, String>> getCourseVersions() {
        return courseVersions;
    }
}
