/*
 * Describes one paid-membership option as shown to the user. It carries type and category codes,
 * title and subtitle, a learner count, display strings for background image, colours and icons, a
 * combined-benefits page link, a default-selected flag, a sale-center id and a list of
 * MemberBenefit entries. It is Parcelable: scalar and string fields are written in a fixed order,
 * then the benefit list through MemberBenefit.CREATOR. aggregateBenefitUrl is the only field with
 * a setter.
 */
package com.vallenix.android.module.vip.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;

public class MemberConfig extends BaseData implements Parcelable {

    // 付费会员类型
    private int memberType;

    // 会员品类
    private int memberCat;

    private String title;

    // 副标题
    private String subTitle;

    // 学习人数
    private int userCount;

    private String bgImage;

    private String bgColor;

    private String shadowColor;

    private String textColor;

    private String icon;

    private String grayIcon;

    // 聚合权益说明页
    private String aggregateBenefitUrl;

    // 是否默认选中
    private boolean selected;

    // sale center id
    private int memberSaleCenterId;

    /**
     * A null list survives parceling as null, because writeTypedList and createTypedArrayList both
     * treat null specially. Callers of getMemberBenefits should expect null as well as empty.
     */
    private ArrayList<MemberBenefit> memberBenefits;

    public int getMemberType() {
        return memberType;
    }

    public int getMemberCat() {
        return memberCat;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getUserCount() {
        return userCount;
    }

    public String getBgImage() {
        return bgImage;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getIcon() {
        return icon;
    }

    public String getGrayIcon() {
        return grayIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getMemberSaleCenterId() {
        return memberSaleCenterId;
    }

    /**
     * Returns the held list itself, so a caller's changes show up in this config and in any later
     * writeToParcel.
     */
    public ArrayList<MemberBenefit> getMemberBenefits() {
        return memberBenefits;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.memberType);
        dest.writeInt(this.memberCat);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeInt(this.userCount);
        dest.writeString(this.bgImage);
        dest.writeString(this.bgColor);
        dest.writeString(this.shadowColor);
        dest.writeString(this.textColor);
        dest.writeString(this.icon);
        dest.writeString(this.grayIcon);
        dest.writeString(this.aggregateBenefitUrl);
        // The flag travels as one byte, 1 for true and 0 for false. The reader at the matching
        // position turns any nonzero byte back into true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.memberSaleCenterId);
        // Writes the list size, then each benefit through its own writeToParcel.
        dest.writeTypedList(this.memberBenefits);
    }

    public MemberConfig() {
    }

    protected MemberConfig(Parcel in) {
        this.memberType = in.readInt();
        this.memberCat = in.readInt();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.userCount = in.readInt();
        this.bgImage = in.readString();
        this.bgColor = in.readString();
        this.shadowColor = in.readString();
        this.textColor = in.readString();
        this.icon = in.readString();
        this.grayIcon = in.readString();
        this.aggregateBenefitUrl = in.readString();
        this.selected = in.readByte() != 0;
        this.memberSaleCenterId = in.readInt();
        // MemberBenefit.CREATOR rebuilds each entry through MemberBenefit's Parcel constructor.
        this.memberBenefits = in.createTypedArrayList(MemberBenefit.CREATOR);
    }

    public static final Creator<MemberConfig> CREATOR = new Creator<MemberConfig>() {
        @Override
        public MemberConfig createFromParcel(Parcel source) {
            return new MemberConfig(source);
        }

        @Override
        public MemberConfig[] newArray(int size) {
            return new MemberConfig[size];
        }
    };

    public String getAggregateBenefitUrl() {
        return aggregateBenefitUrl;
    }

    /**
     * The only mutator here; it changes what later writeToParcel calls send.
     */
    public void setAggregateBenefitUrl(String aggregateBenefitUrl) {
        this.aggregateBenefitUrl = aggregateBenefitUrl;
    }
}
