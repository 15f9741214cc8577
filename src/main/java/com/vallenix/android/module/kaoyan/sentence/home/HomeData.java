package com.vallenix.android.module.kaoyan.sentence.home;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.sentence.basedata.SentencePattern;

import java.util.List;

/**
 * The long-sentence home page: how many study it, some of their avatars, the banner images,
 * whether a welfare can be collected and the sentence patterns to strengthen.
 */
public class HomeData extends BaseData {
    private int studentCount;
    private List<String> userHeadImgs;
    private List<String> imgList;
    private boolean canGetWelfare;
    private List<SentencePattern> sentencePatternList;

    public int getStudentCount() {
        return studentCount;
    }

    public List<String> getUserHeadImgs() {
        return userHeadImgs;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public boolean isCanGetWelfare() {
        return canGetWelfare;
    }

    public List<SentencePattern> getSentencePatternList() {
        return sentencePatternList;
    }
}
