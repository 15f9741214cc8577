/*
 * Holds the data for one entrance: a link, a link type, a picture URL and a show flag. It is
 * Parcelable, so it can be passed between Android components. The Parcel constructor reads the
 * fields in the same order that writeToParcel writes them: link, linkType, picUrl, then show as a
 * single byte.
 */
package com.vallenix.android.business.advert.assistant;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.retrofit.data.BaseRsp;

public class AssistantEntranceInfo extends BaseData implements Parcelable {

    /**
     * Created once with its no-argument constructor and holding no entrance, so every caller that
     * uses it gets this same instance.
     */
    public static final BaseRsp<AssistantEntranceInfo> EMPTY_ENTRANCE_INFO = new BaseRsp<>();

    // 首页入口
    public final static String ENTRANCE_HOME = "14";
    // 模考报告页入口
    public final static String MODEL_TEST_REPORT = "15";
    // 估分报告页入口
    public final static String GUFEN_REPORT = "16";

    public final static String ENTRANCE_REGISTER = "18";


    private String link;

    private int linkType;

    private String picUrl;

    private boolean show;

    public AssistantEntranceInfo() {
    }

    /**
     * The read order must match writeToParcel exactly, because Parcel data carries no field names.
     * Swapping or adding a field on only one side shifts every later value.
     */
    protected AssistantEntranceInfo(Parcel in) {
        this.link = in.readString();
        this.linkType = in.readInt();
        this.picUrl = in.readString();
        // A byte of 0 reads back as false, and any other byte reads back as true.
        this.show = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<AssistantEntranceInfo> CREATOR = new Creator<AssistantEntranceInfo>() {
        @Override
        public AssistantEntranceInfo createFromParcel(Parcel in) {
            return new AssistantEntranceInfo(in);
        }

        @Override
        public AssistantEntranceInfo[] newArray(int size) {
            return new AssistantEntranceInfo[size];
        }
    };

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.link);
        dest.writeInt(this.linkType);
        dest.writeString(this.picUrl);
        // The boolean is written as one byte, 1 or 0, which the Parcel constructor turns back into
        // a boolean.
        dest.writeByte(this.show ? (byte) 1 : (byte) 0);
    }
}
