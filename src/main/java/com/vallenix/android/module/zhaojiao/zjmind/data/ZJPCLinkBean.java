/*
 * Carries a single link string as a BaseData response object.
 */
package com.vallenix.android.module.zhaojiao.zjmind.data;

import com.vallenix.android.common.data.BaseData;

public class ZJPCLinkBean extends BaseData {
    public String link;
}
