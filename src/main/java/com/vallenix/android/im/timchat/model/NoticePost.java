package com.vallenix.android.im.timchat.model;

import com.vallenix.android.common.data.BaseData;

/**
 * The body posted to create or update a group notice: editor, text, and top (1 pins it).
 */
public class NoticePost extends BaseData {

    private String editor;
    private String content;
    private int top;

    public NoticePost(String editor, String content, int top) {
        this.editor = editor;
        this.content = content;
        this.top = top;
    }
}
