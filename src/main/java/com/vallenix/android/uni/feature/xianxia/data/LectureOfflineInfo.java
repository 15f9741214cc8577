/*
 * Holds an offline lecture's location and registration window as decoded from JSON, where
 * SerializedName maps the enroll-prefixed keys onto the register-named fields.
 */
package com.vallenix.android.uni.feature.xianxia.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class LectureOfflineInfo extends BaseData {
    /**
     * Possible values of registerStatus; Gson sets that field from whatever integer enrollStatus
     * carries, and a missing key leaves it at 0, which equals REGISTER_STATUS_NOT_REGISTER.
     */
    public static final int REGISTER_STATUS_UNAVAILABLE = -1;
    public static final int REGISTER_STATUS_NOT_REGISTER = 0;
    public static final int REGISTER_STATUS_REGISTERED = 1;

    private String province;
    private String city;
    @SerializedName("enrollAddress")
    private String registerAddress;
    /**
     * Start and end of the registration window as raw longs in whatever unit the server sends; a
     * missing key leaves 0.
     */
    @SerializedName("enrollStartTime")
    private long registerStartTime;
    @SerializedName("enrollEndTime")
    private long registerEndTime;
    @SerializedName("enrollStatus")
    private int registerStatus;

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

    public long getRegisterStartTime() {
        return registerStartTime;
    }

    public void setRegisterStartTime(long registerStartTime) {
        this.registerStartTime = registerStartTime;
    }

    public String getRegisterAddress() {
        return registerAddress;
    }

    /**
     * registerEndTime has no setter, so only JSON decoding gives it a value.
     */
    public long getRegisterEndTime() {
        return registerEndTime;
    }

    public void setRegisterAddress(String registerAddress) {
        this.registerAddress = registerAddress;
    }

    public int getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(int registerStatus) {
        this.registerStatus = registerStatus;
    }
}
