/*
 * Server state for one step of a word challenge: the result of the last answer and the next
 * question to show. It is Serializable so WordChallengeBaseFragment can carry it in a fragment
 * Bundle. Only wordCardVO has a setter; the other fields are read through getters.
 */
package com.vallenix.android.module.kaoyan.reciteword.challenge;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.wordbase.data.WordWrapper;
import com.vallenix.android.module.kaoyan.wordbase.data.WordQuestion;

import java.io.Serializable;

public class ChallengeQuestion extends BaseData implements Serializable {
    private WordWrapper wordCardVO;
    private int continuousRightCnt;
    private String continuousRightCntAudioUrl;
    private String continuousRightCntImageUrl;
    private String copyWritting;
    private int currentStage;
    /**
     * A null nextQuestion means the challenge is over, and WordChallengeActivity then opens the
     * report.
     */
    private WordQuestion nextQuestion;
    /**
     * nextQuestionIndex plus surplusQuestionCnt gives the total shown in the title: index 3 with 7
     * left shows 3/10.
     */
    private int nextQuestionIndex;
    private boolean noValidQuestion;
    private int surplusQuestionCnt;
    /**
     * right picks the path after an answer: the next question when true, or the word detail and a
     * next button when false.
     */
    private boolean right;
    private int rightOptionId;

    public WordWrapper getWordCardVO() {
        return wordCardVO;
    }

    public void setWordCardVO(WordWrapper wordCardVO) {
        this.wordCardVO = wordCardVO;
    }

    public int getContinuousRightCnt() {
        return continuousRightCnt;
    }

    public String getContinuousRightCntAudioUrl() {
        return continuousRightCntAudioUrl;
    }

    public String getContinuousRightCntImageUrl() {
        return continuousRightCntImageUrl;
    }

    public String getCopyWritting() {
        return copyWritting;
    }

    public int getCurrentStage() {
        return currentStage;
    }

    public WordQuestion getNextQuestion() {
        return nextQuestion;
    }

    public int getNextQuestionIndex() {
        return nextQuestionIndex;
    }

    public boolean isNoValidQuestion() {
        return noValidQuestion;
    }

    public int getSurplusQuestionCnt() {
        return surplusQuestionCnt;
    }

    public boolean isRight() {
        return right;
    }

    public int getRightOptionId() {
        return rightOptionId;
    }
}
