/*
 * Groups one shared Material with the English questions that belong to it. It also holds the
 * suite's position and the number of its first question within the whole paper. Fields are public
 * and also exposed through getters and setters. The question list starts empty, so
 * getQuestionCount returns 0 until questions are added or the list is replaced.
 */
package com.vallenix.android.module.kaoyan.english.exercise.base.data;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class QuestionSuite extends BaseData {

    private int index;//第几套题
    public Material material;
    public List<EnglishQuestion> questions = new ArrayList<>();
    public int startIndexOfTotal;//该套题目最开始的题目序号（对完整的试卷而言）

    public void setMaterial(Material material) {
        this.material = material;
    }

    public Material getMaterial() {
        return material;
    }

    public List<EnglishQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<EnglishQuestion> questions) {
        this.questions = questions;
    }

    /**
     * Counts whatever list setQuestions last stored, so setQuestions must not be given null.
     */
    public int getQuestionCount() {
        return questions.size();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getStartIndexOfTotal() {
        return startIndexOfTotal;
    }

    public void setStartIndexOfTotal(int startIndexOfTotal) {
        this.startIndexOfTotal = startIndexOfTotal;
    }
}
