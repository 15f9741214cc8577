/*
 * Static configuration for one member type, as returned in the courseMemberTypeMap list: name, two
 * icons, category and the tiku prefixes it covers.
 */
package com.vallenix.android.business.vip.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class MemberInfo extends BaseData {
    /**
     * Codes for comparing against getMemberCat(); any other value has no constant here.
     */
    public static final int MEMBER_CAT_NORMAL = 1;
    public static final int MEMBER_CAT_SYSTEM = 2;
    private int memberType;
    private String memberName;
    private String icon; //个人中心图标
    private String specialAreaIcon; //专项区图标
    private int memberCat;//VIP类别 1-普通 2-系统班
    private List<String> tikuPrefixs;


    public String getIcon() {
        return icon;
    }

    public String getSpecialAreaIcon() {
        return specialAreaIcon;
    }

    public String getMemberName() {
        return memberName;
    }

    public int getMemberType() {
        return memberType;
    }

    public int getMemberCat() {
        return memberCat;
    }

    /**
     * Returns the stored list itself, which is null when the response left it out.
     */
    public List<String> getTikuPrefixs() {
        return tikuPrefixs;
    }
}
