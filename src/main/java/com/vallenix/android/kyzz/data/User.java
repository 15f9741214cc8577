package com.vallenix.android.kyzz.data;

/**
 * The logged-in user of this app: the shared user data plus the user's school and the expiry of
 * the paid service.
 */
public class User extends com.vallenix.android.business.common.model.User {

    private School school;
    private long expireTime;
    private boolean expired;

    public School getSchool() {
        return school;
    }

    public void setSchool(School school) {
        this.school = school;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public boolean isExpired() {
        return expired;
    }
}
