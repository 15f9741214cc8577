/*
 * Wraps an IM SDK conversation, reading its type and peer from the SDK object on every call and
 * keeping the list's display fields as plain mutable state that callers fill in. Type and peer
 * alone decide equality and hashing. So two wrappers of the same chat compare equal and hash
 * alike, whatever their display fields hold.
 */
package com.vallenix.android.im.data.conversation;

import com.vallenix.android.im.data.message.Message;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;

/**
 * One row of the conversation lists: an IM SDK conversation with what the lists show of it
 * (name, avatar, the teacher label and nickname colour of a friend, the last message and its
 * time in milliseconds, whether an unread message mentions the user). Two conversations are
 * equal when they have the same type and peer.
 */
public class Conversation {

    /**
     * The only source of type and peer; if it is null, getPeer, getType, isGroup, isC2C, equals
     * and hashCode all throw.
     */
    private final TIMConversation timConversation;
    private String name;
    private String avatarUrl;
    private String teacherType;
    private String nickColor;
    private boolean show;
    private Message lastMessage;
    private long lastMessageTime;
    private boolean hasUnreadAtMe;

    public Conversation(TIMConversation timConversation) {
        this.timConversation = timConversation;
    }

    public TIMConversation getTimConversation() {
        return timConversation;
    }

    public String getPeer() {
        return timConversation.getPeer();
    }

    public TIMConversationType getType() {
        return timConversation.getType();
    }

    /**
     * A conversation of any other SDK type is neither Group nor C2C, so isGroup and isC2C can both
     * be false.
     */
    public boolean isGroup() {
        return timConversation.getType() == TIMConversationType.Group;
    }

    public boolean isC2C() {
        return timConversation.getType() == TIMConversationType.C2C;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getTeacherType() {
        return teacherType;
    }

    public void setTeacherType(String teacherType) {
        this.teacherType = teacherType;
    }

    public String getNickColor() {
        return nickColor;
    }

    public void setNickColor(String nickColor) {
        this.nickColor = nickColor;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public boolean hasUnreadAtMe() {
        return hasUnreadAtMe;
    }

    public void setHasUnreadAtMe(boolean hasUnreadAtMe) {
        this.hasUnreadAtMe = hasUnreadAtMe;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Conversation)) {
            return false;
        }
        Conversation other = (Conversation) o;
        // The type enum constants compare by identity and the peer strings by content, so two SDK
        // objects for the same chat give equal wrappers.
        return getType() == other.getType() && getPeer().equals(other.getPeer());
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal conversations hash alike: for the same type
        // and peer, 31 * typeHash + peerHash is the same number.
        return 31 * getType().hashCode() + getPeer().hashCode();
    }
}
