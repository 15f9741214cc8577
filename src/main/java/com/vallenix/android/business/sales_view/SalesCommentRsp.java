package com.vallenix.android.business.sales_view;

import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

/**
 * A page of sales comments, with the cursor of the next page.
 */
public class SalesCommentRsp extends BaseRsp<List<SalesComment>> {
    private int nextId;

    public int getNextId() {
        return nextId;
    }
}
