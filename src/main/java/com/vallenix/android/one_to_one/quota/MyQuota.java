/*
 * Quota page response; MyQuotaActivity turns its subject benefits into rows and its usage notes
 * into numbered items.
 */
package com.vallenix.android.one_to_one.quota;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class MyQuota extends BaseData {
    private List<SubjectQuota> consumableBenefits;
    private List<String> usageNotes;

    public List<SubjectQuota> getConsumableBenefits() {
        return consumableBenefits;
    }

    public List<String> getUsageNotes() {
        return usageNotes;
    }
}
