/*
 * Describes a teacher and passes between components as a Parcelable, with id, userId, name,
 * avatar, brief, desc and score written and read in that order. getAvatarUrl turns the avatar
 * value into a sized image address built on the ApiHosts base url, unless the avatar is already a
 * full http address.
 */
package com.vallenix.android.business.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ApiHosts;

/**
 * 老师：id、用户 id、名字、头像、简介、评分
 */
public class Teacher implements Parcelable {

    private int id;
    private int userId;
    private String name;
    private String avatar;
    private String brief;
    private String desc;
    /**
     * score has a getter only, and in this class only the Parcel constructor sets it.
     */
    private float score;

    public Teacher() {
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 指定尺寸的头像地址；avatar 已是完整地址时原样返回
     */
    public String getAvatarUrl(int width, int height) {
        // Any value starting with http, including https, counts as complete and the size arguments
        // are ignored. Otherwise, for example, avatar abc with 100 and 80 gives the base url
        // followed by /api/images/abc?width=100&height=80.
        if (avatar != null && avatar.startsWith("http")) {
            return avatar;
        }
        return String.format("%s/api/images/%s?width=%d&height=%d", ApiHosts.getBaseUrl(), avatar, width, height);
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public float getScore() {
        return score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(brief);
        dest.writeString(desc);
        dest.writeFloat(score);
    }

    /**
     * This must mirror writeToParcel, reading two ints, then four strings, then a float.
     */
    protected Teacher(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        name = in.readString();
        avatar = in.readString();
        brief = in.readString();
        desc = in.readString();
        score = in.readFloat();
    }

    public static final Creator<Teacher> CREATOR = new Creator<Teacher>() {
        @Override
        public Teacher createFromParcel(Parcel source) {
            return new Teacher(source);
        }

        @Override
        public Teacher[] newArray(int size) {
            return new Teacher[size];
        }
    };
}
