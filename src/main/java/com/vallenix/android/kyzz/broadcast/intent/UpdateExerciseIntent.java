package com.vallenix.android.kyzz.broadcast.intent;

import android.content.Intent;

import com.vallenix.android.common.broadcast.BroadcastIntent;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.Exercise;

/**
 * Tells the screens that the exercise changed ("update.exercise"); the exercise goes along as JSON.
 */
public class UpdateExerciseIntent extends BroadcastIntent {

    public UpdateExerciseIntent(Intent intent) {
        super(intent);
    }

    public UpdateExerciseIntent(Exercise exercise) {
        super("update.exercise");
        getWrappedIntent().putExtra("exercise", exercise.writeJson());
    }

    /** The exercise sent; null when none was. */
    public Exercise getExercise() {
        String json = getWrappedIntent().getStringExtra("exercise");
        return json == null ? null : JsonMapper.readValue(json, Exercise.class);
    }
}
