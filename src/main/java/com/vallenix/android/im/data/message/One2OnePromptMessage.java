/*
 * Wraps a one-to-one prompt message with its decoded One2OnePromptInfo, which is fixed at
 * construction; the summary is the info's content, or empty text when no info was supplied.
 */
package com.vallenix.android.im.data.message;

import com.vallenix.android.im.data.custom.One2OnePromptInfo;
import com.tencent.imsdk.TIMMessage;

public class One2OnePromptMessage extends Message {
    private final One2OnePromptInfo one2onePromptInfo;

    public One2OnePromptMessage(TIMMessage TIMMessage, One2OnePromptInfo one2onePromptInfo, int type) {
        this.timMessage = TIMMessage;
        this.one2onePromptInfo = one2onePromptInfo;
        this.type = type;
    }

    @Override
    public CharSequence getSummary() {
        return one2onePromptInfo != null ? one2onePromptInfo.getContent() : "";
    }

    public One2OnePromptInfo getOne2onePromptInfo() {
        return one2onePromptInfo;
    }
}
