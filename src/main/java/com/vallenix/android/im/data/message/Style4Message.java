/*
 * Wraps an IM message together with an already-parsed Style4Info. The info's title serves as the
 * summary, and a null info gives an empty summary instead of null.
 */
package com.vallenix.android.im.data.message;

import com.vallenix.android.im.data.custom.Style4Info;
import com.tencent.imsdk.TIMMessage;

public class Style4Message extends Message {

    private final Style4Info style4Info;


    public Style4Message(TIMMessage timMessage, Style4Info style4Info, int chatType) {
        this.timMessage = timMessage;
        this.style4Info = style4Info;
        this.type = chatType;
    }

    @Override
    public CharSequence getSummary() {
        return style4Info != null ? style4Info.getTitle() : "";
    }

    public Style4Info getStyle4Info() {
        return style4Info;
    }
}
