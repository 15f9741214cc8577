/*
 * Holds one group message as read-only data: an id, a sender brief, a send time and an ordered
 * list of ImMessageElem parts, each pairing a type with its content.
 */
package com.vallenix.android.im.data.group;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class ImMessage extends BaseData {
    private long id;//消息id
    private ImUserBrief sender;//发送者
    private long sendTime;//发送时间
    private List<ImMessageElem> content;//消息内容

    public long getId() {
        return id;
    }

    public ImUserBrief getSender() {
        return sender;
    }

    public long getSendTime() {
        return sendTime;
    }

    public List<ImMessageElem> getContent() {
        return content;
    }
}
