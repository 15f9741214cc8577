/*
 * Holds one shipping record for a course order: the recipient's contact and address parts, a
 * delivery flag, the carrier, a tracking number and a tracking link. Callers fill and read it
 * through plain setters and getters. fix() derives the numeric orderId from the text
 * logisticsOrderId. The Parcelable methods write every field in one fixed sequence, and the Parcel
 * constructor reads them back in that same sequence, so the writer and the reader must always
 * change together.
 */
package com.vallenix.android.module.address.logistics.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class LogisticsItem extends BaseData implements Parcelable{
    private int courseId;
    private String phone;
    private boolean delivered;
    private String address;
    private String county;
    private String name;
    /**
     * Tracking number kept as text; fix() copies it into orderId when it is a valid long.
     */
    private String logisticsOrderId;
    private String province;
    private String logisticsCompany;
    private String logisticsUrl;
    private String postcode;
    private String lectureName;
    /**
     * Stays 0 until setOrderId, fix() or a Parcel read sets it.
     */
    private long orderId;
    private String city;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogisticsOrderId(String logisticsOrderId) {
        this.logisticsOrderId = logisticsOrderId;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setLogisticsCompany(String logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
    }

    public void setLogisticsUrl(String logisticsUrl) {
        this.logisticsUrl = logisticsUrl;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setLectureName(String lectureName) {
        this.lectureName = lectureName;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public String getAddress() {
        return address;
    }

    public String getCounty() {
        return county;
    }

    public String getName() {
        return name;
    }

    public String getLogisticsOrderId() {
        return logisticsOrderId;
    }

    public String getProvince() {
        return province;
    }

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public String getLogisticsUrl() {
        return logisticsUrl;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getLectureName() {
        return lectureName;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getCity() {
        return city;
    }

    /**
     * Lets callers build an empty instance and fill it through the setters, next to the protected
     * Parcel constructor.
     */
    public LogisticsItem() {
    }

    // 从 logisticsOrderId 解析 orderId, 解析失败时保持原值
    public void fix() {
        try {
            // Example: "12345" gives 12345, and "-7" gives -7. Null, " 123", "12a" or a value past
            // Long.MAX_VALUE all throw, the exception is swallowed, and the previous orderId
            // stays.
            orderId = Long.parseLong(logisticsOrderId);
        } catch (Exception ignore) {
        }
    }


    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.courseId);
        dest.writeString(this.phone);
        // The flag is stored as a byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.delivered ? (byte) 1 : (byte) 0);
        dest.writeString(this.address);
        dest.writeString(this.county);
        dest.writeString(this.name);
        dest.writeString(this.logisticsOrderId);
        dest.writeString(this.province);
        dest.writeString(this.logisticsCompany);
        dest.writeString(this.logisticsUrl);
        dest.writeString(this.postcode);
        dest.writeString(this.lectureName);
        // orderId goes between lectureName and city, and the reader must read it at that same
        // position. Inserting a field on only one side shifts every later value into the wrong
        // field or the wrong type.
        dest.writeLong(this.orderId);
        dest.writeString(this.city);
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<LogisticsItem> CREATOR = new Parcelable.Creator<LogisticsItem>() {
        @Override
        public LogisticsItem createFromParcel(Parcel source) {
            return new LogisticsItem(source);
        }

        @Override
        public LogisticsItem[] newArray(int size) {
            // Returns an array of the given size whose slots are all null.
            return new LogisticsItem[size];
        }
    };

    protected LogisticsItem(Parcel in) {
        // Reads in exactly the order writeToParcel wrote: int, string, byte, nine strings, long,
        // string.
        this.courseId = in.readInt();
        this.phone = in.readString();
        this.delivered = in.readByte() != 0;
        this.address = in.readString();
        this.county = in.readString();
        this.name = in.readString();
        this.logisticsOrderId = in.readString();
        this.province = in.readString();
        this.logisticsCompany = in.readString();
        this.logisticsUrl = in.readString();
        this.postcode = in.readString();
        this.lectureName = in.readString();
        this.orderId = in.readLong();
        this.city = in.readString();
    }
}
