/*
 * Shuffles the options of choice questions and maps answers and solution text between original and
 * shuffled order. shuffleQuestion builds perm, where perm[i] is the shuffled position of original
 * option i. It seeds the shuffle from the exercise and question ids, so the same pair gives the
 * same order, and the other public methods take that array. The shuffle only picks which positions
 * the correct options and the wrong options occupy, and each group keeps its original relative
 * order.
 */
package com.vallenix.android.kyzz.util;

import com.vallenix.android.common.util.AnswerUtils;
import unnamed.ArrayUtils;
import unnamed.StringUtils;
import com.vallenix.android.kyzz.data.Accessory;
import com.vallenix.android.kyzz.data.Answer;
import com.vallenix.android.kyzz.data.ChoiceAnswer;
import com.vallenix.android.kyzz.data.OptionAccessory;
import com.vallenix.android.kyzz.data.Question;
import com.vallenix.android.kyzz.data.RichOptionAccessory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class ShuffleUtils {

    /**
     * 随机化选项
     */
    public static int[] shuffleQuestion(int exerciseId, Question question) {
        // Null or non-choice questions get an empty array, which means no shuffle.
        if (!needShuffle(question)) {
            return ArrayUtils.EMPTY_INTS;
        }
        int optionNum = getOptionNum(question);
        if (optionNum == 0) {
            return ArrayUtils.EMPTY_INTS;
        }
        int[] correctArray = getCorrectChoices(question);
        return permute(exerciseId, question.getId(), optionNum, correctArray);
    }

    /**
     * Any answer that is not a ChoiceAnswer gives no correct indices, so permute sorts all options
     * as one wrong group and the result is the identity order.
     */
    private static int[] getCorrectChoices(Question question) {
        int[] correctArray;
        Answer answer = question.getCorrectAnswer();
        if (answer instanceof ChoiceAnswer) {
            ChoiceAnswer ca = (ChoiceAnswer) answer;
            correctArray = AnswerUtils.toInt(ca.getChoice());
        } else {
            correctArray = ArrayUtils.EMPTY_INTS;
        }
        return correctArray;
    }

    /**
     * Uses the first accessory of type 101 or 102, cast to the matching option class, and returns
     * 0 when none matches.
     */
    private static int getOptionNum(Question question) {
        if (question == null || ArrayUtils.isEmpty(question.getAccessories())) {
            return 0;    
        }
        int optionNum = 0;
        for (Accessory accessory : question.getAccessories()) {
            if (accessory.getType() == 101) {
                optionNum = ((OptionAccessory) accessory).getOptions().length;
                break;
            } else if (accessory.getType() == 102) {
                optionNum = ((RichOptionAccessory) accessory).getOptions().length;
                break;
            }
        }
        return optionNum;
    }

    /**
     * 生成随机排序后的索引数组
     */
    private static int[] permute(int exerciseId, int questionId, int optionLen, int[] correctArray) {
        // The seed is computed in int arithmetic, e.g. ids 1 and 2 give 1*37 + 2*31 = 99, and a
        // fixed seed repeats the same shuffle.
        Random random = new Random();
        random.setSeed(exerciseId * 37 + questionId * 31);
        int[] perm = new int[optionLen];
        for (int i = 0; i < perm.length; i++) {
            perm[i] = i;
        }
        for (int i = 0; i < perm.length - 1; i++) {
            int j = i + random.nextInt(perm.length - i);
            swap(perm, i, j);
        }
        // For example, perm [3,0,2,1] with correct [0,2] holds 3 and 2 at slots 0 and 2, which are
        // swapped to give [2,0,3,1], while wrong slots 1 and 3 already ascend.
        selectSort(perm, correctArray);
        int[] wrongArray = new int[optionLen - correctArray.length];
        int idx = 0;
        for (int i = 0; i < optionLen; i++) {
            if (!ArrayUtils.contains(correctArray, i)) {
                wrongArray[idx++] = i;
            }
        }
        selectSort(perm, wrongArray);
        return perm;
    }

    /**
     * Selection sort over only the slots of perm listed in array, so the values at those slots end
     * ascending in array order while the set of values stays the same.
     */
    private static void selectSort(int[] perm, int[] array) {
        for (int i = 0; i < array.length; i++) {
            int idx = array[i];
            for (int j = i + 1; j < array.length; j++) {
                if (perm[array[j]] < perm[idx]) {
                    idx = array[j];
                }
            }
            swap(perm, array[i], idx);
        }
    }

    private static void swap(int[] array, int i, int j) {
        int temp = array[i];
        array[i] = array[j];
        array[j] = temp;
    }

    /**
     * 随机化答案数字：
     * 答案为AC，根据perm=[2, 1, 0, 3]
     * 随机后的选项为[C, B, A, D]
     * 此时的正确答案为AC
     */
    public static int[] shuffleAnswerInts(int[] ints, int[] perm) {
        // Null or empty input yields null, not an empty array.
        if (ArrayUtils.isEmpty(ints)) {
            return null;
        }
        int[] result = new int[ints.length];
        int curr = 0;
        // Maps each original index i to perm[i] and then sorts, e.g. AB with perm [2,1,0,3]
        // becomes [1,2], i.e. BC.
        for (int i = 0; i < perm.length; i++) {
            if (ArrayUtils.contains(ints, i)) {
                result[curr++] = perm[i];
            }
        }
        Arrays.sort(result);
        return result;
    }

    /**
     * 恢复选择题答案：
     * 与shuffleAnswerInts(int[] ints, int[] perm)对应
     */
    public static int[] restoreAnswerInts(int[] ints, int[] perm) {
        if (ArrayUtils.isEmpty(ints)) {
            return null;
        }
        int[] result = new int[ints.length];
        int curr = 0;
        // Inverse lookup: index i is kept when perm[i] is in ints, so [1,2] with perm [2,1,0,3]
        // restores [0,1].
        for (int i = 0; i < perm.length; i++) {
            if (ArrayUtils.contains(ints, perm[i])) {
                result[curr++] = i;
            }
        }
        Arrays.sort(result);
        return result;
    }

    /**
     * 恢复索引
     */
    public static int restoreIndex(int index, int[] perm) {
        // Returns the original index that was shuffled to index, or -1 if none was.
        for (int i = 0; i < perm.length; i++) {
            if (perm[i] == index) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rewrites option letters A–D in text to their shuffled letters and copies everything else. A
     * letter run that starts with another letter is copied whole, and blank text comes back
     * unchanged.
     */
    public static String shuffleSolution(String solution, int[] perm) {
        if (!StringUtils.isBlank(solution)) {
            StringBuilder sb = new StringBuilder();
            for (int cursor = 0; cursor < solution.length();) {
                char c = solution.charAt(cursor);
                if (isOptionLetter(c)) {
                    cursor = replace(sb, solution, cursor, perm);
                } else if (isLetter(c)) {
                    while (cursor < solution.length()) {
                        c = solution.charAt(cursor);
                        if (isLetter(c)) {
                            sb.append(c);
                            cursor++;
                        } else break;
                    }
                } else {
                    sb.append(c);
                    cursor++;
                }
            }
            solution = sb.toString();
        }
        return solution;
    }

    /**
     * Consumes option letters separated by '、' or spaces from start and returns the index after
     * them. If it hits another Latin letter, as in 'Answer' or 'AE', it consumes the rest of that
     * word and copies the span verbatim.
     */
    private static int replace(StringBuilder sb, String content, int start, int[] perm) {
        int cursor = start;
        ArrayList<Integer> arrayList = new ArrayList<Integer>(4);
        boolean checkFail = false;
        while (cursor < content.length()) {
            char c = content.charAt(cursor);
            if (c == '、' || c == ' ') {
                cursor++;
            } else if (isOptionLetter(c)) {
                arrayList.add(perm[c - 'A']);
                cursor++;
            } else {
                if (isLetter(c)) {
                    while (cursor < content.length()) {
                        c = content.charAt(cursor);
                        if (isLetter(c)) cursor++;
                        else break;
                    }
                    checkFail = true;
                }
                break;
            }
        }
        if (checkFail) {
            for (int i = start; i < cursor; i++) {
                sb.append(content.charAt(i));
            }
        } else {
            // The sorted shuffled letters fill the original letter slots and the separators are
            // kept, so 'A、B' with perm [2,1,0,3] gives 'B、C'.
            int[] array = new int[arrayList.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = arrayList.get(i);
            }
            Arrays.sort(array);
            for (int i = 0, j = start; j < cursor; j++) {
                char c = content.charAt(j);
                if (isOptionLetter(c)) {
                    sb.append((char)(array[i++] + 'A'));
                } else {
                    sb.append(c);
                }
            }
        }
        return cursor;
    }

    private static boolean needShuffle(Question question) {
        return question != null && QuestionUtils.isChoiceType(question.getType());
    }

    private static boolean isOptionLetter(char c) {
        return c >= 'A' && c <= 'D';
    }

    /**
     * Only ASCII Latin letters count, so CJK characters or punctuation end a run.
     */
    private static boolean isLetter(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }
}
