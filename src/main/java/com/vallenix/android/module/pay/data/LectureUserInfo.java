/*
 * Holds the details as a plain serializable bean; every field has a getter and a setter, and no
 * setter checks or changes what it is given.
 */
package com.vallenix.android.module.pay.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/**
 * The personal details an offline class asks of its buyer: name, phone, ID number, exam ticket
 * number (some templates only), gender (0 male, 1 female) and nation.
 */
public class LectureUserInfo extends BaseData implements Serializable {
    /**
     * The string fields start as null and are stored exactly as set, so a blank or null name,
     * phone or ID number is kept as it is.
     */
    private String name;
    private String phone;
    private String idNumber;
    private String ticketNumber;
    /**
     * Starts at -1, which is neither 0 nor 1, so a gender never set can be told apart from male.
     */
    private int gender = -1;
    private String nation;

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

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }
}
