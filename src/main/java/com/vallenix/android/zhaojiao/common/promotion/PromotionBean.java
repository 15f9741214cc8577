package com.vallenix.android.zhaojiao.common.promotion;

import com.vallenix.android.common.data.BaseData;

/** Promotion info of a system course ad code. */
public class PromotionBean extends BaseData {
}
