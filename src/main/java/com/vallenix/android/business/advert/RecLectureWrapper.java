/*
 * Wraps the RecLecture list, and getItems returns the list as held, which is null if it was never
 * filled.
 */
package com.vallenix.android.business.advert;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * 推荐课程列表
 */
public class RecLectureWrapper extends BaseData {

    private List<RecLecture> items;

    public List<RecLecture> getItems() {
        return items;
    }
}
