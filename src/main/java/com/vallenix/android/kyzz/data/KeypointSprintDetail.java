/*
 * Sprint detail for a keypoint, adding its name and a count through read-only getters.
 */
package com.vallenix.android.kyzz.data;

public class KeypointSprintDetail extends BaseSprintDetail {

    private String name;
    private int count;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
