/*
 * Data object for one challenge round's result, which the report screen reads for its header
 * counts, its word list and its next-stage decision. Fields are mapped with Gson, and WrongWord's
 * id comes from the JSON key wordId. WrongWord doubles as a row model for the report list: its
 * transient localViewType is never parsed, so it stays 0 (VT_ITEM) for parsed words, and the
 * report sets it to the other VT_ constants on rows it inserts itself.
 */
package com.vallenix.android.module.kaoyan.reciteword.report;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 本轮对计结果
 */
public class ChallengeResult extends BaseData implements Serializable {

    private boolean beginNewRound;
    private boolean canContinue;

    // 分享页面url
    private String shareUrl;

    // 分享url
    private String shareUrl1;

    // 本次积分变化
    private int scoreDiff;
    // 当前积分
    private int score;
    // 满分
    private int fullScore;
    // 掌握进度百分比
    private double finishedPercent;
    // 累计学习时长
    private int studyTime;
    // 累计学习单词
    private int learnedWordCount;

    /**
     * Shown by the report header in its learnedWords view, with 个 appended.
     */
    private int totalWordCnt;
    // 挑战单词
    private int challengedWordCnt;
    // 挑战单词列表
    private List<WrongWord> allWords;
    // 星星数
    private int starCnt;
    // 回顾的状态（如 已完美）
    private String starTips;
    // 回顾日报
    private String tips;
    // 下一阶段
    private int nextStage;

    private List<WrongWord> wrongWords;
    // h5的url
    private String h5Url;

    // 弹窗
    private AwardPopupVO awardPopupVO;

    public int getSignTotalCnt() {
        return signTotalCnt;
    }

    public int getSignContinuCnt() {
        return signContinuCnt;
    }

    // 累计打卡次数
    private int signTotalCnt;

    // 连续打卡次数
    private int signContinuCnt;

    public String getShareUrl1() {
        return shareUrl1;
    }

    public void setShareUrl1(String shareUrl1) {
        this.shareUrl1 = shareUrl1;
    }

    public int getScoreDiff() {
        return scoreDiff;
    }

    public void setScoreDiff(int scoreDiff) {
        this.scoreDiff = scoreDiff;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getFullScore() {
        return fullScore;
    }

    public void setFullScore(int fullScore) {
        this.fullScore = fullScore;
    }

    public double getFinishedPercent() {
        return finishedPercent;
    }

    public void setFinishedPercent(double finishedPercent) {
        this.finishedPercent = finishedPercent;
    }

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

    public int getTotalWordCnt() {
        return totalWordCnt;
    }

    public int getChallengedWordCnt() {
        return challengedWordCnt;
    }

    /**
     * Returns the stored list itself, so the title and header rows that the report inserts in
     * front of the words end up in this result's list.
     */
    public List<WrongWord> getAllWords() {
        return allWords;
    }

    public void setAllWords(List<WrongWord> allWords) {
        this.allWords = allWords;
    }

    public boolean isBeginNewRound() {
        return beginNewRound;
    }

    public boolean isCanContinue() {
        return canContinue;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getStarCnt() {
        return starCnt;
    }

    public String getStarTips() {
        return starTips;
    }

    public String getTips() {
        return tips;
    }

    /**
     * The report treats zero or less as the last round and passes a positive value on as the next
     * challenge stage.
     */
    public int getNextStage() {
        return nextStage;
    }

    public List<WrongWord> getWrongWords() {
        return wrongWords;
    }

    public String getH5Url() {
        return h5Url;
    }

    public AwardPopupVO getAwardPopupVO() {
        return awardPopupVO;
    }

    /**
     * One row of the report list. It holds the id, word text, wrong count and collected flag from
     * the server, plus a local row type; the report also creates bare instances to serve as
     * header, title and empty rows.
     */
    public static class WrongWord extends BaseData {

        /**
         * Transient, so Gson neither reads nor writes it; its default 0 equals VT_ITEM, which
         * makes every parsed word an item row.
         */
        private transient int localViewType = 0;

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        private int tag;

        public int getLocalViewType() {
            return localViewType;
        }

        public void setLocalViewType(int localViewType) {
            this.localViewType = localViewType;
        }

        /**
         * item view type.
         */
        public static final int VT_ITEM = 0;
        /**
         * Row type for the summary row at index 0. The report's background logic also reuses it to
         * mean the last word row, drawn with a rounded bottom.
         */
        public static final int VT_HEADER = 1;
        /**
         * Row type for the title placed just before the words. As a background type it means a
         * middle row with no rounding.
         */
        public static final int VT_TITLE = 2;
        /**
         * empty view.
         */
        public static final int VT_EMPTY = 3;


        /**
         * Filled from the JSON key wordId; the report uses it to build the id list for word
         * details and as the id in collect requests.
         */
        @SerializedName("wordId")
        private int id;
        // 单词
        private String word;
        // 错误次数
        private int wrongTimes;
        // 是否收藏
        private boolean collected;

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

        /**
         * The report flips this flag before the collect request and flips it back if the request
         * fails.
         */
        public void setCollected(boolean collected) {
            this.collected = collected;
        }
    }

    public static class AwardPopupVO extends BaseData {

        public int getAwardAmount() {
            return awardAmount;
        }

        private int awardAmount;
    }

}
