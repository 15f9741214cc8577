/*
 * Pairs a message type string with its ImMessageContent payload; the three constants are the
 * values getMsgType is compared against for text, face and custom elements.
 */
package com.vallenix.android.im.data.group;

import com.vallenix.android.common.data.BaseData;

public class ImMessageElem extends BaseData {

    public static final String MSG_TYPE_TEXT = "TIMTextElem";
    public static final String MSG_TYPE_FACE = "TIMFaceElem";
    public static final String MSG_TYPE_CUSTOM = "TIMCustomElem";

    private String MsgType;
    private ImMessageContent MsgContent;

    public String getMsgType() {
        return MsgType;
    }

    public ImMessageContent getMsgContent() {
        return MsgContent;
    }
}
