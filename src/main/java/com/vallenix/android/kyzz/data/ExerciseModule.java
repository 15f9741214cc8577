package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One exercise module a course offers; its type names it ("smart", "instant", "giant",
 * "sprint").
 */
public class ExerciseModule extends BaseData {

    private String type;

    public String getType() {
        return type;
    }
}
