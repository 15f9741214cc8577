/*
 * Pairs a content type number with a ContentSPUDetail; the detail can be replaced through its
 * setter, while the type can only be read.
 */
package com.vallenix.android.business.salecenter.data;

import com.vallenix.android.common.data.BaseData;

public class SaleContent extends BaseData {

    private int type;
    private ContentSPUDetail contentSPUDetail;

    public int getType() {
        return type;
    }

    public void setContentSPUDetail(ContentSPUDetail contentSPUDetail) {
        this.contentSPUDetail = contentSPUDetail;
    }

    public ContentSPUDetail getContentSPUDetail() {
        return contentSPUDetail;
    }

}
