/*
 * Wraps a custom message with its decoded Style3Info, which is fixed at construction; the summary
 * is the info's title, or empty text when the info is null, with no revoke check.
 */
package com.vallenix.android.im.data.message;

import com.vallenix.android.im.data.custom.Style3Info;
import com.tencent.imsdk.TIMMessage;

public class Style3Message extends Message {
    private final Style3Info style3Info;

    public Style3Message(TIMMessage TIMMessage, Style3Info style3Info, int type) {
        this.timMessage = TIMMessage;
        this.style3Info = style3Info;
        this.type = type;
    }

    @Override
    public CharSequence getSummary() {
        return style3Info != null ? style3Info.getTitle() : "";
    }

    public Style3Info getStyle3Info() {
        return style3Info;
    }
}
