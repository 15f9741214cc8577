package com.vallenix.android.kyzz.logic;

import android.content.SharedPreferences;

import com.vallenix.android.kyzz.datasource.DataSource;

/**
 * Where the user left off browsing a keypoint's questions of one kind (wrong, noted, collected),
 * so that browsing resumes there.
 */
public class BrowseLogic {

    private static final String KEY_PROGRESS = "browse.progress/";

    private static BrowseLogic me;

    private BrowseLogic() {
    }

    public static synchronized BrowseLogic getInstance() {
        if (me == null) {
            me = new BrowseLogic();
        }
        return me;
    }

    private SharedPreferences pref() {
        return DataSource.getInstance().getPrefStore().logicPreference();
    }

    private static String key(int courseId, String browseType, int keypointId) {
        return KEY_PROGRESS + courseId + "/" + browseType + "/" + keypointId;
    }

    /** The position last browsed; 0 when none was kept. */
    public int getProgress(int courseId, String browseType, int keypointId) {
        return pref().getInt(key(courseId, browseType, keypointId), 0);
    }

    public void setProgress(int courseId, String browseType, int keypointId, int position) {
        pref().edit().putInt(key(courseId, browseType, keypointId), position).commit();
    }
}
