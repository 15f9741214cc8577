/*
 * Wraps a custom message with its decoded Style2Info, which is fixed at construction; the summary
 * is the info's title, or empty text when the info is null, with no revoke check.
 */
package com.vallenix.android.im.data.message;

import com.vallenix.android.im.data.custom.Style2Info;
import com.tencent.imsdk.TIMMessage;

public class Style2Message extends Message {
    private final Style2Info style2Info;

    public Style2Message(TIMMessage TIMMessage, Style2Info style2Info, int type) {
        this.timMessage = TIMMessage;
        this.style2Info = style2Info;
        this.type = type;
    }

    @Override
    public CharSequence getSummary() {
        return style2Info != null ? style2Info.getTitle() : "";
    }

    public Style2Info getStyle2Info() {
        return style2Info;
    }
}
