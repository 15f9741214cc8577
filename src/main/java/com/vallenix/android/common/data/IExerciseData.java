package com.vallenix.android.common.data;

import com.vallenix.android.network.IJsonable;

/**
 * Data kept per exercise and item id, stored as its JSON (see ExerciseDataTable).
 */
public interface IExerciseData extends IJsonable {

    int getExerciseId();

    int getId();
}
