/*
 * Holds the lead-study camps a user owns and a selected guide id, both read-only. owns stays null
 * and the id stays 0 unless they are filled externally.
 */
package com.vallenix.android.module.kaoyan.leadstudy.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.leadstudy.home.data.LeadStudyCamp;

import java.util.List;

public class LeadStudyHistory extends BaseData {

    private int selectedGuideId;
    private List<LeadStudyCamp> owns;

    public List<LeadStudyCamp> getOwns() {
        return owns;
    }

    public int getSelectedGuideId() {
        return selectedGuideId;
    }

}
