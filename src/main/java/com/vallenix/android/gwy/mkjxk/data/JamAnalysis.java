package com.vallenix.android.gwy.mkjxk.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One mock-exam analysis course in the list the user can pick from.
 */
public class JamAnalysis extends BaseData {
    public int id;
    public String title;
}
