/*
 * Full card view that adds to the card summary the question and material it uses, a teacher and
 * comment, the ordered steps and the current step, the user's answer, and overall counts. It also
 * carries two breakdown lists of Analyze rows, one per skill and one per step. All fields are
 * read-only through getters, while Analyze exposes public fields.
 */
package com.vallenix.android.module.kaoyan.readtrain.data;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class ReadTrainCardDetail extends ReadTrainCard {

    private int year;
    private Teacher teacher;
    private String teacherComment;
    private int questionId;
    private int materialId;
    /**
     * Every step in the card; curStep is held separately as the one currently in progress.
     */
    private List<ReadTrainStep> steps;
    private ReadTrainStep curStep;
    private String video;
    private String skill;
    private String coursePrefix;
    private UserAnswer userAnswer;
    /**
     * Overall tallies for the card: total items, how many were answered and how many were correct.
     */
    private int total;
    private int answer;
    private int correct;
    /**
     * Per-skill and per-step breakdowns that share the same row type.
     */
    private List<Analyze> userSkills;
    private List<Analyze> userSteps;

    public int getYear() {
        return year;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getMaterialId() {
        return materialId;
    }

    public String getSkill() {
        return skill;
    }

    public String getVideo() {
        return video;
    }

    public String getCoursePrefix() {
        return coursePrefix;
    }

    public UserAnswer getUserAnswer() {
        return userAnswer;
    }

    public ReadTrainStep getCurStep() {
        return curStep;
    }

    public List<ReadTrainStep> getSteps() {
        return steps;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public String getTeacherComment() {
        return teacherComment;
    }

    public int getTotal() {
        return total;
    }

    public int getAnswer() {
        return answer;
    }

    public int getCorrect() {
        return correct;
    }

    public List<Analyze> getUserSkills() {
        return userSkills;
    }

    public List<Analyze> getUserSteps() {
        return userSteps;
    }

    /**
     * One row of a breakdown: a name, counts of total, answered and correct items, and the user's
     * correct ratio, the average correct ratio and the finish ratio, with public mutable fields.
     */
    public static class Analyze extends BaseData {
        public String name;
        public int total;
        public int answer;
        public int correct;
        public double correctRatio;
        public double avgCorrectRatio;
        public double finishRatio;
    }
}
