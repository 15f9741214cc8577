/*
 * Models an exercise report parsed from JSON: status, questions, title, global statistics and the
 * user's own statistics. Each QuestionsBean carries its stem, options, correct answer, the user's
 * answer and a raw expression that parseExpression turns into a MathData.Expression. That call has
 * to come before isInputQuestion. Report-level helpers look questions up by id, convert ids to
 * list positions, collect questions not answered correctly and sum time limits.
 */
package com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.ui.math.MathData;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.GsonProvider;

public class Report extends BaseData {
    public static final int EXERCISE_STATUS_SUBMIT = 2;

    // 答题状态，2 已交卷
    @SerializedName("answerStatus")
    public int exerciseStatus;

    // 习题id
    public int id;

    // 题目信息
    public List<QuestionsBean> questions;

    // 标题
    public String title;

    public int sheetId;
    public long createdTime;

    @SerializedName("sheetStat")
    public GlobalStatistics globalStatisticsInfo;

    @SerializedName("report")
    public MineAnswerStatistics mineAnswerStatistics;

    private int questionCount;
    private String questionTypeName;

    // 多个题目信息
    public static class QuestionsBean extends BaseData {
        public static final int QUESTION_TYPE_OPTION = 1;
        public static final int QUESTION_TYPE_INPUT = 61;

        //题目ID
        public long id;
        //题库id
        public int tikuCourseId;
        //题号
        public int index;
        //题干
        @SerializedName("questionStem")
        public String questionDesc;
        //1-选择题，61-输入题
        public int questionType;
        //口算类型
        public int rapidCalcType;
        public PayloadBean payload;

        // 选项
        @SerializedName("choices")
        public List<OptionBean> options;

        // 解析答案
        @SerializedName("answer")
        public Answer correctAnswer;

        // 用户答案
        public UserAnswer userAnswer;

        // 答题用时限制
        public int timeLimit;

        // 由 expressionJson 解析出的表达式
        public MathData.Expression expression;

        /**
         * Kept as a raw JsonElement and converted to an Expression only when parseExpression runs.
         */
        @SerializedName("disExpression")
        private JsonElement expressionJson;

        // 表达式对应的 latex
        public String disLatexExpression;

        public void parseExpression() {
            expression = GsonProvider.getGson().fromJson(expressionJson, MathData.Expression.class);
        }

        // 是否是输入题
        public boolean isInputQuestion() {
            // Reads the parsed expression, so parseExpression must have run first.
            List<?> inputNodes =  MathData.Expression.findInputNode(expression);
            return inputNodes.size() > 0;
        }

        public boolean isAnswered() {
            return userAnswer != null && !userAnswer.isEmpty();
        }

        // 答案是否正确
        public boolean isAnswerCorrect() {
            // An unanswered question counts as not correct, which is why getAnswerWrongQuestions
            // also returns unanswered ones.
            if (!isAnswered()) {
                return false;
            }
            if (QUESTION_TYPE_OPTION == questionType) {
                return userAnswer.answer.choiceAnswer == correctAnswer.choiceAnswer;
            } else if (QUESTION_TYPE_INPUT == questionType) {
                // Input answers match only on exact string equality, so "3,5" and "3, 5" differ.
                return correctAnswer.inputAnswer.equals(userAnswer.answer.inputAnswer);
            }
            return false;
        }

        /**
         * For input questions it returns the stored full answer string. For choice questions it
         * returns the name of the option whose index equals the correct choice. Other types, or no
         * matching option, give an empty string.
         */
        public String getCorrectAnswerDesc() {
            if (QUESTION_TYPE_INPUT == questionType) {
                return correctAnswer.fullAnswerStr;
            } else if (QUESTION_TYPE_OPTION == questionType) {
                for (OptionBean optionBean : options) {
                    if (optionBean.index == correctAnswer.choiceAnswer) {
                        return optionBean.name;
                    }
                }
            }
            return "";
        }

        public static class  OptionBean extends BaseData {
            public String name;
            public String value;
            public int index;
        }

        public static class PayloadBean extends BaseData {
            public String type;
        }
    }

    public static class GlobalStatistics extends BaseData {
        //最高答对题目
        public int highestCorrectCount;
        //平均答对题目
        public  float averageCorrectCount;
    }

    public static class MineAnswerStatistics  extends BaseData{
        //题目总数
        public int questionCount;
        //做对多少题
        public int correctCount;
        //做了多少题
        public int answerCount;
        //用时
        public int elapsedTime;
        //交卷时间
        public long finishedTime;
    }

    /**
     * Returns 0 for an empty list, so SolutionActivity's gotoIndex check rejects every index then.
     */
    public int getQuestionCount() {
        if (CollectionUtils2.isEmpty(questions)) {
            return 0;
        }
        return questions.size();
    }

    public boolean isExerciseSubmit() {
        return exerciseStatus == EXERCISE_STATUS_SUBMIT;
    }

    /**
     * Linear search by id; returns null for an empty list or an unknown id.
     */
    public QuestionsBean getQuestion(long questionId) {
        if (CollectionUtils2.isEmpty(questions)) {
            return null;
        }
        for (QuestionsBean question : questions) {
            if (question.id == questionId) {
                return question;
            }
        }
        return null;
    }

    /**
     * Returns the zero-based position of the id in questions; an unknown id yields 0, the same as
     * the first question.
     */
    public int questionIdToIndex(long questionId) {
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).id == questionId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * An empty question list gives an empty result rather than null.
     */
    public List<QuestionsBean> getAnswerWrongQuestions() {
        List<QuestionsBean> wrongQuestions = new ArrayList<>();
        if (CollectionUtils2.isEmpty(questions)) {
            return wrongQuestions;
        }
        for (QuestionsBean question : questions) {
            if (!question.isAnswerCorrect()) {
                wrongQuestions.add(question);
            }
        }
        return wrongQuestions;
    }

    /**
     * Adds up every question's timeLimit, e.g. limits 10, 15 and 20 give 45.
     */
    public int getTotalSecondsLimit() {
        int total = 0;
        for (QuestionsBean questionsBean : questions) {
            total += questionsBean.timeLimit;
        }
        return total;
    }
}
