/*
 * Carries one field, reqId, which is read and written through its getter and setter.
 */
package com.vallenix.android.moment.article.model;

import com.vallenix.android.common.data.BaseData;

/**
 * 文章的推荐附加信息：推荐请求的 reqId，用于上报
 */
public class ExtendInfo extends BaseData {

    private long reqId;

    public long getReqId() {
        return reqId;
    }

    public void setReqId(long reqId) {
        this.reqId = reqId;
    }
}
