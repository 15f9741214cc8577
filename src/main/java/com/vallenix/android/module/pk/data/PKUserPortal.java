/*
 * Read-only model for the PK home page data: it adds a win count, a rank and member icon info to
 * the BaseUserInfo fields, plus the list of PkPortal entries shown as cards.
 */
package com.vallenix.android.module.pk.data;

import com.vallenix.android.business.vip.data.MemberIconInfo;

import java.util.List;

/**
 * The PK home page: the user's card and the PK entries.
 */
public class PKUserPortal extends BaseUserInfo {
    private int winCount;
    private int rank;
    private MemberIconInfo memberInfo;
    private List<PkPortal> pkPortalVOS;

    public int getWinCount() {
        return winCount;
    }

    public int getRank() {
        return rank;
    }

    public MemberIconInfo getMemberInfo() {
        return memberInfo;
    }

    public List<PkPortal> getPkPortalVOS() {
        return pkPortalVOS;
    }
}
