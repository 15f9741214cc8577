package com.vallenix.android.uni.feature.xianxia.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The user's rating of an offline lecture (0 when not rated yet) and the comments written on it.
 */
public class OfflineComment extends BaseData {

    private float score;
    private List<LectureComment> lectureComments;

    public float getScore() {
        return score;
    }

    public List<LectureComment> getLectureComments() {
        return lectureComments;
    }
}
