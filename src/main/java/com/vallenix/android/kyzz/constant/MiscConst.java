package com.vallenix.android.kyzz.constant;

import com.vallenix.android.common.constant.FbMiscConst;

/**
 * The older app's further constants for the shared framework.
 */
public class MiscConst extends FbMiscConst {

    private static MiscConst me;

    private MiscConst() {
    }

    public static synchronized MiscConst getInstance() {
        if (me == null) {
            me = new MiscConst();
        }
        return me;
    }
}
