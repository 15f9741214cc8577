/*
 * Extends paper metadata with a view count that can only be read.
 */
package com.vallenix.android.uni.data.paper;

import com.vallenix.android.business.tiku.common.paper.data.PaperMeta;

public class KYPaperMeta extends PaperMeta {
    private int viewCount;

    public int getViewCount() {
        return viewCount;
    }
}
