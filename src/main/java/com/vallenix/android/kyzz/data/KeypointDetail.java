/*
 * Bundles a keypoint with its frequency and an array of keypoints stored as its path. It only
 * holds and returns these values and does no checks on null or order.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

public class KeypointDetail extends BaseData{
    private Keypoint keypoint;

    private int frequency; //出现的频率
    //路径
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
