/*
 * Wraps the "update.browse.progress" broadcast, which carries a question index in the same
 * "arrayIndex" extra key that GotQuestion uses.
 */
package com.vallenix.android.common.broadcast.intent;

import android.content.Intent;

import com.vallenix.android.common.broadcast.BroadcastIntent;

public class UpdateBrowseProgressIntent extends BroadcastIntent {

    public UpdateBrowseProgressIntent(Intent intent) {
        super(intent);
    }

    public UpdateBrowseProgressIntent(int index) {
        super("update.browse.progress");
        setQuestionIndex(index);
    }

    private void setQuestionIndex(int index) {
         getWrappedIntent().putExtra("arrayIndex", index);
    }


    public int getQuestionIndex() {
        // Defaults to 0, unlike GotQuestion's -1, so a missing extra cannot be told apart from
        // index 0.
        return getWrappedIntent().getIntExtra("arrayIndex", 0);
    }
}
