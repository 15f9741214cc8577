package com.vallenix.android.kyzz.data;

/**
 * A paper offered in a sprint, with the user's exercise on it when there is one.
 */
public class PaperSprintDetail extends BaseSprintDetail {

    private Paper paper;

    public Paper getPaper() {
        return paper;
    }

    public void setPaper(Paper paper) {
        this.paper = paper;
    }
}
