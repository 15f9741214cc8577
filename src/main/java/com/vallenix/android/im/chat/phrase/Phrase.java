package com.vallenix.android.im.chat.phrase;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/**
 * A saved quick reply: picking one sends its content as a text message.
 */
public class Phrase extends BaseData implements Serializable {

    private long id;
    private String content;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    /** Takes the other phrase's id and content, so an edited phrase updates the listed one in place. */
    public void clone(Phrase other) {
        this.id = other.id;
        this.content = other.content;
    }
}
