/*
 * Gives the inherited exercise solution screen the question ids carried by the routed request, and
 * getQuestionIdList hands back that injected list as it stands.
 */
package com.vallenix.android.gwy.mkjxk.report.objective.solution;

import com.vallenix.android.gwy.question.exercise.solution.ExerciseSolutionActivity;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.List;

public class ResitQuestionSolutionActivity extends ExerciseSolutionActivity {

    @RequestParam
    List<Long> questionIds;

    @Override
    public List<Long> getQuestionIdList() {
        return questionIds;
    }
}
