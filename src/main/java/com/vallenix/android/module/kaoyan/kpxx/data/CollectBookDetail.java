package com.vallenix.android.module.kaoyan.kpxx.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One page of the collected knowledge-card books.
 */
public class CollectBookDetail extends BaseData {
}
