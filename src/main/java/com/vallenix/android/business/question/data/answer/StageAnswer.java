/*
 * Stores a stage answer of type 219 as one list of answer strings per stage. isAnswered and isDone
 * apply different rules to the same data: the first needs at least one non-empty stage, the second
 * needs every stage to be non-empty. equals compares the nested lists by content and position.
 */
package com.vallenix.android.business.question.data.answer;

import java.util.List;

import unnamed.CollectionUtils2;

// 阶段答案
public class StageAnswer extends Answer {

    /**
     * The outer list has one entry per stage and each inner list holds that stage's strings; a
     * null or empty outer list means nothing was entered.
     */
    private List<List<String>> stageAnswers;

    public StageAnswer() {
        this.type = 219;
    }

    public List<List<String>> getStageAnswers() {
        return stageAnswers;
    }

    public void setStageAnswers(List<List<String>> stageAnswers) {
        this.stageAnswers = stageAnswers;
    }

    @Override
    public boolean isAnswered() {
        if (CollectionUtils2.isEmpty(stageAnswers)) {
            return false;
        }
        // Returns on the first stage with content, so [[], ["A"]] counts as answered even though
        // it is not done.
        for (List<String> answer : stageAnswers) {
            if (CollectionUtils2.isNotEmpty(answer)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDone() {
        if (CollectionUtils2.isEmpty(stageAnswers)) {
            return false;
        }
        // A single null or empty stage makes the whole answer not done; for example, [["A"], []]
        // gives false.
        for (List<String> answer : stageAnswers) {
            if (CollectionUtils2.isEmpty(answer)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof StageAnswer)) {
            return false;
        }
        StageAnswer objAnswer = (StageAnswer) obj;
        // Null and empty stage lists are treated alike, so an answer with a null list equals one
        // with an empty list.
        if (CollectionUtils2.isEmpty(this.stageAnswers) && CollectionUtils2.isEmpty(objAnswer.getStageAnswers())) {
            return true;
        } else if ((CollectionUtils2.isEmpty(this.stageAnswers) && CollectionUtils2.isNotEmpty(objAnswer.getStageAnswers())) ||
                (CollectionUtils2.isNotEmpty(this.stageAnswers) && CollectionUtils2.isEmpty(objAnswer.getStageAnswers()))) {
            return false;
        } else {
            int srcSize = this.stageAnswers.size();
            int objSize = objAnswer.getStageAnswers().size();
            // The sizes must match before List.equals runs, and List.equals compares element by
            // element in order. So the stages, and the strings within each stage, must line up by
            // position.
            if (srcSize != objSize) {
                return false;
            }
            return this.stageAnswers.equals(objAnswer.getStageAnswers());
        }
    }
}
