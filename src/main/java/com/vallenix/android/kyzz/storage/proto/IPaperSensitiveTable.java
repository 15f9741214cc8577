package com.vallenix.android.kyzz.storage.proto;

/**
 * Paper protocol.
 *
 */
public interface IPaperSensitiveTable extends IGlobalSensitiveTable {
  // Marker interface.
}
