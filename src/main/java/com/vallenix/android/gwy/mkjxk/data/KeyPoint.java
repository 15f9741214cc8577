/*
 * Id and name shared by all three levels of report keypoint.
 */
package com.vallenix.android.gwy.mkjxk.data;

import com.vallenix.android.common.data.BaseData;

public class KeyPoint extends BaseData {
    public int keypointId;
    public String keypointName;
}
