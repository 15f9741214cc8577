/*
 * Response of collectedBookList; ZJCardCollectFragment appends collectReciteBooks to its adapter
 * when the list is non-empty.
 */
package com.vallenix.android.module.zhaojiao.kpxx.collect.bean;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class ZJCollectBooksBean extends BaseData{
    public List<ZJCollectBookBean> collectReciteBooks;
}
