/*
 * Holds the ShenlunQuestion items of a page; getList returns the stored list itself, so callers
 * share it.
 */
package com.vallenix.android.module.prime_manual.select.question.list;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.shenlun.questions.ShenlunQuestion;

import java.util.List;

/**
 * One page of the manual-review question list.
 */
public class QuestionPage extends BaseData {
    private List<ShenlunQuestion> list;

    public List<ShenlunQuestion> getList() {
        return list;
    }
}
