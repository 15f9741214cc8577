/*
 * One collected recite book in the collection list; tapping it passes reciteBookId to
 * collectedCardList.
 */
package com.vallenix.android.module.zhaojiao.kpxx.collect.bean;

import com.vallenix.android.common.data.BaseData;

public class ZJCollectBookBean extends BaseData{
    public int reciteBookId;
    public String reciteBookBanner;
    public String reciteBookTitle;
    public int cardCount;
}
