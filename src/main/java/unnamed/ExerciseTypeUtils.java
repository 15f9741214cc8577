package unnamed;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Sheet;

/**
 * 题目属性工具类
 */
public class ExerciseTypeUtils {
    /**
     * Returns 0 when the exercise or its sheet is null, so callers cannot tell that case from a
     * sheet whose type is 0.
     */
    public static int getSheetType(Exercise exercise) {
        return exercise == null || exercise.getSheet() == null ? 0 : exercise.getSheet().getType();
    }

    public static int getSheetType(Sheet sheet) {
        return sheet == null ? 0 : sheet.getType();
    }

    /**
     * 试卷（sheet type 1）倒计时作答，其它练习正计时
     */
    public static boolean isCountDownType(int sheetType) {
        return sheetType == 1;
    }

    /** Writing questions, as QuestionTypes counts them (essays and 申论). */
    public static boolean isWritingType(int type) {
        return QuestionTypes.isWritingType(type);
    }

    /** 作文（101-104） */
    public static boolean isEssayType(int type) {
        return QuestionTypes2.isEssayType(type);
    }

    /**
     * The categories below overlap. For example, 101 is passage, multi-step and material, and 166
     * is passage and multi-step. A caller's check order decides which applies. Unlisted codes are
     * false.
     */
    public static boolean isPassageType(int type) {
        switch (type) {
            case 1:
            case 2:
            case 166:
            case 167:
            case 25:
            case 51:
            case 69:
            case 94:
            case 98:
            case 101:
            case 105:
            case 109:
            case 113:
            case 126:
            case 129:
            case 132:
            case 135:
            case 138:
            case 141:
            case 144:
            case 163:
                return true;
        }
        return false;
    }

    /**
     * 73 and 76 also appear among select types in QuestionTypes2, which is a separate code space.
     * Unlisted codes are false.
     */
    public static boolean isSectionType(int type) {
        switch (type) {
            case 26:
            case 30:
            case 72:
            case 73:
            case 76:
            case 95:
            case 102:
            case 106:
            case 110:
            case 117:
            case 130:
            case 131:
            case 134:
            case 137:
            case 140:
            case 143:
            case 164:
            case 165:
                return true;
        }
        return false;
    }

    /**
     * Shares codes with isMultiStepType and isFormulaGroupType, e.g. 127 is in all three.
     */
    public static boolean isOptionGroupType(int type) {
        return type == 3
                || type == 124
                || type == 127
                || type == 133
                || type == 136
                || type == 142
                || type == 145
                || type == 70
                || type == 71
                || type == 74
                || type == 75
                || type == 77
                || type == 78
                || type == 96
                || type == 97
                || type == 103
                || type == 104
                || type == 107
                || type == 108
                || type == 111
                || type == 112
                || type == 168
                || type == 169;
    }

    /**
     * Unlisted codes are false. Several codes here also match passage, section, option-group or
     * formula-group checks.
     */
    public static boolean isMultiStepType(int type) {
        switch (type) {
            case 91:
            case 92:
            case 122:
            case 166:
            case 168:
            case 148:
            case 149:
            case 163:
            case 164:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 110:
            case 111:
            case 112:
            case 113:
            case 127:
            case 128:
            case 129:
            case 134:
            case 135:
            case 136:
            case 143:
            case 144:
            case 145:
                return true;
        }
        return false;
    }

    /**
     * Every code here is also a section, option-group or passage code.
     */
    public static boolean isSubjectiveType(int type) {
        switch (type) {
            case 95:
            case 96:
            case 97:
            case 98:
            case 102:
            case 103:
            case 104:
            case 105:
                return true;
        }
        return false;
    }

    public static boolean isComboType(int type) {
        return type == 130
                || type == 137
                || type == 138;
    }

    /**
     * 71, 74 to 78 are also option-group codes, and 69 is also a passage code.
     */
    public static boolean isProblemType (int type) {
        switch (type) {
            case 69:
            case 70:
            case 71:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
                return true;
        }
        return false;
    }

    /**
     * 94 and 101 are also passage codes, and 100 and 101 are also multi-step codes.
     */
    public static boolean isMaterialType(int type) {
        return type == 93 ||
                type == 94 ||
                type == 100 ||
                type == 101;
    }

    public static boolean isListeningOnlyType(int type) {
        return type == 25;
    }

    public static boolean isFormulaGroupType(int type) {
        return type == 122
                || type == 123
                || type == 124
                || type == 125
                || type == 126
                || type == 127
                || type == 128
                || type == 129
                || type == 163;
    }

    /*
     * Essay (shenlun) sheet types, as the essay screens open them: 1 a whole paper (套题), 26 a
     * single question (单题), 3 a question group / segment (片段, the keypoint exercises), 25 a mini
     * mock (小模考).
     */

    /** A whole essay paper (套题). */
    public static boolean isSuite(int sheetType) {
        return sheetType == 1;
    }

    /** A single essay question (单题). */
    public static boolean isSingle(int sheetType) {
        return sheetType == 26;
    }

    /** A question group of an essay paper (片段). */
    public static boolean isFragment(int sheetType) {
        return sheetType == 3;
    }

    /** An essay mini mock (小模考). */
    public static boolean isMiniJam(int sheetType) {
        return sheetType == 25;
    }

    /** A whole essay paper (the same as isSuite). */
    public static boolean isPaper(int sheetType) {
        return isSuite(sheetType);
    }

    /** A single essay question (the same as isSingle). */
    public static boolean isSingleQuestion(int sheetType) {
        return isSingle(sheetType);
    }

    /** A question group of an essay paper (the same as isFragment). */
    public static boolean isSegment(int sheetType) {
        return isFragment(sheetType);
    }

    /** An essay reviewed by a teacher (人工批改). */
    public static boolean isManualReview(int sheetType) {
        return sheetType == 16;
    }

    /** An essay of the prime manual review (精批). */
    public static boolean isPrimeManual(int sheetType) {
        return sheetType == 201;
    }

    /** Mini mocks are answered against a countdown (they hand in when time is up); the other essays count up. */
    public static boolean isCountdown(int sheetType) {
        return isMiniJam(sheetType);
    }

    /** Essays a teacher reviews show no timer. */
    public static boolean isTimerHidden(int sheetType) {
        return isManualReview(sheetType) || isPrimeManual(sheetType);
    }

    /** Essays answered within a time limit: the mini mocks. */
    public static boolean isLimitedTimeType(int sheetType) {
        return isMiniJam(sheetType);
    }

    /**
     * An exercise over a whole paper, as the analysis screens ask: a paper or a mini mock (whose
     * analysis loads its paper's solution too; nothing else fetches a mini mock's paper there).
     */
    public static boolean isPaperExercise(int sheetType) {
        return isSuite(sheetType) || isMiniJam(sheetType);
    }

    /** A single essay question (the same as isSingle). */
    public static boolean isSingleQuestionExercise(int sheetType) {
        return isSingle(sheetType);
    }

    /** A question group of an essay paper (the same as isFragment). */
    public static boolean isQuestionGroupExercise(int sheetType) {
        return isFragment(sheetType);
    }

    /** An essay reviewed by a teacher (the same as isManualReview). */
    public static boolean isManualExercise(int sheetType) {
        return isManualReview(sheetType);
    }

    /** An essay reviewed by a teacher (the same as isManualReview). */
    public static boolean isManual(int sheetType) {
        return isManualReview(sheetType);
    }

    /** An essay of the prime manual review (the same as isPrimeManual). */
    public static boolean isPrimeManualExercise(int sheetType) {
        return isPrimeManual(sheetType);
    }
}
