/*
 * Wraps a broadcast Intent with the action "decrease.wrong.question" and an int extra
 * "keypointId". The sending constructor stores the id, the Intent-taking constructor wraps a
 * received intent, and getKeypointId reads the id back, giving 0 when the extra is missing.
 */
package com.vallenix.android.kyzz.broadcast.intent;

import android.content.Intent;

import com.vallenix.android.common.broadcast.BroadcastIntent;

/**
 * Tells the screens that the keypoint has fewer wrong questions now ("decrease.wrong.question").
 */
public class DecreaseWrongQuestionIntent extends BroadcastIntent {

    public DecreaseWrongQuestionIntent(Intent intent) {
        super(intent);
    }

    public DecreaseWrongQuestionIntent(int keypointId) {
        super("decrease.wrong.question");
        getWrappedIntent().putExtra("keypointId", keypointId);
    }

    public int getKeypointId() {
        return getWrappedIntent().getIntExtra("keypointId", 0);
    }
}
