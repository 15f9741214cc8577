/*
 * Parses and formats choice answers stored as comma-separated option indexes. parseIndexes and
 * formatIndexes both pass through sortedDistinct, so their output is ascending and free of
 * duplicates. toBooleanMask, formatLetters and compareChoices build on that parsed form, and
 * letters map index 0 to A.
 */
package unnamed;

import com.vallenix.android.business.question.data.answer.ChoiceAnswer;

import java.util.TreeSet;

public class ChoiceAnswerUtils {
    public static String formatIndexes(int[] indexes) {
        // Example: [3, 1, 3] becomes "1,3".
        return CollectionUtils.join(sortedDistinct(indexes), ",");
    }

    public static int[] parseIndexes(String choice) {
        return sortedDistinct(CollectionUtils.splitToInts(choice, ","));
    }

    /**
     * 以boolean形式表达出已选选项
     * 数据判错应该在外面做，这里不做判断
     */
    public static boolean[] toBooleanMask(int options, String choice) {
        boolean[] mask = new boolean[options];
        // Indexes at or beyond options are dropped, so options 3 with choice "0,4" gives [true,
        // false, false].
        for (int i : parseIndexes(choice)) {
            if (i < options) {
                mask[i] = true;
            }
        }
        return mask;
    }

    /**
     * 比较用户答案和试题参考答案 结果
     *
     * @param result     用户答案
     * @param correctAnswer 试题参考答案
     * @return 1-正确 0-部分正确(多选) -1-错选 10-用户答案为空
     */
    public static int compareChoices(ChoiceAnswer result, ChoiceAnswer correctAnswer) {
        // The checks run in this order. A null user answer returns 10 even when the reference is
        // also null, and a null reference then counts as correct.
        if (result == null) {
            return 10;
        } else if (correctAnswer == null) {
            return 1;
        } else if (result.equals(correctAnswer)) {
            return 1;
        } else {
            // 参考答案是单选：用户答案不相等即为错
            int[] correct = correctAnswer.getChoiceArr();
            if (correct.length == 1) {
                return -1;
            }
            // 参考答案是多选：选中任一正确选项为半对，否则为错
            int[] choice = result.getChoiceArr();

            // Counts user options that appear in the reference. Reference [0,2] with user [0,1]
            // gives partRight 1 and returns 0, while user [1,3] returns -1. Extra wrong options
            // never push a partial match down to -1.
            int partRight = 0;
            // 在正确答案中查
            for (int aChoice : choice) {
                for (int correctChoice : correct) {
                    if (aChoice == correctChoice) {
                        partRight++;
                        break;
                    }
                }
            }
            if (partRight > 0) {
                return 0;
            }
            return -1;
        }
    }

    public static int[] sortedDistinct(int[] indexes) {
        if (ArrayUtils2.isEmpty(indexes)) {
            return ArrayUtils2.EMPTY_INT_ARRAY;
        }

        // TreeSet both orders the values and drops duplicates, so [2,0,2] becomes [0,2].
        TreeSet<Integer> set = new TreeSet<>();
        for (int i : indexes) {
            set.add(i);
        }
        return CollectionUtils.toIntArray(set);
    }

    public static boolean containsIndex(int[] indexes, int index) {
        if (CollectionUtils3.isEmpty(indexes)) {
            return false;
        }
        for (int option: indexes) {
            if (option == index) {
                return true;
            }
        }
        return false;
    }

    public static String toLetter(int index) {
        // Adds the index to the code of 'A', so 0 gives A and 2 gives C.
        return String.valueOf((char) (index + 'A'));
    }

    public static String formatLetters(String choice, String delimiter) {
        return joinLetters(parseIndexes(choice), delimiter);
    }

    public static String joinLetters(int[] indexes, String delimiter) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        // The delimiter goes only between letters: [0,1] with "/" gives "A/B", and an empty array
        // gives an empty string.
        for (int index : indexes) {
            if (!first) {
                builder.append(delimiter);
            }
            builder.append(toLetter(index));
            first = false;
        }
        return builder.toString();
    }
}
