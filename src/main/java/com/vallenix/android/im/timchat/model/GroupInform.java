package com.vallenix.android.im.timchat.model;

import com.vallenix.android.common.data.BaseData;

/**
 * A group broadcast carried by a system-tips custom message: its text as coloured pieces.
 */
public class GroupInform extends BaseData {

    private SimpleRichTextElem[] content;

    public SimpleRichTextElem[] getContent() {
        return content;
    }
}
