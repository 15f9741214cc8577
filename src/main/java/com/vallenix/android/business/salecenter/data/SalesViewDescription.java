package com.vallenix.android.business.salecenter.data;

import com.vallenix.android.common.data.BaseData;

/**
 * What a sales page shows: a product's grouped sections or a content's element list.
 */
public class SalesViewDescription extends BaseData {

    /**
     * Whether other describes the same page, so it need not be shown again. Here only the same
     * object is; subclasses compare their ids.
     */
    public boolean checkSame(SalesViewDescription other) {
        return this == other;
    }
}
