/*
 * Pairs a list of content sets with the renewal details that accompany them; both getters return
 * the stored references as they are, possibly null.
 */
package com.vallenix.android.one_to_one.reservation.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class O2OContentSets extends BaseData {
    private List<O2OContentSet> contentSets;
    private O2ORenewalInfo renewalInfo;

    public List<O2OContentSet> getContentSets() {
        return contentSets;
    }

    public O2ORenewalInfo getRenewalInfo() {
        return renewalInfo;
    }
}
