package com.vallenix.android.module.gwy.settings.recommend;

import com.vallenix.android.common.data.BaseData;

/**
 * Which kinds of recommendation the user accepts. The switch screen reads and writes these fields
 * by name, so they stay booleans named as the screen's keys.
 */
public class RecommendConfig extends BaseData {
    public boolean discount;
    public boolean lecture;
    public boolean notify;
    public boolean community;
}
