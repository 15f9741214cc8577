/*
 * Serializable holder for one section and its analyses, as returned by the section endpoints.
 * getAnalysisList returns a new empty list when the field is null, so callers never get null.
 * analysisCount is stored separately from that list, and the last-page check uses it.
 */
package com.vallenix.android.module.yiliao.keypoint.analysis;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Section extends BaseData implements Serializable {
    private long id;
    private String name;
    private int analysisCount;
    private List<Analysis> analysisList;
    private long chapterId;
    private long sheetId;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAnalysisCount() {
        return analysisCount;
    }

    public List<Analysis> getAnalysisList() {
        return analysisList == null ? new ArrayList<>() : analysisList;
    }

    public long getChapterId() {
        return chapterId;
    }

    public long getSheetId() {
        return sheetId;
    }

}
