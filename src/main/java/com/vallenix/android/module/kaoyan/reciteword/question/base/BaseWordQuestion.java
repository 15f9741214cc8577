/*
 * Server answer state for one word question step, read through the Lombok getters; being
 * Serializable lets it travel in a fragment argument Bundle, as WordChallengeFragment does.
 */
package com.vallenix.android.module.kaoyan.reciteword.question.base;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.wordbase.data.WordQuestion;
import com.vallenix.android.module.kaoyan.wordbase.data.WordWrapper;

import java.io.Serializable;

import lombok.Getter;

@Getter
public class BaseWordQuestion extends BaseData implements Serializable {
    // 任务进行的第几步
    private int currentStage;
    /**
     * Questions left after the next one; WordChallengeActivity adds this to nextQuestionIndex to
     * get the total shown in the title.
     */
    private int surplusQuestionCnt;
    private int nextQuestionIndex;
    // 当前正确的连续的个数(包括本次)
    private int continuousRightCnt;
    // 连对的文案
    private String copyWritting;
    private int rightOptionId;
    private boolean right;
    private WordQuestion nextQuestion;
    private WordWrapper wordCardVO;
    private boolean noValidQuestion;

}
