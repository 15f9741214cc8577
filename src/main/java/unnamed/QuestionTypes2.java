/*
 * Predicates that sort integer question type codes into families. The base sets are single choice
 * {1,4,6,71}, multiple choice {2,3,73,76}, true/false {5}, fill-in 61, formula 1042, essay 101 to
 * 104 and shenlun 21 to 25. Most other methods are aliases of these, while the writing, blank and
 * isChoiceType checks defer to QuestionTypes.
 */
package unnamed;

/**
 * 题型判断
 */
public class QuestionTypes2 {

    /**
     * 选择题型判断，去组合使用
     */
    public static boolean isSelectType(int type) {
        // Union of the single, multiple and true/false sets: 73 and 5 both pass, while 61 does
        // not.
        return isSingleSelectType(type) || isMultiSelectType(type) || isBinaryChoiceType(type);
    }

    /**
     * 写
     */
    @Deprecated
    public static boolean isWriting(int type) {
        return QuestionTypes.isWritingType(type);
    }

    /**
     * 单选
     */
    public static boolean isSingleSelectType(int type) {
        return type == 1
                || type == 4
                || type == 6
                || type == 71;
    }

    /**
     * 多选
     */
    public static boolean isMultiSelectType(int type) {
        return type == 2
                || type == 3
                || type == 73
                || type == 76;
    }

    /**
     * 判断
     */
    public static boolean isBinaryChoiceType(int type) {
        return type == 5;
    }

    /**
     * 填空题或算式题
     */
    public static boolean isFillOrFormula(int type) {
        // Passes for fill-in 61 or formula 1042, whereas isFormulaType below tests 1042 alone.
        return type == 61 || type == 1042;
    }

    public static boolean isFormulaType(int type) {
        return type == 1042;
    }

    /**
     * 选项题（单选、多选、判断）
     */
    public static boolean isOptionType(int type) {
        return isSelectType(type);
    }

    /**
     * 判断题只有对、错两个选项
     */
    public static boolean isTwoOptionType(int type) {
        return isBinaryChoiceType(type);
    }

    /**
     * 判断题的选项不随题给出，选项列表为空也显示
     */
    public static boolean showsEmptyOptions(int type) {
        return isTwoOptionType(type);
    }

    /* Question families under the names the question and solution pages call. */

    public static boolean isChoiceType(int type) {
        // Defers to QuestionTypes, whereas isChoice below uses this class's own sets; the two are
        // separate checks.
        return QuestionTypes.isChoiceType(type);
    }

    public static boolean isJudgeType(int type) {
        return isBinaryChoiceType(type);
    }

    public static boolean isChoice(int type) {
        return isSelectType(type);
    }

    public static boolean isSingleChoice(int type) {
        return isSingleSelectType(type);
    }

    public static boolean isMultiChoice(int type) {
        return isMultiSelectType(type);
    }

    public static boolean isJudgment(int type) {
        return isBinaryChoiceType(type);
    }

    public static boolean isTrueFalse(int type) {
        return isBinaryChoiceType(type);
    }

    public static boolean isOptionOptional(int type) {
        return showsEmptyOptions(type);
    }

    public static boolean isBlankFilling(int type) {
        return QuestionTypes.isBlankType(type);
    }

    /**
     * 单选题选好后点提交作答；多选、判断题选择即提交
     */
    public static boolean isSubmittable(int type) {
        return isSingleSelectType(type);
    }

    public static boolean isWritingType(int type) {
        return QuestionTypes.isWritingType(type);
    }

    /**
     * 作文（101-104）
     */
    public static boolean isEssayType(int type) {
        return type >= 101 && type <= 104;
    }

    /**
     * 申论（21-25）
     */
    public static boolean isShenlunType(int type) {
        // Both bounds are inclusive, so 21 and 25 both count.
        return type >= 21 && type <= 25;
    }
}
