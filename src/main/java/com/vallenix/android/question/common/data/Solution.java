/*
 * Question extended with solution text, tags, flags, attachments and keypoints, built from a
 * question plus a PureSolution.
 */
package com.vallenix.android.question.common.data;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.Accessory;

import unnamed.CollectionUtils2;

public class Solution extends Question {

    /**
     * Matched exactly: an empty paragraph, one holding a space or a non-breaking space, and one
     * fixed text.
     */
    private static String[] EMPTY_UBB = new String[]{"[p][/p]", "[p] [/p]", "[p]\u00a0[/p]", "[p]略[/p]"};

    public String solution;

    public IdName[] tags;

    public IdName[] flags;

    public Accessory[] solutionAccessories;

    public IdName[] keypoints;

    /**
     * keypoints is not filled here and stays null; the array fields are shared with pureSolution,
     * not copied.
     */
    public Solution(Question question, PureSolution pureSolution) {
        super(question);
        solution = pureSolution.solution;
        source = pureSolution.source;
        tags = pureSolution.tags;
        flags = pureSolution.flags;
        solutionAccessories = pureSolution.solutionAccessories;
    }

    /**
     * Comparison is exact, so "[p] [/p]" counts as empty but "[p]a[/p]" or "[p]  [/p]" with two
     * spaces does not.
     */
    public static boolean isEmptyUbb(String ubb) {
        if (CollectionUtils2.isEmpty(ubb)) {
            return true;
        }
        for (String emptyUbb : EMPTY_UBB) {
            if (ubb.equals(emptyUbb)) {
                return true;
            }
        }
        return false;
    }
}
