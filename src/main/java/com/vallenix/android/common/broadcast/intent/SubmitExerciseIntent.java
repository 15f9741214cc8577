/*
 * Wraps the "submit.exercise" broadcast, which has no extras. One constructor wraps a received
 * Intent and the other builds a new one.
 */
package com.vallenix.android.common.broadcast.intent;

import android.content.Intent;

import com.vallenix.android.common.broadcast.BroadcastIntent;

public class SubmitExerciseIntent extends BroadcastIntent {

    public SubmitExerciseIntent(Intent intent) {
        super(intent);
    }

    public SubmitExerciseIntent() {
        super("submit.exercise");
    }
}
