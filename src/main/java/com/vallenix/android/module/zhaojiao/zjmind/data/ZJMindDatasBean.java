/*
 * Bundles a MindBean and a ZJMindPortraitTreeBean so both travel as one BaseData value.
 */
package com.vallenix.android.module.zhaojiao.zjmind.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.mind.data.MindBean;

/**
 * 脑图和考点树数据
 *
 */
public class ZJMindDatasBean extends BaseData {
    public MindBean mindBean;
    public ZJMindPortraitTreeBean mindPortraitTreeBean;
}
