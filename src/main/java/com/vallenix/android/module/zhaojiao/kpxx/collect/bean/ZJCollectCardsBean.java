/*
 * Response of collectedCardList; the title and content of each card are decrypted in place before
 * the practise screen opens.
 */
package com.vallenix.android.module.zhaojiao.kpxx.collect.bean;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardContentBean;

import java.util.List;

public class ZJCollectCardsBean extends BaseData{
    public List<CardContentBean> collectCards;
}
