/*
 * Question practice screen that adds a single tracking event after the parent activity's creation.
 * All other behavior comes from the parent.
 */
package com.vallenix.android.module.kaoyan.statistics;

import android.os.Bundle;

import com.vallenix.android.gwy.question.exercise.question.QuestionActivity;

import unnamed.EventTracker;

public class KaoyanQuestionActivity extends QuestionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventTracker.logEvent(10016006L, new Object[0]);
    }
}
