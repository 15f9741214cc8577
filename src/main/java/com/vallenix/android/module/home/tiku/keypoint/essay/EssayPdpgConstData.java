package com.vallenix.android.module.home.tiku.keypoint.essay;

import com.vallenix.android.common.data.BaseData;

/**
 * Fixed figures of the essay fragment-correction (片段批改) service, such as the daily free count.
 */
public class EssayPdpgConstData extends BaseData {
    private int pdpgFreeCount;

    public int getPdpgFreeCount() {
        return pdpgFreeCount;
    }
}
