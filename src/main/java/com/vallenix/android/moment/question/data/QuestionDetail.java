/*
 * Detail payload that wraps a Question with its Answer, related recommendations and per-viewer
 * flags. The ints showAnswer and favored read as true only when they equal 1.
 */
package com.vallenix.android.moment.question.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.home.feed.data.RecommendInfo;

import java.util.List;

public class QuestionDetail extends BaseData {
    private Question question;
    private Answer answer;
    private int showAnswer;
    /**
     * Written as 0 or 1 by setFavored and read back by isFavored.
     */
    private int favored;
    /**
     * Held as a double, while Question keeps its own focusPrice as a float.
     */
    private double focusPrice;

    private List<RecommendInfo> relatedObjects;

    public Answer getAnswer() {
        return answer;
    }

    public Question getQuestion() {
        return this.question;
    }

    /**
     * Only the value 1 shows the answer, and any other value hides it.
     */
    public boolean showAnswer() {
        return this.showAnswer == 1;
    }

    public boolean isFavored() {
        return this.favored == 1;
    }

    public void setFavored(boolean favored) {
        this.favored = favored ? 1 : 0;
    }

    public double getFocusPrice() {
        return focusPrice;
    }

    public List<RecommendInfo> getRelatedObjects() {
        return this.relatedObjects;
    }
}
