package com.vallenix.android.module.zhaojiao.kpxx.data;

import com.vallenix.android.common.data.BaseData;

/**
 * 学习卡片列表的一项，带所配置的背诵书
 */
public class ReciteBookConfigBean extends BaseData {
    public ReciteBookBrief reciteBook;
    /** 0 not started, 1 studying, anything else finished. */
    public int status;
    public boolean lastStudy;
    public boolean isLastListen;
    /** Percent of cards passed, 0 to 100. */
    public int passRate;
}
