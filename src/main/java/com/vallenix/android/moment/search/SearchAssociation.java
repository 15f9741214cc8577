/*
 * Read-only suggestion entry: target id and type, display text, a show type used to pick a badge,
 * and a hot-query flag.
 */
package com.vallenix.android.moment.search;

import com.vallenix.android.common.data.BaseData;

public class SearchAssociation extends BaseData {
    private int targetId;
    private int targetType;
    private String text;
    private int showType;
    private int isHotQuery;

    public int getTargetId() {
        return targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getText() {
        return text;
    }

    public int getShowType() {
        return showType;
    }

    public boolean isHotQuery() {
        // Only the value 1 counts as a hot query; 0 and any other number give false.
        return isHotQuery == 1;
    }
}
