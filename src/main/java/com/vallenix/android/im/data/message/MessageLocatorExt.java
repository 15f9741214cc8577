/*
 * Points to a stored message through its random value, sequence, time, sender, receiver, database
 * id and conversation id, and carries the message body with highlight ranges. genHighlightMsg
 * turns valid ranges into colored spans over the body. It is Parcelable, but the highlight list is
 * neither written nor read, so a copy rebuilt from a Parcel returns the plain body from
 * genHighlightMsg.
 */
package com.vallenix.android.im.data.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.StringUtils;

public class MessageLocatorExt extends BaseData implements Parcelable {
    /**
     * Character offsets into msgBodyString that are passed to setSpan as its start and end.
     */
    static class HighlightIndex extends BaseData {
        private int start;
        private int end;

        private HighlightIndex() {
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    private long msgRandom;
    private long msgSeq;
    private long msgTime;
    private boolean self;
    private long sender;
    private long receiver;
    private long msgIdInDb;
    private String msgBodyString;
    private List<HighlightIndex> msgBodyStringHighlights;
    private long conversationId;

    public MessageLocatorExt() {
    }

    public long getMsgRandom() {
        return msgRandom;
    }

    public long getMsgSeq() {
        return msgSeq;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isSelf() {
        return self;
    }

    public long getSender() {
        return sender;
    }

    public long getReceiver() {
        return receiver;
    }

    public long getMsgIdInDb(){
        return msgIdInDb;
    }

    public String getMsgBodyString() {
        return msgBodyString;
    }

    /**
     * Returns an empty string for an empty body, the raw body when there are no ranges, and
     * otherwise a SpannableString with one ForegroundColorSpan in the given color for each valid
     * range.
     */
    public CharSequence genHighlightMsg(int color) {
        if (StringUtils.isEmpty(msgBodyString)) {
            return "";
        }
        if (CollectionUtils.isEmpty(msgBodyStringHighlights)) {
            return msgBodyString;
        }
        SpannableString ss = new SpannableString(msgBodyString);
        for (HighlightIndex index : msgBodyStringHighlights) {
            // Skips empty, reversed or out-of-bounds ranges: for the body "hello" (length 5),
            // {1,3} colors "el", while {3,3}, {-1,2} and {2,6} are ignored.
            if (index.end <= index.start || index.start < 0 || index.end > msgBodyString.length()) {
                continue;
            }
            // INCLUSIVE_INCLUSIVE only controls whether the span grows when text is later inserted
            // at its edges; it does not change which existing characters are colored.
            ss.setSpan(new ForegroundColorSpan(color),
                    index.start,
                    index.end,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return ss;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public long getConversationId() {
        return conversationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.msgRandom);
        dest.writeLong(this.msgSeq);
        dest.writeLong(this.msgTime);
        // The boolean is stored as one byte, and any nonzero value reads back as true.
        dest.writeByte(self ? (byte) 1 : (byte) 0);
        dest.writeLong(this.sender);
        dest.writeLong(this.receiver);
        dest.writeLong(this.msgIdInDb);
        dest.writeString(this.msgBodyString);
        dest.writeLong(this.conversationId);
    }

    protected MessageLocatorExt(Parcel in) {
        this.msgRandom = in.readLong();
        this.msgSeq = in.readLong();
        this.msgTime = in.readLong();
        this.self = in.readByte() != 0;
        this.sender = in.readLong();
        this.receiver = in.readLong();
        this.msgIdInDb = in.readLong();
        this.msgBodyString = in.readString();
        this.conversationId = in.readLong();
    }

    public static final Parcelable.Creator<MessageLocatorExt> CREATOR = new Parcelable.Creator<MessageLocatorExt>() {
        @Override
        public MessageLocatorExt createFromParcel(Parcel source) {
            return new MessageLocatorExt(source);
        }

        @Override
        public MessageLocatorExt[] newArray(int size) {
            return new MessageLocatorExt[size];
        }
    };
}
