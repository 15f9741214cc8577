/*
 * Holds one page of camp listings: a header image, the label list with the current label id, the
 * user's own camps, the other camps, and a next id for paging.
 */
package com.vallenix.android.module.kaoyan.leadstudy.home.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.LeadStudyLabel;

public class LeadStudyCampPage extends BaseData {
    private String headImg;
    /**
     * Starts at -1, and that value remains if parsing never sets the field.
     */
    private int nextId = -1;
    private int curLabelId;

    private List<LeadStudyLabel> labels;
    private List<LeadStudyCamp> myCamps;
    private List<LeadStudyCamp> camps;

    public String getHeadImg() {
        return headImg;
    }

    public int getNextId() {
        return nextId;
    }

    public int getCurLabelId() {
        return curLabelId;
    }

    public List<LeadStudyLabel> getLabels() {
        return labels;
    }

    public List<LeadStudyCamp> getMyCamps() {
        return myCamps;
    }

    public List<LeadStudyCamp> getCamps() {
        return camps;
    }
}
