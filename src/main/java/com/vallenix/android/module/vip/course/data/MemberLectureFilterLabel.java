package com.vallenix.android.module.vip.course.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * One group of a member lecture's episode filters: its title and its labels, each sent back as
 * its filtrate value.
 */
public class MemberLectureFilterLabel extends BaseData {
    public String title;
    public List<FiltrateLabelVOS> filtrateLabelVOS;

    public static class FiltrateLabelVOS extends BaseData {
        public String name;
        public String filtrateValue;
    }
}
