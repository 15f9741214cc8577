/*
 * Membership state for one member type: the type code, whether the user is a member now, the
 * expiry time, and whether they were ever one. Instances come back from memberState and
 * memberStateList and are Parcelable, so they can be handed between Android components. The
 * constants list the known type codes; memberType holds one of them.
 */
package com.vallenix.android.business.vip.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class UserMemberState extends BaseData implements Parcelable {
    /**
     * The codes are not contiguous: 3 has no constant, and the system class jumps to 50.
     */
    public static final int MEMBER_TYPE_ESSAY = 1; // 申论
    public static final int MEMBER_TYPE_XINGCE = 2; // 行测
    public static final int MEMBER_TYPE_GONGJI = 4; // 公基
    public static final int MEMBER_TYPE_INTERVIEW = 5; // 面试
    public static final int MEMBER_TYPE_OFFICE = 6;
    public static final int MEMBER_TYPE_JSZG = 7; // 教师资格
    public static final int MEMBER_TYPE_JSZP = 8; // 教师编
    public static final int MEMBER_TYPE_ACCOUNTANT = 9; // 会计
    public static final int MEMBER_TYPE_FAKAO = 10; // 法考
    public static final int MEMBER_TYPE_ZHICE = 11; // 职测
    public static final int MEMBER_TYPE_LINXUAN = 12;
    public static final int MEMBER_TYPE_ZONGYING = 13;
    public static final int MEMBER_TYPE_GAZJ = 14;
    public static final int MEMBER_TYPE_YILIAO = 15; // 医疗

    public static final int MEMBER_TYPE_GWY_SYSTEM_CLASS = 50; // 公务员系统班

    private int memberType;
    private boolean member;
    private long expireTime;
    // 是否曾是会员
    private boolean hasBeenMember;

    public boolean isMember() {
        return member;
    }

    public int getMemberType() {
        return memberType;
    }

    public boolean isHasBeenMember() {
        return hasBeenMember;
    }

    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.memberType);
        // Each boolean is written as a single byte, 1 or 0, so the layout is int, byte, long,
        // byte. The Parcel constructor must read in that same order.
        dest.writeByte(this.member ? (byte) 1 : (byte) 0);
        dest.writeLong(this.expireTime);
        dest.writeByte(this.hasBeenMember ? (byte) 1 : (byte) 0);
    }

    public UserMemberState() {
    }

    protected UserMemberState(Parcel in) {
        this.memberType = in.readInt();
        // Any non-zero byte reads as true, matching the 1 written for true.
        this.member = in.readByte() != 0;
        this.expireTime = in.readLong();
        this.hasBeenMember = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks for this static CREATOR field to rebuild instances; newArray lets arrays of
     * this type be unparcelled.
     */
    public static final Creator<UserMemberState> CREATOR = new Creator<UserMemberState>() {
        @Override
        public UserMemberState createFromParcel(Parcel source) {
            return new UserMemberState(source);
        }

        @Override
        public UserMemberState[] newArray(int size) {
            return new UserMemberState[size];
        }
    };
}
