/*
 * Plain holder pairing one Keypoint with an int frequency and a Keypoint array, each read and
 * replaced through its own getter and setter.
 */
package com.vallenix.android.question.common.data;

import com.vallenix.android.business.question.data.Keypoint;
import com.vallenix.android.common.data.BaseData;

public class KeypointDetail  extends BaseData {

    private Keypoint keypoint;
    private int frequency;
    /**
     * Stored and returned by reference; the setter and getter make no copy.
     */
    private Keypoint[] path;

    public Keypoint getKeypoint() {
        return keypoint;
    }

    public void setKeypoint(Keypoint keypoint) {
        this.keypoint = keypoint;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public Keypoint[] getPath() {
        return path;
    }

    public void setPath(Keypoint[] path) {
        this.path = path;
    }
}
