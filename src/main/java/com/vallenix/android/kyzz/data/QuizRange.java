/*
 * Holds the ranges a quiz can be drawn from, together with defaults from the previous session:
 * module types, question ranges and forced ids. Each count method treats a null array as empty,
 * but the indexed getters read the array directly. Callers should therefore check the count first:
 * with ranges null, getRange(0) throws NullPointerException, and any index at or past the count
 * throws ArrayIndexOutOfBoundsException.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.uni.data.profile.QuestionRange;
import com.vallenix.android.uni.data.profile.Range;

public class QuizRange extends BaseData {

    public Range[] getRanges() {
        return ranges;
    }

    public void setRanges(Range[] ranges) {
        this.ranges = ranges;
    }

    public Range getRange(int index) {
        return ranges[index];
    }

    public int getRangeCount() {
        return ranges == null ? 0 : ranges.length;
    }

    public int[] getDefaultTypes() {
        return defaultTypes;
    }

    public void setDefaultTypes(int[] defaultTypes) {
        this.defaultTypes = defaultTypes;
    }

    public int getDefaultType(int index) {
        return defaultTypes[index];
    }

    public int getDefaultTypeCount() {
        return defaultTypes == null ? 0 : defaultTypes.length;
    }

    public QuestionRange[] getDefaultRanges() {
        return defaultRanges;
    }

    // 上次做过的内容
    public void setDefaultRanges(QuestionRange[] defaultRanges) {
        this.defaultRanges = defaultRanges;
    }

    public QuestionRange getDefaultQuiz(int index) {
        return defaultRanges[index];
    }

    public int getDefaultQuizCount() {
        return defaultRanges == null ? 0 : defaultRanges.length;
    }

    public int[] getForceIds() {
        return forceIds;
    }

    private Range[] ranges;

    private int[] defaultTypes;// 上次模块

    private QuestionRange[] defaultRanges;

    /**
     * Exposed through a getter only, with no setter in this class.
     */
    private int[] forceIds;
}
