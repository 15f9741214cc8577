/*
 * Holds quiz range choices as arrays: the available ranges, default question ranges, default type
 * ids and forced ids. Ranges, default types and default ranges each have a setter, an indexed
 * accessor and a count. Forced ids have only a getter.
 */
package com.vallenix.android.uni.data.profile;

import com.vallenix.android.common.data.BaseData;

public class QuizRange extends BaseData {
    private Range[] ranges;

    private QuestionRange[] defaultRanges;

    private int[] defaultTypes;

    private int[] forceIds;

    public Range[] getRanges() {
        return ranges;
    }

    public void setRanges(Range[] ranges) {
        this.ranges = ranges;
    }

    /**
     * The indexed accessors do no checks. A null array throws NullPointerException, and an index
     * outside 0 to count minus 1 throws ArrayIndexOutOfBoundsException, so check the matching
     * count first.
     */
    public Range getRange(int pos) {
        return ranges[pos];
    }

    /**
     * The counts report 0 for a null array, so a loop from 0 to the count is safe before any data
     * is set.
     */
    public int getRangeCount() {
        return ranges == null ? 0 : ranges.length;
    }

    public int[] getDefaultTypes() {
        return defaultTypes;
    }

    public void setDefaultTypes(int[] defaultTypes) {
        this.defaultTypes = defaultTypes;
    }

    public int getDefaultType(int pos) {
        return defaultTypes[pos];
    }

    public int getDefaultTypeCount() {
        return defaultTypes == null ? 0 : defaultTypes.length;
    }

    public QuestionRange[] getDefaultRanges() {
        return defaultRanges;
    }

    public void setDefaultRanges(QuestionRange[] defaultRanges) {
        this.defaultRanges = defaultRanges;
    }

    public QuestionRange getDefaultQuiz(int pos) {
        return defaultRanges[pos];
    }

    public int getDefaultQuizCount() {
        return defaultRanges == null ? 0 : defaultRanges.length;
    }

    public int[] getForceIds() {
        return forceIds;
    }
}
