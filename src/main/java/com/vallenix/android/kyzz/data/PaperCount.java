/*
 * Read-only pair of counts, total papers and quiz papers, with no setters.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

public class PaperCount extends BaseData {
    private int paperCount;
    private int quizPaperCount;

    public int getPaperCount() {
        return paperCount;
    }

    public int getQuizPaperCount() {
        return quizPaperCount;
    }
}
