package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

import java.nio.charset.StandardCharsets;

/**
 * 直播间的一条消息。messageType 为 1 是聊天消息；发送者在 user 中
 */
public class Message extends BaseData {

    private long id;
    private int messageType;
    private String content;
    private long timestamp;
    private UserInfo user;
    private boolean atMe;

    public long getId() {
        return id;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Raw bytes from the engine, read as UTF-8 text.
     */
    public void setContent(byte[] content) {
        this.content = content == null ? null : new String(content, StandardCharsets.UTF_8);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    /** 0 when the message has no user. */
    public int getUserId() {
        return user != null ? user.getId() : 0;
    }

    public String getUserName() {
        return user != null ? user.getName() : null;
    }

    public int getUserType() {
        return user != null ? user.getType() : 0;
    }

    public String getUserAvatar() {
        return user != null ? user.getAvatar() : null;
    }

    /** 消息是否 @ 了当前用户 */
    public boolean isAtMe() {
        return atMe;
    }
}
