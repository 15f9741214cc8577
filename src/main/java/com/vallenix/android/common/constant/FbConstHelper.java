/*
 * Static shortcuts that each ask the FbSingletonFactory instance for one constants object, urls,
 * misc or UI texts, on every call, so callers need not hold the factory.
 */
package com.vallenix.android.common.constant;

import com.vallenix.android.common.singleton.FbSingletonFactory;

/**
 * The app's constants, as its singleton factory gives them.
 */
public class FbConstHelper {

    public static FbUrlConst getUrlConst() {
        return FbSingletonFactory.getInstance().getUrlConst();
    }

    public static FbMiscConst getMiscConst() {
        return FbSingletonFactory.getInstance().getMiscConst();
    }

    public static FbUIConst getUIConst() {
        return FbSingletonFactory.getInstance().getUIConst();
    }
}
