package com.vallenix.android.im.timchat.ui.span;

import android.text.style.BackgroundColorSpan;

/**
 * Marks an "@" mention in the chat input: the span covers "@name ", and keeps the mentioned
 * member's name and id so that the sent message can carry them.
 */
public class CalledMemberSpan extends BackgroundColorSpan {

    private final String name;
    private final String id;

    public CalledMemberSpan(int color, String name, String id) {
        super(color);
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
