package com.vallenix.android.kyzz.storage.proto;

/**
 * Extends the global protocol, so implementers also handle onGlobalUpdate. Table whose rows depend on the given keypoints.
 */
public interface IKeypointSensitiveTable extends IGlobalSensitiveTable {
    void onKeypointUpdate(int courseId, int[] ids);
}
