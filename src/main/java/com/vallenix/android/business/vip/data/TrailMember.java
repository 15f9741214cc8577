/*
 * Trial membership details for one type, as returned in the trialMembers map. Many fields are
 * parsed, but only id, period, member type and the two draw flags have getters.
 */
package com.vallenix.android.business.vip.data;

import com.vallenix.android.common.data.BaseData;

public class TrailMember extends BaseData {

    private String title;
    private int id;
    private boolean member;
    private int memberType;
    private boolean recommend;
    private double price;
    private String desc;
    private int period;
    private long expireTime;

    private boolean hasDraw;
    private boolean canDraw;
    private int memberClass;
    private int status;
    private int limitCount;
    private long createdTime;
    private double payPrice;

    public int getId() {
        return id;
    }

    public int getPeriod() {
        return period;
    }

    /**
     * hasDraw and canDraw are kept as separate flags, so a caller can tell "already drawn" apart
     * from "allowed to draw".
     */
    public boolean hasDraw() {
        return hasDraw;
    }

    public boolean canDraw() {
        return canDraw;
    }

    public int getMemberType() {
        return memberType;
    }
}
