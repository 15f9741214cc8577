/*
 * Result of a content comparison: whether it is finished, the right content and a result string.
 */
package com.vallenix.android.module.zhaojiao.kpxx.data;

import com.vallenix.android.common.data.BaseData;

public class CompareResult extends BaseData {

    public boolean isFinish;
    /**
     * 失败次数
     * */
    public int faileTimes;
    public String rightContent;
    public String res;
}
