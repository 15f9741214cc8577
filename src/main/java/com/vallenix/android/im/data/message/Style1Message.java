/*
 * Wraps a custom message with its decoded Style1Info, which is fixed at construction; the summary
 * is the info's title, or empty text when the info is null, with no revoke check.
 */
package com.vallenix.android.im.data.message;

import com.vallenix.android.im.data.custom.Style1Info;
import com.tencent.imsdk.TIMMessage;

public class Style1Message extends Message {
    private final Style1Info style1Info;

    public Style1Message(TIMMessage TIMMessage, Style1Info style1Info, int type) {
        this.timMessage = TIMMessage;
        this.style1Info = style1Info;
        this.type = type;
    }

    @Override
    public CharSequence getSummary() {
        return style1Info != null ? style1Info.getTitle() : "";
    }

    public Style1Info getStyle1Info() {
        return style1Info;
    }
}
