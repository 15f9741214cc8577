/*
 * Groups the three sprint sections, secret paper, hot questions and high-frequency keypoints, each
 * held as one SprintItem, and numbers these sections with int codes from 1 to 3.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

public class Sprint extends BaseData {

    /**
     * The codes do not follow field order: hot question is 2 while secret paper is 1.
     */
    public static final int HOT_QUESTION = 2;

    public static final int SECRET_PAPER = 1;

    public static final int HIGH_KEYPOINT = 3;

    public SprintItem getSecretPaper() {
        return secretPaper;
    }

    public void setSecretPaper(SprintItem secretPaper) {
        this.secretPaper = secretPaper;
    }

    public SprintItem getHotQuestion() {
        return hotQuestion;
    }

    public void setHotQuestion(SprintItem hotQuestion) {
        this.hotQuestion = hotQuestion;
    }

    public SprintItem getHighFreqKeypoint() {
        return highFreqKeypoint;
    }

    public void setHighFreqKeypoint(SprintItem highFreqKeypoint) {
        this.highFreqKeypoint = highFreqKeypoint;
    }

    private SprintItem secretPaper;

    private SprintItem hotQuestion;

    private SprintItem highFreqKeypoint;
}
