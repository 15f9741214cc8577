/*
 * Pairs a category position with its chat data object; isInitData starts false because the
 * constructor leaves it unset.
 */
package com.vallenix.android.module.jingpinban.overall.data;

import com.vallenix.android.common.data.BaseData;

public class CategoryPosWithChat extends BaseData {
    public int categoryPos;
    public Object chatData;
    public boolean isInitData;

    public CategoryPosWithChat(int categoryPos, Object chatData) {
        this.categoryPos = categoryPos;
        this.chatData = chatData;
    }
}
