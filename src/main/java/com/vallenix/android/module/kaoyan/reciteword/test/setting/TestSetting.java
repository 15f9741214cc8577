/*
 * Word-test settings read with Gson. The JSON key "wordTestFrom" lands in type, which getType
 * returns as a raw int to compare with the TYPE_ constants.
 */
package com.vallenix.android.module.kaoyan.reciteword.test.setting;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class TestSetting extends BaseData {
    public static final int TYPE_EXAMPLE_SENTENCE_TEST = 0;
    public static final int TYPE_INTERPRETATION_TEST = 1;
    private int perWordCnt;
    @SerializedName("wordTestFrom")
    private int type;

    public int getType() {
        return type;
    }

}
