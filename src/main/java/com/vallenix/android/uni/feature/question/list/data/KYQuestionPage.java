/*
 * Wraps one response that pairs an ExerciseModule with a QuestionPage; Gson fills the two fields
 * from the JSON keys customExerciseModule and questionSheetVOPage, and the getters only return
 * them.
 */
package com.vallenix.android.uni.feature.question.list.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.home.tiku.temp.ExerciseModule;
import com.google.gson.annotations.SerializedName;

/**
 * resp page model
 */
public class KYQuestionPage extends BaseData {
    @SerializedName("customExerciseModule")
    private ExerciseModule exerciseModule;

    @SerializedName("questionSheetVOPage")
    private QuestionPage questionPage;

    public ExerciseModule getExerciseModule() {
        return exerciseModule;
    }

    public QuestionPage getQuestionPage() {
        return questionPage;
    }
}
