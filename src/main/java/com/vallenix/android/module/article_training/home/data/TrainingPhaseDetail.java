/*
 * Extends a phase summary with its task list, returning a new empty list whenever tasks is null.
 */
package com.vallenix.android.module.article_training.home.data;

import java.util.ArrayList;
import java.util.List;

public class TrainingPhaseDetail extends TrainingPhaseSummary {

    private List<TrainingTaskSummary> tasks;

    public List<TrainingTaskSummary> getTasks() {
        return tasks == null ? new ArrayList<>() : tasks;
    }
}
