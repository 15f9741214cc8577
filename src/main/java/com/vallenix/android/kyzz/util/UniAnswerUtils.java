package com.vallenix.android.kyzz.util;

import com.vallenix.android.kyzz.data.Answer;
import com.vallenix.android.kyzz.data.ChoiceAnswer;

import unnamed.ChoiceAnswerUtils;
import unnamed.QuestionTypes;

/**
 * Answer types, statuses and the text forms of choice answers. Choices are stored as ascending
 * option indexes joined by commas ("0,2"), and shown as letters ("A", "C").
 */
public class UniAnswerUtils {

    public static boolean isChoiceType(int answerType) {
        return answerType == Answer.CHOICE_TYPE;
    }

    public static boolean isBlankFillingType(int answerType) {
        return answerType == Answer.BLANK_FILLING_TYPE;
    }

    public static boolean isRichTextType(int answerType) {
        return answerType == Answer.RICH_TEXT_TYPE;
    }

    public static boolean isStatusNoAnswer(int status) {
        return status == Answer.STATUS_NO_ANSWER;
    }

    /**
     * Choice and true-or-false questions take choice answers, blank questions blank fillings,
     * writing questions rich text; other types are unknown.
     */
    public static int getAnswerTypeByQuestionType(int questionType) {
        if (QuestionTypes.isChoiceType(questionType) || QuestionTypes.isJudgeType(questionType)) {
            return Answer.CHOICE_TYPE;
        } else if (QuestionTypes.isBlankType(questionType)) {
            return Answer.BLANK_FILLING_TYPE;
        } else if (QuestionTypes.isWritingType(questionType)) {
            return Answer.RICH_TEXT_TYPE;
        }
        return Answer.UNKNOWN_TYPE;
    }

    /**
     * Sorted ascending, duplicates removed.
     */
    public static int[] normalize(int[] choices) {
        return ChoiceAnswerUtils.sortedDistinct(choices);
    }

    /**
     * The stored form of the choices, e.g. {2, 0} gives "0,2".
     */
    public static String toString(int[] choices) {
        return ChoiceAnswerUtils.formatIndexes(choices);
    }

    /**
     * The letter of an option: 0 gives "A".
     */
    public static String toPresentation(int index) {
        return ChoiceAnswerUtils.toLetter(index);
    }

    /**
     * A true-or-false answer shows "√" for option 0 and "×" for option 1; other choice answers show
     * their letters joined by the delimiter. Answers that are not choices show "".
     */
    public static String toPresentation(int questionType, Answer answer, String delimiter) {
        if (!(answer instanceof ChoiceAnswer)) {
            return "";
        }
        String choice = ((ChoiceAnswer) answer).getChoice();
        if (QuestionTypes.isJudgeType(questionType)) {
            int[] indexes = ChoiceAnswerUtils.parseIndexes(choice);
            return indexes.length == 1 ? normalizeTrueOrFalseOptionText(indexes[0]) : "";
        }
        return ChoiceAnswerUtils.formatLetters(choice, delimiter);
    }

    /**
     * The option text without a leading letter of its own ("A." or "A、"), since the option's
     * button shows the letter.
     */
    public static String normalizeChoiceOptionText(int index, String text) {
        if (text == null) {
            return "";
        }
        String trimmed = text.trim();
        String letter = toPresentation(index);
        if (trimmed.length() > 1 && trimmed.startsWith(letter)
                && ".．、 ".indexOf(trimmed.charAt(1)) >= 0) {
            return trimmed.substring(2).trim();
        }
        return trimmed;
    }

    /**
     * Option 0 is true ("√"), any other is false ("×").
     */
    public static String normalizeTrueOrFalseOptionText(int index) {
        return index == 0 ? "√" : "×";
    }
}
