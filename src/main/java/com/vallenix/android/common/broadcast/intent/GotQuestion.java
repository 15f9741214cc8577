/*
 * Wraps the "got.question" broadcast, which carries a question's array index in the "arrayIndex"
 * extra. Reading the index back gives -1 when the extra is missing.
 */
package com.vallenix.android.common.broadcast.intent;

import android.content.Intent;

import com.vallenix.android.common.broadcast.BroadcastIntent;

/**
 * Broadcast for Got a question
 */
public class GotQuestion extends BroadcastIntent {

    public GotQuestion(Intent intent) {
        super(intent);
    }

    public GotQuestion(int arrayIndex) {
        super("got.question");
        getWrappedIntent().putExtra("arrayIndex", arrayIndex);
    }

    /**
     * Get arrayIndex of question
     */
    public int getArrayIndex() {
        return getWrappedIntent().getIntExtra("arrayIndex", -1);
    }
}
