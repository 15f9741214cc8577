package com.vallenix.android.business.vip.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The user's essay correction counts left. A field absent from the response stays at 0.
 */
public class UniUser extends BaseData {

    private int singleCorrectCount;
    private int paperCorrectCount;
    private int pdpgCorrectCount;

    public int getSingleCorrectCount() {
        return singleCorrectCount;
    }

    public int getPaperCorrectCount() {
        return paperCorrectCount;
    }

    public int getPdpgCorrectCount() {
        return pdpgCorrectCount;
    }
}
