package com.vallenix.android.kyzz.logic;

import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.datasource.DbStore;

/**
 * The older app's keypoints: the keypoint trees of each course, the questions of each keypoint and the user's answers to them, read from the device's tables or the server, and kept.
 */
public class KeypointLogic {

    private static KeypointLogic me;

    private KeypointLogic() {
    }

    public static synchronized KeypointLogic getInstance() {
        if (me == null) {
            me = new KeypointLogic();
        }
        return me;
    }

    private DbStore getDbStore() {
        return DataSource.getInstance().getDbStore();
    }
}
