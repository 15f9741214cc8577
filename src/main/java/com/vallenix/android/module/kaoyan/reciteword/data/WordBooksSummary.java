/*
 * Entry in the wordbook list returned by bookList, with display strings, totals and per-user
 * progress flags. Fields are read through getters only, and wordbookId is the value that
 * bookSelect, planOptions and the other wordbook_id calls take.
 */
package com.vallenix.android.module.kaoyan.reciteword.data;

import com.vallenix.android.common.data.BaseData;

public class WordBooksSummary extends BaseData {
    private String title;
    private String subTitle;
    private String appCover;
    private int wordbookId;
    private int wordNum;
    private int eachDayWordCnt;
    private String icon;
    /**
     * finished, curLearning and learning are three separate booleans. None is computed from the
     * others, or from learnedWordNum against wordNum, so each must be read on its own.
     */
    private boolean finished;
    private boolean curLearning;
    private boolean learning;
    /**
     * Progress for display is learnedWordNum over wordNum, for example 300 of 1200 words is 25%.
     * Dividing these ints directly gives 0 unless the value is scaled or cast first.
     */
    private int learnedWordNum;

    private boolean recommend;
    /**
     * endDay is a string while eachDayWordCnt is an int, and nothing in this class links the two.
     */
    private String endDay;

    public String getAppCover() {
        return appCover;
    }

    public int getEachDayWordCnt() {
        return eachDayWordCnt;
    }

    public String getEndDay() {
        return endDay;
    }

    public String getIcon() {
        return icon;
    }

    public int getLearnedWordNum() {
        return learnedWordNum;
    }

    public boolean isLearning() {
        return learning;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getWordNum() {
        return wordNum;
    }

    public int getWordbookId() {
        return wordbookId;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isCurLearning() {
        return curLearning;
    }
}
