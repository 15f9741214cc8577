// Stands in for Cling's org.fourthline.cling.support.model.SeekMode: the AVTransport seek units.
package org.fourthline.cling.support.model;

public enum SeekMode {
    TRACK_NR,
    ABS_TIME,
    REL_TIME
}
