/*
 * Extends a question with its solution text, the user's answer and metadata such as source,
 * keypoints, tags, flags, solution accessories and a note, and exposes an exercise id through
 * IExerciseData. isCorrect and isWrong each hand the judgement to the Answer held in userAnswer
 * and compare it with the inherited correctAnswer. Either returns false as soon as any link in
 * that chain is null, so an unanswered question counts as neither correct nor wrong.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.IExerciseData;
import com.vallenix.android.business.question.data.IdName;

/**
 * 带有解析的题目。
 */
public class QuestionWithSolution extends Question implements
                IExerciseData {

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public UserAnswer getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(UserAnswer userAnswer) {
        this.userAnswer = userAnswer;
    }

    /**
     * The null checks run left to right, so getAnswer() is never called on a null userAnswer and
     * isCorrect is never called with a null correctAnswer.
     */
    public boolean isCorrect() {
        return correctAnswer != null && userAnswer != null
                        && userAnswer.getAnswer() != null
                        && userAnswer.getAnswer().isCorrect(correctAnswer);
    }

    /**
     * Same null chain as isCorrect, so a false result here does not mean the answer was right.
     */
    public boolean isWrong() {
        return correctAnswer != null && userAnswer != null
                        && userAnswer.getAnswer() != null
                        && userAnswer.getAnswer().isWrong(correctAnswer);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public IdName[] getKeypoints() {
        return keypoints;
    }

    public void setKeypoints(IdName[] keypoints) {
        this.keypoints = keypoints;
    }

    public IdName[] getTags() {
        return tags;
    }

    public void setTags(IdName[] tags) {
        this.tags = tags;
    }

    public IdName[] getFlags() {
        return flags;
    }

    public void setFlags(IdName[] flags) {
        this.flags = flags;
    }

    public Accessory[] getSolutionAccessories() {
        return solutionAccessories;
    }

    public void setSolutionAccessories(Accessory[] solutionAccessories) {
        this.solutionAccessories = solutionAccessories;
    }

    @Override
    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public Note getNote() {
        return note;
    }

    public void setNote(Note note) {
        this.note = note;
    }

    /**
     * Marked transient, so Java serialization does not carry it and a deserialized object reads 0
     * until setExerciseId runs.
     */
    private transient int exerciseId;

    private String source;

    // 关键知识点
    private IdName[] keypoints;

    // 题目标签
    private IdName[] tags;

    // 其它特征的集合
    private IdName[] flags;

    // 解析中的配件，一般用于图片
    private Accessory[] solutionAccessories;

    private String solution;

    /**
     * Null until an answer is attached, and while null, both isCorrect and isWrong return false.
     */
    private UserAnswer userAnswer;

    // 用户笔记
    private Note note;
}
