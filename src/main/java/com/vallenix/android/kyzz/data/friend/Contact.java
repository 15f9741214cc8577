/*
 * Pairs a phone contact's info and address with its friend status as reported by
 * AddressFriendStatus.
 */
package com.vallenix.android.kyzz.data.friend;

public class Contact {
    public Contact() {

    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public TelAddress getAddress() {
        return address;
    }

    public void setAddress(TelAddress address) {
        this.address = address;
    }

    public AddressFriendStatus getStatus() {
        return status;
    }

    public void setStatus(AddressFriendStatus status) {
        this.status = status;
    }

    /**
     * These three methods read through status, so they throw NullPointerException until setStatus
     * has given it a non-null value. isFriend is true only for status code 2 and needAdd only for
     * code 1; any other code makes both false.
     */
    public int getUserId() {
        return status.getUserId();
    }

    public boolean isFriend() {
        return status.getStatus() == 2;
    }

    public boolean needAdd() {
        return status.getStatus() == 1;
    }

    String info;

    TelAddress address;

    AddressFriendStatus status;
}
