/*
 * Holds one membership benefit (id, title, subtitle, banner and description image links, a link
 * with its label, and a module type) and moves it between Android components as a Parcelable. The
 * class has no setters; the Parcel constructor is the only shown way to fill the fields.
 * writeToParcel and that constructor must agree on field order.
 */
package com.vallenix.android.module.vip.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class MemberBenefit extends BaseData implements Parcelable {

    private int id;

    private String title;

    // 副标题
    private String subTitle;

    // 横幅图片链接
    private String bannerImage;

    // 介绍图片链接
    private String descImage;

    // 链接
    private String linkUrl;

    // 链接文案
    private String linkText;

    private int memberModuleType;

    public int getMemberModuleType() {
        return memberModuleType;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getDescImage() {
        return descImage;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLinkText() {
        return linkText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.bannerImage);
        dest.writeString(this.descImage);
        dest.writeString(this.linkUrl);
        dest.writeString(this.linkText);
        dest.writeInt(this.memberModuleType);
    }

    public MemberBenefit() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A mismatch does not fail; it
     * shifts every later read onto the wrong field.
     */
    protected MemberBenefit(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.bannerImage = in.readString();
        this.descImage = in.readString();
        this.linkUrl = in.readString();
        this.linkText = in.readString();
        this.memberModuleType = in.readInt();
    }

    /**
     * Lets Parcel rebuild single instances and typed lists. MemberConfig passes it to
     * createTypedArrayList to restore its benefit list.
     */
    public static final Creator<MemberBenefit> CREATOR = new Creator<MemberBenefit>() {
        @Override
        public MemberBenefit createFromParcel(Parcel source) {
            return new MemberBenefit(source);
        }

        @Override
        public MemberBenefit[] newArray(int size) {
            return new MemberBenefit[size];
        }
    };
}
