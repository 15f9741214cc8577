/*
 * Holds one member entry banner's title, member type and module type.
 */
package com.vallenix.android.module.vip.rights;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class MemberEntryBanner extends BaseData {
    /**
     * Wraps the list of banners. getBanners returns the list as held, which is null if it was
     * never set.
     */
    public static class UserMemberEntry extends BaseData {
        List<MemberEntryBanner> banners;

        public List<MemberEntryBanner> getBanners() {
            return banners;
        }
    }

    private String title;
    private int memberType;
    private int memberModuleType;

    public String getTitle() {
        return title;
    }

    public int getMemberType() {
        return memberType;
    }

    public int getMemberModuleType() {
        return memberModuleType;
    }
}
