/*
 * Two boolean switches returned by popSwitch and read through getters only. Both read false until
 * assigned.
 */
package com.vallenix.android.module.kaoyan.reciteword.data;

import com.vallenix.android.common.data.BaseData;

public class HintConfigData extends BaseData {
    private boolean midSkipPop;
    private boolean beginWithoutSettingPop;

    public boolean isMidSkipPop() {
        return midSkipPop;
    }

    public boolean isBeginWithoutSettingPop() {
        return beginWithoutSettingPop;
    }
}
