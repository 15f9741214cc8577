package com.vallenix.truman.data;

import com.vallenix.android.common.data.BaseData;

/**
 * 接口应答的基类；各接口的 ApiResult 继承它，并带上自己的 data
 */
public class DataInfo extends BaseData {
}
