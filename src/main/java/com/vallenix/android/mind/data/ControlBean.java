/*
 * Holds a point's x coordinate and vertical center as floats.
 */
package com.vallenix.android.mind.data;

import com.vallenix.android.common.data.BaseData;

public class ControlBean extends BaseData {

    public float pointX;
    public float centerY;

}
