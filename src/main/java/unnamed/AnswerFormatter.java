/*
 * Turns question types and answers into display values. getAnswerCategory maps a question type to
 * an answer category through the QuestionTypes families. getAnswerText switches on the answer's
 * own type code and renders choices as letters or blanks as joined text. The remaining predicates
 * group raw mark and status codes. It extends ChoiceAnswerUtils so the choice parsing and letter
 * formatting are called unqualified.
 */
package unnamed;

import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.business.question.data.answer.FillingCommutativeAnswer;

public class AnswerFormatter extends ChoiceAnswerUtils {

    /**
     * Choice and judge questions share category 201, which getAnswerText renders through
     * getChoiceText. Any type outside the four families yields 0.
     */
    public static int getAnswerCategory(int questionType) {
        if (QuestionTypes.isChoiceType(questionType) || QuestionTypes.isJudgeType(questionType)) {
            return 201;
        } else if (QuestionTypes.isBlankType(questionType)) {
            return 202;

        } else if (QuestionTypes.isWritingType(questionType)) {
            return 204;

        }
        return 0;
    }

    /**
     * The switch dispatches on answer.getType(), not on questionType, so each cast depends on the
     * answer object matching its type code; questionType only affects the judge rendering inside
     * getChoiceText. Unknown types and null blank arrays give an empty string.
     */
    public static String getAnswerText(int questionType, Answer answer, String delimiter) {
        if (answer == null) {
            return "";
        }
        switch (answer.getType()) {
            case 201:
                return getChoiceText(questionType, (ChoiceAnswer) answer, delimiter);
            case 202:
            case 210:
                String[] values = ((BlankFillingAnswer) answer).getBlanks();
                return values != null ? CollectionUtils.join(values, delimiter) : "";
            case 214:
            case 215: {
                String[] blanks = ((FillingCommutativeAnswer) answer).getBlanks();
                return blanks != null ? CollectionUtils.join(blanks, delimiter) : "";
            }
            default:
                return "";
        }
    }

    public static String getChoiceText(int questionType, ChoiceAnswer answer, String delimiter) {

        // 判断题：0 为对，其它为错
        if (questionType == 5) {
            // Example: choice "0" parses to [0] and shows √, and "1" shows ×. "0,1" yields two
            // indices and returns an empty string, as does an empty choice.
            int[] indices = parseIndexes(answer.getChoice());
            if (!ArrayUtils2.isEmpty(indices)
                    && indices.length == 1) {
                return indices[0] == 0 ? "√" : "×";
            }
            return "";
        }

        // For every other type, choice "2,0,2" with delimiter "、" becomes "A、C", because parsing
        // sorts the indexes and drops duplicates.
        return formatLetters(answer.getChoice(), delimiter);
    }

    public static boolean isChoiceCategory(int category) {
        return category == 201;
    }

    public static boolean isOrderCategory(int category) {
        return category == 203;
    }

    public static boolean isFillCategory(int category) {
        return category == 202;
    }

    /**
     * The mark predicates test raw codes only, and some codes fall into none of the five groups,
     * for example 2 or 5.
     */
    public static boolean isRightMark(int answerMark) {
        return answerMark == 10
                || answerMark == 6;
    }

    public static boolean isPartialMark(int answerMark) {
        return answerMark == 11;
    }

    public static boolean isHalfMark(int answerMark) {
        return answerMark == 1
                || answerMark == 9;
    }

    public static boolean isWrongMark(int answerMark) {
        return answerMark == -1
                || answerMark == 7;
    }

    public static boolean isNoneMark(int answerMark) {
        return answerMark == 0
                || answerMark == 8;
    }

    /** Answer statuses as the report's answer card reads them (Answer.STATUS_*, objective or subjective). */
    public static boolean isCorrect(int status) {
        return status == Answer.STATUS_CORRECT || status == Answer.STATUS_CORRECT_SUBJECT;
    }

    public static boolean isHalfCorrect(int status) {
        return status == Answer.STATUS_PARTIAL || status == Answer.STATUS_PARTIAL_SUBJECT;
    }

    public static boolean isIncorrect(int status) {
        return status == Answer.STATUS_WRONG || status == Answer.STATUS_WRONG_SUBJECT;
    }

    public static boolean isUnanswered(int status) {
        return status == Answer.STATUS_NO_ANSWER || status == Answer.STATUS_NO_ANSWER_SUBJECT;
    }

}
