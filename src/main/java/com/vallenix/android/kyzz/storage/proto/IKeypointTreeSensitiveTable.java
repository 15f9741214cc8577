package com.vallenix.android.kyzz.storage.proto;

/**
 * Extends the global protocol, so implementers also handle onGlobalUpdate.
 */
public interface IKeypointTreeSensitiveTable extends IGlobalSensitiveTable {
  // Marker interface.
  // * Keypoint tree change.
}
