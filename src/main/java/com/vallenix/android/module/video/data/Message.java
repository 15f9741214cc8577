/*
 * Holds one live room message, with the sender kept in a nested UserInfo. The getUser accessors
 * read through that object and give 0 or null when there is no sender. The content can be set
 * either as text or as raw bytes from the engine.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

import java.nio.charset.StandardCharsets;

/**
 * 直播间的一条消息。messageType 为 1 是聊天消息；发送者在 userInfo 中
 */
public class Message extends BaseData {

    private long id;
    private int messageType;
    private String content;
    private long timestamp;
    /**
     * This field is public and can also be set through setUser; both reach the same field.
     */
    public UserInfo userInfo;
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
        // A null array leaves the content null instead of failing.
        this.content = content == null ? null : new String(content, StandardCharsets.UTF_8);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public UserInfo getUser() {
        return userInfo;
    }

    public void setUser(UserInfo user) {
        this.userInfo = user;
    }

    /** 0 when the message has no user. */
    public int getUserId() {
        return userInfo != null ? userInfo.getId() : 0;
    }

    public String getUserName() {
        return userInfo != null ? userInfo.getName() : null;
    }

    public int getUserType() {
        // Gives 0 when there is no sender, the same fallback as getUserId.
        return userInfo != null ? userInfo.getType() : 0;
    }

    public String getUserAvatar() {
        return userInfo != null ? userInfo.getAvatar() : null;
    }

    /** 消息是否 @ 了当前用户 */
    public boolean isAtMe() {
        return atMe;
    }
}
