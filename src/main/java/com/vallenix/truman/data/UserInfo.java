package com.vallenix.truman.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user of the older live room: id and nickname, kept in the room's mic queue (parcelled with
 * RoomInfo) and read from the user list API.
 */
public class UserInfo implements Parcelable {

    private int id;
    private String nickname;

    public UserInfo(int id, String nickname) {
        this.id = id;
        this.nickname = nickname;
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nickname);
    }

    protected UserInfo(Parcel in) {
        id = in.readInt();
        nickname = in.readString();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
