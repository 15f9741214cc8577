package com.vallenix.android.kyzz.ui.question;

import android.content.Context;

/** What an answer card shows: how many cells, in how many columns, each cell's data and taps. */
public abstract class AnswerCardAdapter {

    private final Context context;

    public AnswerCardAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract int getCount();

    public abstract int numColumns();

    /** index: the cell's position, from 0. */
    public abstract void onAnswerSelected(int index);

    public abstract AnswerItem.AnswerItemData getAnswerItemData(int index);
}
