/*
 * Pairs a content type with a content id, both longs; the constructor sets them once and they are
 * only read afterwards.
 */
package com.vallenix.android.business.salecenter.data;

import com.vallenix.android.common.data.BaseData;

public class ContentSummary extends BaseData {
    private long type;

    private long contentId;

    public ContentSummary(long type, long contentId) {
        this.type = type;
        this.contentId = contentId;
    }

    public long getType() {
        return type;
    }

    public long getContentId() {
        return contentId;
    }
}
