package com.vallenix.android.kyzz.util;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.kyzz.data.Accessory;
import com.vallenix.android.kyzz.data.LabelContentAccessory;
import com.vallenix.android.kyzz.data.UserAnswer;

import unnamed.QuestionTypes;
import unnamed.StringUtils;

/**
 * Question types and solution accessories. The type codes are those of the newer app's
 * QuestionTypes: single choice (1, 4, 6, 71), multiple choice (2, 73, 76), uncertain choice (3),
 * true or false (5); other types are answered outside the app ("giant" questions).
 */
public class QuestionUtils {

    /** Labels of the solution's LabelContentAccessory sections. */
    private static final String LABEL_TRANSLATE = "translate";
    private static final String LABEL_EXPLAIN = "explain";
    private static final String LABEL_EXPAND = "expand";
    private static final String LABEL_QUICK_SOLUTION = "quickSolution";
    private static final String LABEL_TRICK = "trick";

    public static boolean isSingleChoiceType(int type) {
        return QuestionTypes.isSingleAnswerType(type);
    }

    public static boolean isUncertainChoiceType(int type) {
        return type == 3;
    }

    public static boolean isMultiChoiceType(int type) {
        return QuestionTypes.isMultiAnswerType(type) && !isUncertainChoiceType(type);
    }

    public static boolean isTrueOrFalseType(int type) {
        return QuestionTypes.isJudgeType(type);
    }

    /** Single, multiple and uncertain choice; true or false has fixed options and is not one. */
    public static boolean isChoiceType(int type) {
        return QuestionTypes.isChoiceType(type);
    }

    /** Whether the question is answered in the app (choices and true or false). */
    public static boolean isAnswerable(int type) {
        return isChoiceType(type) || isTrueOrFalseType(type);
    }

    public static boolean isGiantType(int type) {
        return !isAnswerable(type);
    }

    /** Whether the question's type is named before its content. */
    public static boolean showQuestionType(int type) {
        return getTypeString(type).length() > 0;
    }

    /** e.g. "单选题"; "" for a type without a name. */
    public static String getTypeString(int type) {
        return QuestionTypes.getTypeName(type);
    }

    /** An answer the user can fill in: there is one and it has an answer object. */
    public static boolean isUserAnswerAvailable(UserAnswer userAnswer) {
        return userAnswer != null && userAnswer.getAnswer() != null;
    }

    public static boolean isUserAnswered(UserAnswer userAnswer) {
        return userAnswer != null && userAnswer.isDone();
    }

    /** Whether any of the answers is filled. */
    public static boolean isAnswered(String[] answers) {
        if (answers == null) {
            return false;
        }
        for (String answer : answers) {
            if (StringUtils.isNotBlank(answer)) {
                return true;
            }
        }
        return false;
    }

    /** The flags' names, one a line. */
    public static String getFlagString(IdName[] flags) {
        StringBuilder sb = new StringBuilder();
        for (IdName flag : flags) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(flag.getName());
        }
        return sb.toString();
    }

    /** The first accessory of that class, or null. */
    public static <T> T getAccessory(Accessory[] accessories, Class<T> type) {
        if (accessories != null) {
            for (Accessory accessory : accessories) {
                if (type.isInstance(accessory)) {
                    return type.cast(accessory);
                }
            }
        }
        return null;
    }

    public static LabelContentAccessory getTranslateAccessory(Accessory[] accessories) {
        return getLabelContentAccessory(accessories, LABEL_TRANSLATE);
    }

    public static LabelContentAccessory getExplainAccessory(Accessory[] accessories) {
        return getLabelContentAccessory(accessories, LABEL_EXPLAIN);
    }

    public static LabelContentAccessory getExpandAccessory(Accessory[] accessories) {
        return getLabelContentAccessory(accessories, LABEL_EXPAND);
    }

    public static LabelContentAccessory getQuickSolutionAccessory(Accessory[] accessories) {
        return getLabelContentAccessory(accessories, LABEL_QUICK_SOLUTION);
    }

    public static LabelContentAccessory getTrickAccessory(Accessory[] accessories) {
        return getLabelContentAccessory(accessories, LABEL_TRICK);
    }

    private static LabelContentAccessory getLabelContentAccessory(Accessory[] accessories, String label) {
        if (accessories != null) {
            for (Accessory accessory : accessories) {
                if (accessory instanceof LabelContentAccessory
                        && label.equals(((LabelContentAccessory) accessory).getLabel())) {
                    return (LabelContentAccessory) accessory;
                }
            }
        }
        return null;
    }
}
