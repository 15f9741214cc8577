/*
 * Holds a one-to-one reminder message: sender and receiver, a message type code, the text, an
 * optional jump label and link, and whether the sender side should show it. Each value is read
 * through a getter and none can be changed afterwards.
 */
package com.vallenix.android.im.data.custom;

import com.vallenix.android.common.data.BaseData;

/**
 * 一对一老师同步学员剩余课时接口，错过课程提醒信息实体
 */

public class One2OnePromptInfo extends BaseData {

    //发送者
    private String sender;
    //接收者
    private String receiver;
    //消息类型
    private int cMessageType;
    //消息内容
    private String content;
    //跳转text
    private String jumpContent;
    //跳转url
    private String jumpUrl;
    //发送方是否需要展示
    private boolean senderNeedDisplay;

    public String getSender() {
        return sender;
    }

    public String getReceiver() {
        return receiver;
    }

    /**
     * The getter keeps the field's lowercase c prefix in its name.
     */
    public int getcMessageType() {
        return cMessageType;
    }

    public String getContent() {
        return content;
    }

    public String getJumpContent() {
        return jumpContent;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    /**
     * Uses the get prefix for a boolean, and returns false when nothing set the field.
     */
    public boolean getSenderNeedDisplay() {
        return senderNeedDisplay;
    }
}
