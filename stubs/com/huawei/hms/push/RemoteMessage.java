// Stand-in for Huawei HMS Push's message (com.huawei.hms.push.RemoteMessage), which no registry serves.
package com.huawei.hms.push;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteMessage implements Parcelable {

    private String messageId;
    /** The message's data, a JSON object as a string. */
    private String data;

    public RemoteMessage() {
    }

    protected RemoteMessage(Parcel in) {
        messageId = in.readString();
        data = in.readString();
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the id and data are parcelled, and they are read back in this order; Push Kit's
        // message also carries its sender and notification.
        dest.writeString(messageId);
        dest.writeString(data);
    }

    public static final Creator<RemoteMessage> CREATOR = new Creator<RemoteMessage>() {
        @Override
        public RemoteMessage createFromParcel(Parcel in) {
            return new RemoteMessage(in);
        }

        @Override
        public RemoteMessage[] newArray(int size) {
            return new RemoteMessage[size];
        }
    };
}
