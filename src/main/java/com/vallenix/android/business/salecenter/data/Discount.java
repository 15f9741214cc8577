/*
 * Discount offer data that can be passed between Android components as a Parcelable. writeToParcel
 * writes eleven fields, and the Parcel constructor reads them back in the same order and with the
 * same types. CREATOR is what Parcel uses to rebuild single instances and arrays.
 */
package com.vallenix.android.business.salecenter.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class Discount extends BaseData implements Parcelable {
    /**
     * createFromParcel delegates to the protected Parcel constructor, and newArray allocates an
     * empty typed array of the requested size.
     */
    public static final Creator<Discount> CREATOR = new Creator<Discount>() {
        @Override
        public Discount createFromParcel(Parcel in) {
            return new Discount(in);
        }

        @Override
        public Discount[] newArray(int size) {
            return new Discount[size];
        }
    };

    private int id;

    private String title;

    /**
     * 标签
     */
    private String tag;
    /**
     * 优惠的价格
     */
    private float discountedPrice;

    private String desc;
    private boolean userAvailable;
    private int showType;
    private String saleSlogan;
    private String icon;
    private String jumpPath;
    private String jumpSlogan;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public float getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(float discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    /**
     * Creates an empty Discount to be filled through the setters, separate from the Parcel
     * constructor.
     */
    public Discount() {
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isUserAvailable() {
        return userAvailable;
    }

    public void setUserAvailable(boolean userAvailable) {
        this.userAvailable = userAvailable;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getSaleSlogan() {
        return saleSlogan;
    }

    public void setSaleSlogan(String saleSlogan) {
        this.saleSlogan = saleSlogan;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getJumpPath() {
        return jumpPath;
    }

    public void setJumpPath(String jumpPath) {
        this.jumpPath = jumpPath;
    }

    public String getJumpSlogan() {
        return jumpSlogan;
    }

    public void setJumpSlogan(String jumpSlogan) {
        this.jumpSlogan = jumpSlogan;
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is a contract with the Parcel constructor. Adding, removing or
        // reordering a field has to be done in both places, or every later read gets the wrong
        // value.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.tag);
        dest.writeFloat(this.discountedPrice);
        dest.writeString(this.desc);
        // The flag is written as a byte, 1 for true and 0 for false, and read back as true for any
        // non-zero byte.
        dest.writeByte(this.userAvailable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.showType);
        dest.writeString(this.saleSlogan);
        dest.writeString(this.icon);
        dest.writeString(this.jumpPath);
        dest.writeString(this.jumpSlogan);
    }

    /**
     * Mirrors writeToParcel field by field; a string written as null reads back as null.
     */
    protected Discount(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.tag = in.readString();
        this.discountedPrice = in.readFloat();
        this.desc = in.readString();
        this.userAvailable = in.readByte() != 0;
        this.showType = in.readInt();
        this.saleSlogan = in.readString();
        this.icon = in.readString();
        this.jumpPath = in.readString();
        this.jumpSlogan = in.readString();
    }
}
