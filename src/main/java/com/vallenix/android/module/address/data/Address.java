/*
 * Holds one shipping address as a plain bean that can also pass between Android components as a
 * Parcelable. Getters and setters expose the fields, and getFullyAddress joins the region parts
 * and the street line into one display string. The Parcel constructor and writeToParcel handle
 * every field, including the list-selection flag, in one fixed order, and CREATOR relies on that
 * order to rebuild an instance.
 */
package com.vallenix.android.module.address.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * 收货地址：收件人、电话、省市区与详细地址
 */
public class Address extends BaseData implements Parcelable {

    /**
     * Has a getter but no setter here, so in the shown code it gets a value only from a Parcel.
     */
    private int id;
    private int userId;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String county;
    private String address;
    private boolean defaultAddress;
    /** 列表中选中的地址 */
    private boolean isSelected;

    public Address() {
    }

    public int getId() {
        return id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(boolean defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Province, city, county and street joined without separators; a missing part is left out.
     */
    public String getFullyAddress() {
        // For example, province "P", city null, county "C" and address "S" give "PCS"; all four
        // null gives "" rather than null.
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{province, city, county, address}) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing a field on one
     * side without the other shifts every later read and corrupts the rebuilt object.
     */
    protected Address(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        name = in.readString();
        phone = in.readString();
        province = in.readString();
        city = in.readString();
        county = in.readString();
        address = in.readString();
        // Each flag travels as a byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        defaultAddress = in.readByte() != 0;
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(address);
        dest.writeByte((byte) (defaultAddress ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Parcelable requires this static field to recreate single Address objects and arrays of them.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
