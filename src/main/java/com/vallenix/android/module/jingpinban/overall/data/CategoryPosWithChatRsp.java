package com.vallenix.android.module.jingpinban.overall.data;

/**
 * A category chosen in the category grid, with its chart data; isInitClick tells the grid's own
 * first selection from a user's tap.
 */
public class CategoryPosWithChatRsp {
    public final CategoryPosWithChat categoryPosWithChat;
    public final boolean isInitClick;

    public CategoryPosWithChatRsp(CategoryPosWithChat categoryPosWithChat, boolean isInitClick) {
        this.categoryPosWithChat = categoryPosWithChat;
        this.isInitClick = isInitClick;
    }
}
