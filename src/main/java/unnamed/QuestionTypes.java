/*
 * Classifies integer question type codes into families and supplies display helpers. The four
 * family checks (choice, judge, blank and writing) decide isSupportedType and
 * AnswerFormatter.getAnswerCategory. The single and multi answer checks split the choice family
 * into two subsets, and the short-named methods delegate to them unchanged. getTypeName maps codes
 * to Chinese labels independently of the families, so a supported code such as 76 or 89 has no
 * label, and a labelled code such as 11 or 84 is unsupported.
 */
package unnamed;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.UserAnswer;

/**
 * 试题类型工具类
 */

public class QuestionTypes {

    public static boolean isSupportedType(int questionType) {
        return isChoiceType(questionType) || isJudgeType(questionType) || isBlankType(questionType)
                || isWritingType(questionType);
    }

    public static String joinIdNames(IdName[] idNames) {
        if (ArrayUtils2.isEmpty(idNames)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // Names are joined with a full-width semicolon, so X and Y give "X；Y". A null or empty
        // array gives an empty string.
        builder.append(idNames[0].getName());
        for (int i = 1; i < idNames.length; i++) {
            builder.append("；").append(idNames[i].getName());
        }
        return builder.toString();
    }

    public static boolean hasAnswer(UserAnswer userAnswer) {
        // Checks only that an answer object exists, not that it holds a selection or text.
        // containsNonBlank is the check for blank strings.
        return userAnswer != null && userAnswer.getAnswer() != null;
    }

    public static boolean containsNonBlank(String[] values) {
        if (CollectionUtils.isEmpty(values)) {
            return false;
        }
        for (String s : values) {
            // Returns at the first entry StringUtils.isNotBlank accepts. A null or empty array
            // gives false.
            if (StringUtils.isNotBlank(s)) {
                return true;
            }
        }
        return false;
    }


    /* functional */

    public static boolean isSingleAnswerType(int questionType) {
        // Together with isMultiAnswerType, this covers every code in isChoiceType with no overlap.
        // Editing either list needs the matching change in isChoiceType.
        return questionType == 1
                || questionType == 4
                || questionType == 71
                || questionType == 6;
    }

    public static boolean isMultiAnswerType(int questionType) {
        return questionType == 2
                || questionType == 3
                || questionType == 73
                || questionType == 76;
    }


    /* the same families under the names some pages call */

    public static boolean isSingleChoice(int questionType) {
        return isSingleAnswerType(questionType);
    }

    public static boolean isMultiChoice(int questionType) {
        return isMultiAnswerType(questionType);
    }

    public static boolean isChoice(int questionType) {
        return isChoiceType(questionType);
    }

    public static boolean isTrueOrFalse(int questionType) {
        return isJudgeType(questionType);
    }

    public static boolean isWriting(int questionType) {
        return isWritingType(questionType);
    }

    /* classification */

    public static boolean isChoiceType(int questionType) {
        return questionType == 1
                || questionType == 2
                || questionType == 3
                || questionType == 4
                || questionType == 71
                || questionType == 73
                || questionType == 76
                || questionType == 6;
    }

    public static boolean isJudgeType(int questionType) {
        // Only code 5, which getChoiceText renders as √ or × rather than as letters.
        return questionType == 5;
    }

    public static boolean isBlankType(int questionType) {
        // AnswerFormatter maps these codes to answer category 202 and renders their answers as
        // joined blanks.
        return questionType == 61
                || questionType == 72
                || questionType == 74
                || questionType == 89;
    }

    public static boolean isWritingType(int questionType) {
        return 101 == questionType
                || 102 == questionType
                || 103 == questionType
                || 104 == questionType
                || 22 == questionType
                || 24 == questionType
                || 21 == questionType
                || 23 == questionType
                || 25 == questionType;
    }

    public static String getTypeName(int questionType) {
        // Several codes share a label; for example, 1 and 71 both give the single-choice label.
        // Unknown codes return an empty string.
        switch (questionType) {
            case 1:
            case 71:
                return "单选题";

            case 2:
            case 73:
                return "多选题";

            case 3:
                return "不定项";

            case 4:
                return "完形填空";

            case 5:
                return "判断题";

            case 6:
                return "阅读理解7选5";

            case 11:
                return "证明题";

            case 12:
                return "论述题";

            case 13:
                return "计算题";

            case 14:
                return "阅读理解";

            case 15:
                return "分析题";

            case 16:
                return "改错题";

            case 1042:
            case 72:
            case 61:
            case 81:
                return "填空题";

            case 103:
            case 102:
                return "写作题";

            case 84:
                return "连线题";

            case 90:
                return "问题";

            case 101:
                return "翻译";
            default:
                if (questionType == 102 || questionType == 103) {
                    return "作文";
                }
                return "";
        }
    }
}
