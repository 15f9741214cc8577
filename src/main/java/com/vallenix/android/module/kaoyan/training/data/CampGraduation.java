/*
 * Carries a learner's graduation result: level, scores before and after, completion counts, award,
 * stage lists, message texts, links and the user, all exposed through getters. Only
 * encourageMsgHtmls can be replaced after construction, through its setter.
 */
package com.vallenix.android.module.kaoyan.training.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class CampGraduation extends BaseData {
    /**
     * Codes for level; getLevel returns the raw int, so callers compare it against these three
     * values, and any other value matches none of them.
     */
    public static final int LEVEL_EXCELLENT = 1;
    public static final int LEVEL_PASS = 2;
    public static final int LEVEL_TIMEOUT = 3;

    private double correctRatio;
    private String comment;
    private double currentScore;
    private double originScore;
    private String downloadQrCode;
    private int level;
    private String h5WalletUrl;
    private int finishDayCnt;
    private int finishStageCnt;
    private int finishQuestionCnt;
    private int award;
    /**
     * scoreDiff is stored on its own rather than computed from currentScore and originScore, so
     * the three are not checked against each other.
     */
    private double scoreDiff;
    private String newProductUrl;
    private String shareUrl;
    private String title;
    /**
     * encourageMsgHtml and encourageMsgHtmls are independent fields; setting the list leaves the
     * single message as it was.
     */
    private String encourageMsgHtml;
    private List<String> encourageMsgHtmls;
    /**
     * goodStages and notGoodStages hold stage names as plain strings, and their getters hand back
     * the stored lists themselves.
     */
    private List<String> goodStages;
    private List<String> notGoodStages;
    private CampUser userVO;

    public String getComment() {
        return comment;
    }

    public double getCorrectRatio() {
        return correctRatio;
    }

    public double getCurrentScore() {
        return currentScore;
    }

    public String getDownloadQrCode() {
        return downloadQrCode;
    }

    public int getLevel() {
        return level;
    }

    public String getH5WalletUrl() {
        return h5WalletUrl;
    }

    public int getFinishDayCnt() {
        return finishDayCnt;
    }

    public int getFinishStageCnt() {
        return finishStageCnt;
    }

    public int getFinishQuestionCnt() {
        return finishQuestionCnt;
    }

    public int getAward() {
        return award;
    }

    public String getEncourageMsgHtml() {
        return encourageMsgHtml;
    }

    public List<String> getEncourageMsgHtmls() {
        return encourageMsgHtmls;
    }

    public void setEncourageMsgHtmls(List<String> encourageMsgHtmls) {
        this.encourageMsgHtmls = encourageMsgHtmls;
    }

    public List<String> getGoodStages() {
        return goodStages;
    }

    public CampUser getUserVO() {
        return userVO;
    }

    public double getOriginScore() {
        return originScore;
    }

    public double getScoreDiff() {
        return scoreDiff;
    }

    public String getNewProductUrl() {
        return newProductUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getNotGoodStages() {
        return notGoodStages;
    }
}
