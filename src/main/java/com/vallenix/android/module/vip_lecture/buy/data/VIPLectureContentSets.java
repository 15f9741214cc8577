package com.vallenix.android.module.vip_lecture.buy.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The content sets a VIP lecture is sold in, one buy page each.
 */
public class VIPLectureContentSets extends BaseData {
    private List<VIPLectureContentSet> contentSets;

    public List<VIPLectureContentSet> getContentSets() {
        return contentSets;
    }
}
