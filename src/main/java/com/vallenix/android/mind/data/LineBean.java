/*
 * Holds one line segment's start and end coordinates as floats.
 */
package com.vallenix.android.mind.data;

import com.vallenix.android.common.data.BaseData;

public class LineBean extends BaseData {

    public float fromX,fromY;
    public float toX,toY;

}
