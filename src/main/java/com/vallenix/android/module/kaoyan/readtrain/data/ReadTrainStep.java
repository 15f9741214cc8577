/*
 * Read-only description of one step within a card: title, type, status, the questions it uses, an
 * optional answer, video and skill text. It also holds ids of the neighbouring steps.
 */
package com.vallenix.android.module.kaoyan.readtrain.data;

import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.common.data.BaseData;

public class ReadTrainStep extends BaseData {

    private int stepId;
    private String stepTitle;
    private int type;
    private int status;
    /**
     * Two separate question ids are kept, questionId and originQuestionId.
     */
    private int questionId;
    private int originQuestionId;
    private UserAnswer userAnswer;
    private String video;
    private String skill;
    /**
     * The ids of the next and previous steps let a caller move through the sequence, for example
     * by passing one to ReadTrainApis.step.
     */
    private int nextStepId;
    private int preStepId;

    public int getStepId() {
        return stepId;
    }

    public String getStepTitle() {
        return stepTitle;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getOriginQuestionId() {
        return originQuestionId;
    }

    public UserAnswer getUserAnswer() {
        return userAnswer;
    }

    public String getVideo() {
        return video;
    }

    public String getSkill() {
        return skill;
    }

    public int getNextStepId() {
        return nextStepId;
    }

    public int getPreStepId() {
        return preStepId;
    }
}
