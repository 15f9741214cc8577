package com.vallenix.android.kyzz.util;

import com.vallenix.android.business.question.data.Chapter;

/** Where a sheet's questions fall among its chapters. */
public class SheetUtils {

    /**
     * The index of the chapter holding the question at arrayIndex, chapters holding their question
     * counts in order: with counts 2 and 3, questions 0-1 are in chapter 0 and 2-4 in chapter 1.
     * Questions past the last chapter count in the last one; without chapters it is 0.
     */
    public static int getChapterIndex(Chapter[] chapters, int arrayIndex) {
        if (chapters == null || chapters.length == 0) {
            return 0;
        }
        int end = 0;
        for (int i = 0; i < chapters.length; i++) {
            end += chapters[i].getQuestionCount();
            if (arrayIndex < end) {
                return i;
            }
        }
        return chapters.length - 1;
    }
}
