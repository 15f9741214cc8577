/*
 * Keypoint plus a tips string; with no setter or initializer, getKeypointTips returns null unless
 * the field is filled elsewhere.
 */
package com.vallenix.android.business.kaoyan.common.model;

import com.vallenix.android.business.question.data.Keypoint;

/**
 * 考研考点模型
 * 继承后附加考点tips
 */
public class KYKeypoint extends Keypoint {

    /** 考点提示 **/
    private String keypointTips;

    public String getKeypointTips() {
        return keypointTips;
    }
}
