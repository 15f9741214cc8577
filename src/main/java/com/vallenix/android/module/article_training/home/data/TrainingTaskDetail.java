/*
 * Extends a task summary with a teacher and the list of TrainingStep items; getSteps returns a new
 * empty list when steps is null.
 */
package com.vallenix.android.module.article_training.home.data;

import com.vallenix.android.business.ke.data.Teacher;

import java.util.ArrayList;
import java.util.List;

public class TrainingTaskDetail extends TrainingTaskSummary {

    private Teacher teacher;
    private List<TrainingStep> steps;

    public List<TrainingStep> getSteps() {
        return steps == null ? new ArrayList<>() : steps;
    }

    public Teacher getTeacher() {
        return teacher;
    }
}
