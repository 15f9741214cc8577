/*
 * Abstract base for every chat message model: it wraps an SDK TIMMessage together with an integer
 * type code, a random local id, send-failure state and a forward flag. Subclasses supply
 * getSummary, usually starting from getRevokeSummary so that a revoked message reads as a
 * revocation notice. Callers set the previous message's timestamp before asking needDisplayTime
 * whether a time header should be shown.
 */
package com.vallenix.android.im.data.message;

import com.vallenix.android.common.data.BaseData;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

import java.util.UUID;

import unnamed.StringUtils2;

/**
 * 消息基类
 */
public abstract class Message extends BaseData {
    /**
     * Type codes kept in the type field; subclass constructors take the code from the caller
     * rather than fixing it themselves.
     */
    public static final int TYPE_INVALID = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_SOUND = 3;
    public static final int TYPE_CUSTOM = 4;
    public static final int TYPE_FILE = 5;
    public static final int TYPE_GROUP_TIPS = 6;
    public static final int TYPE_FACE = 7;
    public static final int TYPE_LOCATION = 8;
    public static final int TYPE_GROUPSYSTEM = 9;
    public static final int TYPE_SNSTIPS = 10;
    public static final int TYPE_PROFILETIPS = 11;
    public static final int TYPE_VIDEO = 12;
    public static final int TYPE_SYSTEM_TIPS = 16; // 系统消息
    public static final int TYPE_INTERVIEW_QA = 17; // 面试问答消息
    public static final int TYPE_ONE2ONE_PROMPT = 18; // 一对一会话提示消息
    public static final int TYPE_STYLE_1 = 21;
    public static final int TYPE_STYLE_2 = 22;
    public static final int TYPE_STYLE_3 = 23;
    public static final int TYPE_STYLE_4 = 24;
    public static final int TYPE_STYLE_5 = 25;
    public static final int TYPE_CALL_LOG = 26; // 通话记录消息

    /**
     * A fresh random UUID per instance, so wrapping the same TIMMessage twice gives two different
     * ids.
     */
    private String id = UUID.randomUUID().toString();
    protected int type;//消息类型
    protected TIMMessage timMessage;
    private boolean sendFail = false;
    private String errorMsg;
    private long lastMessageTimestamp;//上一条消息的时间，用于判断信息间隔，可判断是否需要显示时间
    protected boolean supportForward = false;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public String getSender() {
        return timMessage != null ? timMessage.getSender() : null;
    }

    public String getSenderName() {
        if (timMessage == null) {
            return null;
        }
        // Falls back to the sender id when the nickname is empty.
        return !StringUtils2.isEmpty(timMessage.getSenderNickname()) ? timMessage.getSenderNickname() : getSender();
    }

    public abstract CharSequence getSummary();

    public boolean isSelf() {
        return timMessage != null && timMessage.isSelf();
    }

    public boolean isGroup() {
        return timMessage != null && timMessage.getConversation() != null && timMessage.getConversation().getType() == TIMConversationType.Group;
    }

    /**
     * Unlike the accessors above, hasRevoked and hasDeleted have no null guard and need timMessage
     * to be set.
     */
    public boolean hasRevoked() {
        return timMessage.status() == TIMMessageStatus.HasRevoked;
    }

    public boolean hasDeleted() {
        return timMessage.status() == TIMMessageStatus.HasDeleted;
    }

    public void setLastMessageTimestamp(long lastMessageTimestamp) {
        this.lastMessageTimestamp = lastMessageTimestamp;
    }

    /**
     * The gap must exceed 300 in timestamp units: with a previous value of 1000, a message at 1301
     * shows the time and one at 1300 does not, and a previous value of 0 always shows it.
     */
    public boolean needDisplayTime() {
        return lastMessageTimestamp == 0 || (timMessage.timestamp() - lastMessageTimestamp) > 5 * 60;
    }

    public void setSendFail(boolean sendFail) {
        this.sendFail = sendFail;
    }

    public boolean isSendFail() {
        return sendFail;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setSupportForward(boolean supportForward) {
        this.supportForward = supportForward;
    }

    public boolean isSupportForward() {
        return supportForward;
    }

    public String getRevokeSummary() {
        if (hasRevoked()) {
            String nickname;
            // Groups use the sender's name; one-to-one chats pick "你" or "对方" depending on isSelf.
            if (isGroup()) {
                nickname = getSenderName();
            } else {
                nickname = isSelf() ? "你" : "对方";
            }
            return String.format("%s撤回了一条消息", nickname);
        }
        return "";
    }
}
