package com.vallenix.android.kyzz.data.friend;

/**
 * The phone numbers of one contact.
 */
public class TelAddress {

    private String[] phones;

    public TelAddress() {
    }

    /**
     * A contact with the single given number.
     */
    public TelAddress(String phone) {
        this.phones = new String[]{phone};
    }

    public void setPhones(String[] phones) {
        this.phones = phones;
    }
}
