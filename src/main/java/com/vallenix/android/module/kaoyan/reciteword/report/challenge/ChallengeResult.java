/*
 * Holds the result of one challenge session as a plain data model. It carries counts of learned,
 * total and challenged words, score figures, sign-in totals, share and page URLs, a star count
 * with tips, and nested lists of words plus an award popup. No member has logic: each field is
 * returned or stored as is, so every value comes from whatever fills the object, such as Gson
 * parsing, whose @SerializedName renames the nested word id. The nested WrongWord type also keeps
 * a local-only view-type code (item, header, title or empty page) that is never serialized.
 */
package com.vallenix.android.module.kaoyan.reciteword.report.challenge;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Nothing here validates values; a field absent from the source keeps its Java default, 0 for
 * numbers, false for booleans and null for strings, lists and objects.
 */
public class ChallengeResult extends BaseData implements Serializable {

    //本次学习的单词数
    private int learnedWordCount;
    /**
     * tips, shareUrl and nextStage have getters but no setters, so app code can read them but not
     * change them after parsing.
     */
    private String tips;
    private String shareUrl;

    private int nextStage;

    // 打卡总次数
    private int signTotalCnt;

    // 连续打卡次数
    private int signContinuCnt;

    public int getSignTotalCnt() {
        return signTotalCnt;
    }

    public int getSignContinuCnt() {
        return signContinuCnt;
    }

    /**
     * A second share URL kept apart from shareUrl; unlike shareUrl it also has a setter.
     */
    private String shareUrl1;

    public String getShareUrl1() {
        return shareUrl1;
    }

    public void setShareUrl1(String shareUrl1) {
        this.shareUrl1 = shareUrl1;
    }

    /**
     * score, fullScore and scoreDiff are stored independently; nothing here keeps score within
     * 0..fullScore or derives scoreDiff from the other two.
     */
    private int scoreDiff;

    public int getScoreDiff() {
        return scoreDiff;
    }

    public void setScoreDiff(int scoreDiff) {
        this.scoreDiff = scoreDiff;
    }

    private int score;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    private int fullScore;

    public int getFullScore() {
        return fullScore;
    }

    public void setFullScore(int fullScore) {
        this.fullScore = fullScore;
    }

    /**
     * No range is enforced, so whether a value reads as a fraction such as 0.5 or a percent such
     * as 50 depends entirely on the source.
     */
    private double finishedPercent;

    public double getFinishedPercent() {
        return finishedPercent;
    }

    public void setFinishedPercent(double finishedPercent) {
        this.finishedPercent = finishedPercent;
    }

    //本次学习使用的时常
    private int studyTime;


    public int getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(int studyTime) {
        this.studyTime = studyTime;
    }

    public int getLearnedWordCount() {
        return learnedWordCount;
    }

    public void setLearnedWordCount(int learnedWordCount) {
        this.learnedWordCount = learnedWordCount;
    }

    private int totalWordCnt;

    public int getTotalWordCnt() {
        return totalWordCnt;
    }

    private int challengedWordCnt;

    public int getChallengedWordCnt() {
        return challengedWordCnt;
    }


    /**
     * allWords and wrongWords both hold WrongWord entries; the getters return the stored list
     * reference itself, so callers that modify it change this object, and it is null when absent.
     */
    private List<WrongWord> allWords;

    public List<WrongWord> getAllWords() {
        return allWords;
    }

    public void setAllWords(List<WrongWord> allWords) {
        this.allWords = allWords;
    }

    /**
     * beginNewRound and canContinue have no setters and read false unless the source supplies
     * true.
     */
    private boolean beginNewRound;

    public boolean isBeginNewRound() {
        return beginNewRound;
    }

    private boolean canContinue;

    public boolean isCanContinue() {
        return canContinue;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * No bound is applied to starCnt here; starTips is a separate string and is not derived from
     * the count.
     */
    private int starCnt;
    private String starTips;

    public int getStarCnt() {
        return starCnt;
    }

    public String getStarTips() {
        return starTips;
    }

    public String getTips() {
        return tips;
    }

    public int getNextStage() {
        return nextStage;
    }

    private List<WrongWord> wrongWords;

    public List<WrongWord> getWrongWords() {
        return wrongWords;
    }

    private String h5Url;
    /**
     * Null when the source has no award popup, so callers must check before reading
     * getAwardAmount.
     */
    private AwardPopupVO awardPopupVO;
    public String getH5Url() {
        return h5Url;
    }
    public AwardPopupVO getAwardPopupVO() {
        return awardPopupVO;
    }

    public static class AwardPopupVO extends BaseData {
        private int awardAmount;
        public int getAwardAmount() {
            return awardAmount;
        }
    }

    /**
     * One word entry: the JSON key wordId fills id, and every other serialized field maps by its
     * own name.
     */
    public static class WrongWord extends BaseData {
        /**
         * View-type codes 0 to 3 for localViewType; VT_ITEM being 0 means a transient field left
         * at the int default still reads as an item.
         */
        public static final int VT_ITEM = 0;    //Item
        public static final int VT_HEADER = 1;
        public static final int VT_TITLE = 2;   //题目
        public static final int VT_EMPTY = 3;   //空页


        @SerializedName("wordId")
        private int id;

        private String word;

        private int wrongTimes;

        private boolean collected;

        /**
         * transient keeps this out of both Gson and Java serialization, so it is set only locally
         * and starts as VT_ITEM.
         */
        private transient int localViewType = VT_ITEM;

        /**
         * A free int with a setter; nothing here ties it to the VT codes or any other range.
         */
        private int tag;

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        public int getLocalViewType() {
            return localViewType;
        }

        public void setLocalViewType(int localViewType) {
            this.localViewType = localViewType;
        }

        public int getId() {
            return id;
        }

        public String getWord() {
            return word;
        }

        public int getWrongTimes() {
            return wrongTimes;
        }

        public boolean isCollected() {
            return collected;
        }

        public void setCollected(boolean collected) {
            this.collected = collected;
        }
    }
}
