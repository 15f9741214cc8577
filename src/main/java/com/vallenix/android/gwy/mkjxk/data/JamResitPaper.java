package com.vallenix.android.gwy.mkjxk.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A paper the user can pick for a re-sit.
 */
public class JamResitPaper extends BaseData {
    public int id;
    public String title;
}
