package com.vallenix.android.moment.complain;

import com.vallenix.android.common.data.BaseData;

/**
 * A reason a comment can be reported for: its code and the words shown on its tag.
 */
public class ComplainTypeInfo extends BaseData {
    public int type;
    public String desc;
}
