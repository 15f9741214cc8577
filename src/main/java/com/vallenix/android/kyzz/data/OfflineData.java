/*
 * Holds two lists, quiz items and plain items, both starting as empty linked lists. Getters return
 * non-null unless a setter stored null, and they return the live lists.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

import java.util.LinkedList;
import java.util.List;

public class OfflineData extends BaseData {
    private List<QuizOfflineItem> quizItems = new LinkedList<QuizOfflineItem>();
    private List<OfflineItem> items = new LinkedList<OfflineItem>();

    public List<QuizOfflineItem> getQuizItems() {
        return quizItems;
    }

    public void setQuizItems(List<QuizOfflineItem> quizItems) {
        this.quizItems = quizItems;
    }

    public List<OfflineItem> getItems() {
        return items;
    }

    public void setItems(List<OfflineItem> items) {
        this.items = items;
    }
}
