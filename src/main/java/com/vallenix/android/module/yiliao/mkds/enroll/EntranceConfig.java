/*
 * Response of the entrance check: whether signup is open, plus a tip text for the closed case.
 */
package com.vallenix.android.module.yiliao.mkds.enroll;

import com.vallenix.android.common.data.BaseData;

// 控制模考大赛报名入口是否开放
public class EntranceConfig extends BaseData {
    private boolean enable;
    private String tip; // 不开放时显示的提示

    public boolean isEnable() {
        return enable;
    }

    public String getTip() {
        return tip;
    }
}
