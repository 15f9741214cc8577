package com.vallenix.android.kyzz.data.friend;

/**
 * The server's answer for one contact: the user behind the number and the friend status (1 can
 * be added, 2 is a friend already).
 */
public class AddressFriendStatus {

    private int userId;
    private int status;

    public int getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }
}
