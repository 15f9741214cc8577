/*
 * Holds a version number and a map from string keys to sync items, with one accessor for each
 * known key. Each accessor is a plain map lookup, so a key absent from the map returns null. Every
 * accessor throws NullPointerException while items is still null, as it is on a fresh instance.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

import java.util.Map;

public class SyncData extends BaseData {

    public static final String KEY_QUESTION = "question";
    public static final String KEY_PAPER_LIST = "paperList";
    public static final String KEY_KEYPOINT = "keypoint";
    public static final String KEY_KEYPOINT_TREE = "keypointTree";
    public static final String KEY_COURSE = "course";
    public static final String KEY_ALL = "all";
    
    private int version;
    private Map<String, SyncItem> items;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Map<String, SyncItem> getItems() {
        return items;
    }

    public void setItems(Map<String, SyncItem> items) {
        this.items = items;
    }

    
    public SyncItem getAllData() {
        // KEY_ALL is looked up like any other key; nothing here merges it with the entries for the
        // other item types.
        return items.get(KEY_ALL);
    }
    
    public SyncItem getQuestionData() {
        return items.get(KEY_QUESTION);
    }

    public SyncItem getKeypointData() {
        return items.get(KEY_KEYPOINT);
    }

    public SyncItem getKeypointTreeData() {
        return items.get(KEY_KEYPOINT_TREE);
    }

    public SyncItem getCourseData() {
        return items.get(KEY_COURSE);
    }

    public SyncItem getPaperListData() {
        return items.get(KEY_PAPER_LIST);
    }

}
