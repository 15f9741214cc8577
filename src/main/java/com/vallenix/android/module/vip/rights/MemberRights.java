/*
 * Holds a user's member rights data: quotas with their expiry times, member config, member state,
 * banners and right modules. getRights combines the banners and modules into one list for display.
 * The list is built on the first call and cached for later calls.
 */
package com.vallenix.android.module.vip.rights;

import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.vip.data.MemberConfig;
import com.vallenix.android.module.vip.rights.adapter.Rights;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils2;

public class MemberRights extends BaseData {
    public static class Quota extends BaseData {
        private int quota;
        private long expireTime;

        public int getQuota() {
            return quota;
        }

        public long getExpireTime() {
            return expireTime;
        }
    }

    private List<Quota> userQuotas;
    private MemberConfig memberConfig;
    private UserMemberState userMember;
    private List<Rights.Banner> banners;
    private List<Rights> modules;
    private List<Rights> rights;

    public List<Quota> getUserQuotas() {
        return userQuotas;
    }

    public MemberConfig getMemberConfig() {
        return memberConfig;
    }

    public UserMemberState getUserMember() {
        return userMember;
    }

    /**
     * Later calls return the cached list even if the fields change. Banners, when present, go
     * first as a single Discounts entry. Each module is then labelled with the config title and
     * kept only if isValid holds. Two banners and three modules, one of them invalid, give a
     * Discounts entry followed by two modules.
     */
    public List<Rights> getRights() {
        if (rights == null) {
            rights = new LinkedList<>();
            if (CollectionUtils2.isNotEmpty(this.banners)) {
                Rights.Discounts discounts = new Rights.Discounts();
                discounts.setBanners(this.banners);
                discounts.setMemberTypeName(memberConfig.getTitle());
                rights.add(discounts);
            }
            for (Rights module : modules) {
                module.setMemberTypeName(memberConfig.getTitle());
                if (module.isValid()) {
                    rights.add(module);
                }
            }
        }
        return rights;
    }
}
