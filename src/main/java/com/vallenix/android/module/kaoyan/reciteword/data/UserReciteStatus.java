/*
 * Snapshot returned by home: the current wordbook and stage, daily new and review counts with
 * their learned progress, plan totals, and display strings for the home screen. Fields are read
 * through getters only. The public int constants name status values, but the class uses none of
 * them itself, so calling code decides which field each group is compared with.
 */
package com.vallenix.android.module.kaoyan.reciteword.data;

import com.vallenix.android.common.data.BaseData;

public class UserReciteStatus extends BaseData {

    /**
     * The groups reuse the same numbers. A value of 1 means MODE_STUDY,
     * WORD_TODAY_CHALLENGE_FINISHED, WORD_BOOK_STATUS_FINISHED and STATUS_UNFINISH alike, so a raw
     * value has no meaning until it is matched with one group.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_STUDY = 1;
    public static final int MODE_CHALLENGE = 2;


    public static final int WORD_TODAY_CHALLENGE_UNFINISHED = 0;
    public static final int WORD_TODAY_CHALLENGE_FINISHED = 1;


    public static final int WORD_BOOK_STATUS_UNFINISHED = 0;
    public static final int WORD_BOOK_STATUS_FINISHED = 1;

    /**
     * This group has three values, 0 to 2, unlike the two-valued groups above. Here value == 1 is
     * STATUS_UNFINISH, not a finished state.
     */
    public static final int STATUS_UNSTART = 0;
    public static final int STATUS_UNFINISH = 1;
    public static final int STATUS_FINISHED = 2;

    private int wordbookStatus;
    private int challengeStatus;
    /**
     * wordbookId and currentStage are the pair the recitation endpoints take as wordbook_id and
     * stage.
     */
    private int wordbookId;
    private int wordBookCnt;
    private int sinCnt;
    private int learnedWordBookCnt;
    private int wordsNum;
    private int studyTime;
    private int todayLearnedWordCnt;
    /**
     * Each daily count has a learned counterpart below it, so progress reads as learned out of
     * total, for example 5 of 20 new words. No getter derives that figure; callers compute it.
     */
    private int wordsNewWordCnt;
    private int wordsReviewWordCnt;
    private int wordsNewWordLearnedCnt;
    private int wordsReviewWordLearnedCnt;

    private int currentStage;
    /**
     * currentStageMode is an int like the status fields, and nothing in this class restricts it to
     * the MODE values.
     */
    private int currentStageMode;
    // 每日新词数量
    private int eachDayWordCnt;
    // 已学习单词数量
    private int learnedWordCnt;
    // 剩余天数
    private int surplusDays;
    // 剩余单词数量
    private int surplusWordCnt;
    private int userId;

    private String title;
    private String subTitle;
    private String icon;
    private String activityPic;
    private String h5Url;
    private int currentDayStatus;

    private int challengeCnt;

    public int getLearnedWordBookCnt() {
        return learnedWordBookCnt;
    }

    public int getWordBookCnt() {
        return wordBookCnt;
    }

    public int getSinCnt() {
        return sinCnt;
    }

    public int getCurrentDayStatus() {
        return currentDayStatus;
    }

    public int getCurrentStage() {
        return currentStage;
    }

    public int getCurrentStageMode() {
        return currentStageMode;
    }

    public int getEachDayWordCnt() {
        return eachDayWordCnt;
    }

    public int getLearnedWordCnt() {
        return learnedWordCnt;
    }

    public int getSurplusDays() {
        return surplusDays;
    }

    public int getSurplusWordCnt() {
        return surplusWordCnt;
    }

    public int getUserId() {
        return userId;
    }

    public int getWordbookId() {
        return wordbookId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getWordbookStatus() {
        return wordbookStatus;
    }

    public int getWordsNum() {
        return wordsNum;
    }

    public String getIcon() {
        return icon;
    }

    public String getActivityPic() {
        return activityPic;
    }

    public String getH5Url() {
        return h5Url;
    }

    public int getStudyTime() {
        return studyTime;
    }

    public int getWordsNewWordCnt() {
        return wordsNewWordCnt;
    }

    public int getWordsReviewWordCnt() {
        return wordsReviewWordCnt;
    }

    public int getTodayLearnedWordCnt() {
        return todayLearnedWordCnt;
    }

    public int getChallengeStatus() {
        return challengeStatus;
    }

    public int getWordsNewWordLearnedCnt() {
        return wordsNewWordLearnedCnt;
    }

    public int getWordsReviewWordLearnedCnt() {
        return wordsReviewWordLearnedCnt;
    }

    public int getChallengeCnt() {
        return challengeCnt;
    }
}
